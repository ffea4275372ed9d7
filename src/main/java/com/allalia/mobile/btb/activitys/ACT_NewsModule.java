/*
 * Hosts four news fragments in a ViewPager, with a page indicator and four tab labels kept in step
 * with the current page. Tapping a tab moves both the pager and the indicator to its index and
 * marks that tab selected. Swiping reaches setSelectTabText through the listener set on the
 * indicator. The second tab is opened on start.
 */
package com.allalia.mobile.btb.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.fragments.AnalysisFragment;
import com.allalia.mobile.btb.fragments.FM_OffActivity;
import com.allalia.mobile.btb.fragments.FirstLiveNewsFragment;
import com.allalia.mobile.btb.fragments.NewsFragment;
import com.allalia.mobile.btb.interfaces.OnCurrentTabClickListener;
import com.allalia.mobile.btb.widget.ImagePageIndicator;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ACT_NewsModule extends YunActivity implements View.OnClickListener,OnCurrentTabClickListener
{
	@ViewInject(R.id.pager)
	ViewPager mPager;
	MyViewPagerAdapter mAdapter;
	
	@ViewInject(R.id.indicator)
	PageIndicator mIndicator;
	
	@ViewInject(R.id.tv_tab_1)
	TextView mTab1;
	@ViewInject(R.id.tv_tab_2)
	TextView mTab2;
	@ViewInject(R.id.tv_tab_3)
	TextView mTab3;
	@ViewInject(R.id.tv_tab_4)
	TextView mTab4;

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setSelectTabText(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.act_news_module;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		initTitle();
		
		
		Fragment liveFM = new FirstLiveNewsFragment();
		Fragment newsFM = new NewsFragment();
		Fragment analysisFM = new AnalysisFragment();
		Fragment activityFM = new FM_OffActivity();
		
		// List order sets the page index used by onClick and setSelectTabText: 0 live, 1 news, 2
		// analysis, 3 activities.
		List<Fragment> mData = new ArrayList<Fragment>();
		mData.add(liveFM);
		mData.add(newsFM);
		mData.add(analysisFM);
		mData.add(activityFM);
		
		
		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mData);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The concrete indicator type is needed for setFades and for attaching the page listener.
		ImagePageIndicator indicator = (ImagePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFades(false);
		// The listener goes on the indicator rather than the pager, so swipes update the tab
		// labels through it.
		indicator.setOnPageChangeListener(onPageChangeListener);
		mIndicator = indicator;
		
		initListener();
		
		// A simulated tap on the second tab runs onClick, so the news page is the one shown first.
		mTab2.performClick();
	}
	
	private void initTitle()
	{
		this.setTitleText(R.string.news_tab_title);
	}
	
	private void initListener()
	{
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mTab3.setOnClickListener(this);
		mTab4.setOnClickListener(this);
	}

	@Override
	public void onCurrentTabClick()
	{
		
	}

	@Override
	public void onClick(View v)
	{	
		// An unmatched view id leaves index at 0, the first page.
		int index = 0;
		switch (v.getId())
		{
		case R.id.tv_tab_1:
			index = 0;
			break;
		case R.id.tv_tab_2:
			index = 1;
			break;
		case R.id.tv_tab_3:
			index = 2;
			break;
		case R.id.tv_tab_4:
			index = 3;
			break;
		}
		
		mPager.setCurrentItem(index);
		mIndicator.setCurrentItem(index);
		setSelectTabText(index);
	}
	
	void setSelectTabText(int position)
	{
		// All tabs are cleared first so that at most one is selected; a position outside 0 to 3
		// leaves none selected.
		mTab1.setSelected(false);
		mTab2.setSelected(false);
		mTab3.setSelected(false);
		mTab4.setSelected(false);
		
		switch (position)
		{
		case 0:
				mTab1.setSelected(true);
			break;
		case 1:
				mTab2.setSelected(true);
			break;
		case 2:
			mTab3.setSelected(true);
		break;
		case 3:
			mTab4.setSelected(true);
		break;
		}
	}

	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		// No request handler or default URL is supplied for this screen.
		return null;
	}

	@Override
	public String getDefaultURL() {
		return null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Push SDK session tracking follows the activity's resume and pause.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
