/*
 * Wraps the Universal Image Loader singleton so that each displayImage call first checks the
 * user's image settings and shows the default icon instead of loading when images are hidden.
 */
package com.allalia.mobile.btb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.allalia.mobile.btb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyImageLoader extends ImageLoader {
    static Context mContext;

    private volatile static MyImageLoader instance;

    /** Returns singleton class instance */
    public static MyImageLoader getInstance(Context context) {
        // Every call replaces the shared context that displayImage uses, so the latest caller's
        // context wins.
        mContext = context;
        if (instance == null) {
            synchronized (MyImageLoader.class) {
                if (instance == null) {
                    instance = new MyImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void displayImage(String uri, ImageView imageView) {
        if(SpUtil.getInstance(mContext).getIsHideImage()) {
            imageView.setImageResource(R.drawable.ico_default);
        }else if(AndroidUtils.isMobileNetworkValid(mContext)&& SpUtil.getInstance(mContext).getIsHideImageIn2G()){
            imageView.setImageResource(R.drawable.ico_default);
        }else
            super.displayImage(uri, imageView);
    }


}
