/*
 * Shows a three-page welcome pager whose pages are plain text views built in code, each taking its
 * text and background colour from the same index of two parallel arrays. The enter button is shown
 * only on the last page; it opens the main tab screen and finishes this one, so back does not
 * return here.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.allalia.mobile.btb.R;

/**
 * 第一次使用的引导页，最后一页点“立即进入”打开主界面
 * (ACT_StartFlash 打开本页后已 setIsFirst(false)，下次启动直接进主界面)
 */
public class ACT_Viewpage extends Activity {

	ViewPager vp_guide;
	Button btn_enter;
	/** 引导页的文字和背景色 */
	String[] texts = { "实时行情", "资讯快讯", "币友社交" };
	/**
	 * Must have the same length as texts, because instantiateItem indexes both arrays with one
	 * position.
	 */
	int[] colors = { 0xFF1565C0, 0xFF2E7D32, 0xFFE65100 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_viewpage);

		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_enter = (Button) findViewById(R.id.btn_enter);

		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return texts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison matches it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(ACT_Viewpage.this);
				page.setText(texts[position]);
				page.setTextSize(28);
				page.setTextColor(Color.WHITE);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(colors[position]);
				// The page is added to the container here and removed again in destroyItem.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只在最后一页显示进入按钮
				btn_enter.setVisibility(position == texts.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ACT_Viewpage.this, MainTabActivity.class));
				finish();
			}
		});
	}
}
