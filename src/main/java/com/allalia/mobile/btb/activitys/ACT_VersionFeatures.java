/*
 * Screen that shows a one-line heading with the current app version name, and saves that version
 * name through SpUtil.setFeatures each time it opens.
 */
package com.allalia.mobile.btb.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;

public class ACT_VersionFeatures extends YunActivity 
{
	@ViewInject(value=R.id.tv_VersionFeatures)
	TextView tv_VersionFeatures;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initTitle();
		// The +"" yields a String, so a null version name is saved as the text "null".
		SpUtil.getInstance(mContext).setFeatures(AndroidUtils.getCurrentAppVersionName(mContext)+"");
		String title="比特帮APP"+AndroidUtils.getCurrentAppVersionName(mContext)+"功能简要介绍";
		tv_VersionFeatures.setText(title);
	}
	
	private void initTitle() 
	{
		setTitleText("功能介绍");
		showBackButton(R.drawable.bg_back);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.act_versionfeatures;
	}
}
