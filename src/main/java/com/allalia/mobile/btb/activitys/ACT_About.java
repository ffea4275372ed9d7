/*
 * Shows the About screen: the app version label and three tappable rows. The rows open the website
 * in a browser, the microblog page inside ACT_New_Weibo, and the version-features screen. onResume
 * shows or hides the features marker from a flag in SpUtil, so it is re-evaluated each time the
 * screen returns to the foreground.
 */
package com.allalia.mobile.btb.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.loopj.android.http.ResponseHandlerInterface;

public class ACT_About extends YunActivity implements View.OnClickListener {

	
	@ViewInject(R.id.tv_btbangWebsite)
	TextView tv_btbangWebsite;
	
	@ViewInject(R.id.tv_btbangWeibo)
	TextView tv_btbangWeibo;
	
	@ViewInject(R.id.tv_about_version)
	TextView tv_about_version;
	
	@ViewInject(R.id.iv_VersionFertures)
	ImageView iv_VersionFertures;
	
	@ViewInject(R.id.ll_VersionFeature)
	LinearLayout ll_VersionFeature;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("关于比特帮");
		showBackButton(R.drawable.bg_back);
		// The version name is parsed as a Float for the about_version format string, so it must be
		// a plain number such as "2.1"; a name like "2.1.3" would throw here.
		String text = getResources().getString(R.string.about_version,Float.valueOf(AndroidUtils.getCurrentAppVersionName(this)));
		tv_about_version.setText(text);
		//绑定事件
		tv_btbangWebsite.setOnClickListener(this);
		tv_btbangWeibo.setOnClickListener(this);
		ll_VersionFeature.setOnClickListener(this);
	}
	/**
	 * No handler or URL is supplied because this screen shows only local data.
	 */
	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return null;
	}

	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_about_us;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		
		// When the stored features flag is true the marker image is hidden; otherwise it is shown.
		if(SpUtil.getInstance(mContext).getFertures(mContext)){
			iv_VersionFertures.setVisibility(View.GONE);
		}else{
			iv_VersionFertures.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	    
	}
	

	
	@Override
	public void onClick(View arg0) {
		 
		switch (arg0.getId()) {
		case R.id.tv_btbangWebsite:
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-site.example"));
	        startActivity(it);
			break;
		case R.id.tv_btbangWeibo:
            // Opens the page inside the app rather than in a browser, passing the URL and a type
            // of 1 to ACT_New_Weibo.
            Intent intent=new Intent(this,ACT_New_Weibo.class);
			intent.putExtra("URL", "http://m.weibo.cn/u/1000000000");
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.ll_VersionFeature:
			startActivity(ACT_VersionFeatures.class);
			break;

		default:
			break;
		}
	}
	
}
