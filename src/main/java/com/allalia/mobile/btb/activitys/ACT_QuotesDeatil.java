/*
 * Shows one market entry on two pages, a depth page and a K-line page, with two tab labels kept in
 * step with the pager. onCreate reads the serialized entry from the "quotes" extra, loads its
 * interface definition from the database by the entry's id, and hands both to the page fragments.
 * The page finishes itself when the finish broadcast arrives; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.allalia.mobile.btb.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.fragments.FM_KLine;
import com.allalia.mobile.btb.fragments.FM_QuotesDetail;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情详情：市场深度和K线两页
 */
public class ACT_QuotesDeatil extends YunActivity implements View.OnClickListener {

	@ViewInject(R.id.pager)
	ViewPager mPager;
	@ViewInject(R.id.tv_quotesDetail)
	TextView mTab1;
	@ViewInject(R.id.tv_kline)
	TextView mTab2;

	QuotesJSON mQuotesData;
	QuotesApiBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQuotesData = (QuotesJSON) getIntent().getSerializableExtra("quotes");
		// Requires the "quotes" extra, since its id is read here to find the matching definition.
		mBean = new QuotesApiDB(this).getQuotesApiById(mQuotesData.getID());

		setTitleText(mQuotesData.getName());
		showBackButton(R.drawable.bg_back);

		List<Fragment> mData = new ArrayList<Fragment>();
		mData.add(new FM_QuotesDetail(mQuotesData, mBean));
		// Both pages share the same mBean instance; the K-line page gets only the definition, not
		// the entry.
		mData.add(new FM_KLine(mBean));
		mPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), mData));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both swiping and tab clicks end here, since onClick only moves the pager.
				selectTab(position);
			}
		});
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		// The listener fires only on a page change, so the first tab is highlighted by hand.
		selectTab(0);

		// 登录成功后关闭本页
		registerReceiver(mBroadcastReceiver, new IntentFilter(Common.ACTION_QUOTESDETAIL_FINISH));
	}

	/**
	 * Gives the tab at index the selected state, background and white text, and gives the other
	 * tab the plain colours; for example, index 1 highlights the K-line label and resets the depth
	 * label.
	 */
	private void selectTab(int index) {
		TextView[] tabs = { mTab1, mTab2 };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setBackgroundColor(i == index ? 0xFF1565C0 : 0xFFE0E0E0);
			tabs[i].setTextColor(i == index ? Color.WHITE : 0xFF333333);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quotesDetail:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_kline:
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity object, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_quotes_detail;
	}
}
