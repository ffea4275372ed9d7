/*
 * Shows a full-screen image once, with no title bar, and clears the stored flag for it as soon as
 * it opens; a tap anywhere on the layout closes the screen.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;

public class ACT_Float_Boot extends Activity {

	LinearLayout ll_float_boot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_once_boot);
		initView();
		initListener();
		initEvent();
	}

	private void initView() {
		ll_float_boot = (LinearLayout) findViewById(R.id.ll_once_boot);
		AndroidUtils.setDrawable(this, ll_float_boot, R.drawable.floaw_boot);
	}

	private void initListener() {
		ll_float_boot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initEvent() {
		// The flag is cleared on creation rather than on the tap, so the screen counts as seen
		// even if the user leaves without tapping.
		SpUtil.getInstance(this).setFloatBoot(false);
	}
}
