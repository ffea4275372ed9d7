/*
 * Shows a short guide as a series of full-screen images, moving on one image per tap and closing
 * on a tap at the last one. The stored guide flag is cleared as soon as the screen opens, so
 * ACT_QuotesModule does not launch it again even if the user leaves early.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;

public class ACT_Quotes_Boot extends Activity {

	ImageView iv_quotes_boot;
	int item = 0;
	int[] Imgs = new int[] { R.drawable.quotes_boot_1,
			R.drawable.quotes_boot_3, R.drawable.quotes_boot_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_quotes_boot);

		initView();
		initListener();
		initEvent();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		iv_quotes_boot = (ImageView) findViewById(R.id.iv_quotes_boot);
		AndroidUtils.setDrawable(this, iv_quotes_boot, Imgs[0]);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		iv_quotes_boot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With three images, taps move item from 0 to 1 to 2, and the third tap finishes.
				if (item >= Imgs.length - 1) {
					finish();
				} else {
					item++;
					AndroidUtils.setDrawable(ACT_Quotes_Boot.this,
							iv_quotes_boot, Imgs[item]);

				}
			}
		});
	}

	/**
	 * 初始化初始事件
	 */
	private void initEvent() {
		SpUtil.getInstance(this).setQuotesBoot(false);
	}

}
