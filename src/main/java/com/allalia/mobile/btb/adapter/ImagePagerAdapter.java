/*
 * Feeds a ViewPager with one page per news item, each page showing the item's small image and its
 * description text. addListData replaces the backing list, and getCount and getItem read it.
 * instantiateItem inflates a page, binds the item at that position and attaches the page to the
 * pager; destroyItem later removes it.
 */
package com.allalia.mobile.btb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.NewsJSON;
import com.allalia.mobile.btb.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻图片pager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    Context mContext;
    private List<NewsJSON> mDataList;

    public ImagePagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items into an internal list created on first use, dropping any earlier
     * items. It makes no notify call, so the pager sees the new count only once the caller
     * notifies it.
     */
    public void addListData(List<NewsJSON> listData) {
        if (mDataList == null) {
            mDataList = new ArrayList<NewsJSON>();
        }
        mDataList.clear();
        mDataList.addAll(listData);
    }

    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Returns null rather than throwing when the list is still null or the position is out of
     * range, since any exception from the lookup is swallowed.
     */
    public NewsJSON getItem(int position) {
        NewsJSON result = null;
        try {
            result = mDataList.get(position);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View conView = ((LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_pager_image, container, false);
        ImageView iv = (ImageView)conView.findViewById(R.id.image);
        TextView tv = (TextView)conView.findViewById(R.id.tv_descripe);
        NewsJSON vo = getItem(position);
        if (vo != null) {
            // replaceAll takes a regular expression, so the dot matches any character; every "www"
            // together with the character after it is removed from the address.
            String url = vo.getSmallSrc().replaceAll("www.", "");
            MyImageLoader.getInstance(mContext).displayImage(url, iv);
            tv.setText(vo.getDescription());
        }
        ((ViewPager)container).addView(conView, 0);
        return conView;
    }
}
