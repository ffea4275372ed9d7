/*
 * Lets the user pick floating-window quotes across three pager pages, each a fragment. Tabs, pager
 * and page indicator stay in sync. A tab click moves the pager and indicator and updates the
 * highlight, and a swipe updates the highlight through onPageSelected. On entry the current float
 * quote id list is saved as a backup in SpUtil. Back saves the current list again. The "完成" button
 * stays hidden until an ACTION_FLOATWINDOWBACKUP_FINISH broadcast arrives; it then copies the
 * backup into the shown quotes. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.allalia.mobile.btb.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.fragments.fm_FloatBTC;
import com.allalia.mobile.btb.fragments.fm_FloatLTC;
import com.allalia.mobile.btb.fragments.fm_FloatSZC;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.ImagePageIndicator;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ACT_SelectFloatQuotes extends YunActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_tab_1)
	TextView mTab1;
	@ViewInject(R.id.tv_tab_2)
	TextView mTab2;
	@ViewInject(R.id.tv_tab_3)
	TextView mTab3;

	@ViewInject(R.id.indicator)
	PageIndicator mIndicator;
	@ViewInject(R.id.pager)
	ViewPager mPager;

	MyViewPagerAdapter mAdapter;

	/**
	 * Created in initTitle, which must run before initEvent attaches their listeners.
	 */
	Button rightBtn;
	ImageButton leftButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitle();

		Fragment fragment0 = new fm_FloatBTC();
		Fragment fragment1 = new fm_FloatLTC();
		Fragment fragment2 = new fm_FloatSZC();

		List<Fragment> mData = new ArrayList<Fragment>();
			
		mData.add(fragment0);
		mData.add(fragment1);
		mData.add(fragment2);

		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mData);
		
		// Looked up again by the same id as the injected field, so both refer to the pager view in
		// the layout.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// A limit of 4 is above the page count of 3, so every fragment stays alive while switching
		// pages.
		mPager.setOffscreenPageLimit(4);
		
		ImagePageIndicator indicator = (ImagePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFades(false);

		// Page changes reach this listener through the indicator, which is attached to the pager.
		indicator.setOnPageChangeListener(onPageChangeListener);
		mIndicator = indicator;
		
		initEvent();
		
		registerBoradcastReceiver();
		
		// Selecting the first tab here moves the pager and indicator to page 0 and sets the
		// matching title.
		mTab1.performClick();
		
	}
	
	private void initEvent(){	
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mTab3.setOnClickListener(this);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whatever the backup holds at that moment becomes the set of quotes shown.
				String str = SpUtil.getInstance(mContext).getSelectFloatBackUp();
				SpUtil.getInstance(mContext).setIsShowQuotes(str);
				ACT_SelectFloatQuotes.this.finish();
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back re-saves the current list as the backup and never calls setIsShowQuotes.
				SpUtil.getInstance(mContext).setSelectFloatBackup(SpUtil.getInstance(mContext).getFloatQuotesIdList(ACT_SelectFloatQuotes.this));
				ACT_SelectFloatQuotes.this.finish();
			}
		});
		
		// Taken once on entry, so the backup reflects the list before any change on this screen.
		SpUtil.getInstance(mContext).setSelectFloatBackup(SpUtil.getInstance(mContext).getFloatQuotesIdList(this));
	}
	
	private void initTitle(){
		rightBtn = titleLayout.createRightBtnByText("完成");
		// Hidden at start; only the backup-finished broadcast makes it visible.
		rightBtn.setVisibility(View.GONE);
		leftButton = titleLayout.createLeftIBtn(R.drawable.bg_back);
	}
	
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
		return R.layout.act_selectfloat;
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
	
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Indices 0 to 3 are passed on unchanged; any other index is ignored.
			switch (arg0) {
			case 0:
				setSelectTabText(arg0);
				break;
			case 1:
				setSelectTabText(arg0);
				break;
			case 2:
				setSelectTabText(arg0);
				break;
			case 3:
				setSelectTabText(arg0);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Clears all three tabs first so only one is highlighted; an index outside 0–2 leaves none
	 * selected and the title unchanged.
	 */
	void setSelectTabText(int pos) {
		mTab1.setSelected(false);
		mTab2.setSelected(false);
		mTab3.setSelected(false);
		switch (pos) {
		case 0:
			mTab1.setSelected(true);
			// Title resources are offset by one from the tab index: tab 0 uses sec_tab_2, tab 2
			// uses sec_tab_4.
			setTitleText(R.string.sec_tab_2);
			break;
		case 1:
			setTitleText(R.string.sec_tab_3);
			mTab2.setSelected(true);
			break;
		case 2:
			setTitleText(R.string.sec_tab_4);
			mTab3.setSelected(true);
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A view id not matched below keeps position 0.
		int pos=0;
		switch (v.getId()) {
		case R.id.tv_tab_1:
			pos = 0;
			break;
		case R.id.tv_tab_2:
			pos = 1;
			break;
		case R.id.tv_tab_3:
			pos = 2;
			break;
		case R.id.tv_tab_4:
			pos = 3;
			break;			
		}
		mPager.setCurrentItem(pos);
		mIndicator.setCurrentItem(pos);
		setSelectTabText(pos);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {          
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, but the check keeps the button untouched for any
			// other intent.
			if(intent.getAction().equals("ACTION_FLOATWINDOWBACKUP_FINISH")){
				rightBtn.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_FLOATWINDOWBACKUP_FINISH");
		
		// Registered through getActivity(), the context the base activity returns.
		getActivity().registerReceiver(mBroadcastReceiver,myIntentFilter);
	}


}
