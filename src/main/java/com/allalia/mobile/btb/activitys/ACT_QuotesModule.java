/*
 * Hosts four quote pages in a swipeable pager with matching tabs, and runs a once-per-second
 * countdown that broadcasts a quote refresh request when it reaches zero. onCreate builds the
 * fragment list, then the pager, then the title buttons, registers the broadcast receiver and
 * selects the first tab. The Handler runnable, the receiver, the screen-state callbacks and the
 * interval popup all share recLen. They restart the countdown the same way: remove pending
 * callbacks, reload recLen from the stored interval index, then post the runnable again.
 */
package com.allalia.mobile.btb.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.BroadcastReceiver.ScreenListener;
import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.db.QuotesDb;
import com.allalia.mobile.btb.fragments.BtcQuotes;
import com.allalia.mobile.btb.fragments.LtcQuotes;
import com.allalia.mobile.btb.fragments.MainQuotes;
import com.allalia.mobile.btb.fragments.SzcQuotes;
import com.allalia.mobile.btb.interfaces.OnCurrentTabClickListener;
import com.allalia.mobile.btb.services.MainQuotesService;
import com.allalia.mobile.btb.services.QuotesService;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.ImagePageIndicator;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情模块
 * 
 */
public class ACT_QuotesModule extends YunActivity implements View.OnClickListener,
		OnCurrentTabClickListener ,ScreenListener.ScreenStateListener {

	@ViewInject(R.id.indicator)
	PageIndicator mIndicator;
	@ViewInject(R.id.pager)
	ViewPager mPager;
	@ViewInject(R.id.tv_tab_1)
	TextView mTab1;
	@ViewInject(R.id.tv_tab_2)
	TextView mTab2;
	@ViewInject(R.id.tv_tab_3)
	TextView mTab3;
	@ViewInject(R.id.tv_tab_4)
	TextView mTab4;

	MyViewPagerAdapter mAdapter;
	List<Fragment> mData;
	
	ImageButton btn_left;
	Button rightTextBtn;
	
	boolean isFreshing = false;
	Handler handler = new Handler();

	Fragment mainFragment;

	/** The popup window. */
	private PopupWindow popupWindow;
	ListView listView;

	QuotesDb quotesDb;
	
	Dialog dialog;

	/**
	 * Popup labels, loaded on the first showPopUp; label i is expected to match refreshTimeInt[i],
	 * because the chosen list position is stored as the interval index.
	 */
	String[] refreshTimeNames;
	int[] refreshTimeInt;
	/**
	 * Seconds left before the next refresh request; shown on rightTextBtn, counted down by
	 * runnable and refilled from refreshTimeInt at the stored index.
	 */
	private int recLen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initEvent must run first: initView hands mData to the adapter and initTitle indexes
		// refreshTimeInt, and initEvent creates both.
		initEvent();
		initView();
		initTitle();
		

		registerBoradcastReceiver();
		// Runs onClick for the first tab, which uses rightTextBtn and btn_left from initTitle, so
		// this must stay after initTitle.
		mTab1.performClick();
		
		// Shows the guide screen while the stored flag is set; ACT_Quotes_Boot clears the flag as
		// soon as it opens.
		if (SpUtil.getInstance(mContext).getQuotesBoot()) {
			startActivity(ACT_Quotes_Boot.class);
		}
		
		//监听屏幕
		ScreenListener l = new ScreenListener(this);
		// Lets onScreenOff and onUserPresent pause and restart the countdown.
		l.begin(this);
	}
	

	/**
	 *初始化标题
	 */
	private void initTitle(){
		this.setTitleText(R.string.sec_tab_1_title);
		// The right button starts with the stored interval's seconds; runnable rewrites its text
		// on each tick.
		rightTextBtn = this.titleLayout.createRightBtnDownTimer(refreshTimeInt[SpUtil.getInstance(this).getFlashTimeIndex()]);
		btn_left = this.titleLayout.createLeftIBtn(R.drawable.iv_refreshtime);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopUp(v);
				
			}
		});
		
	}
	
	/**
	 *初始化控件
	 */
	private void initView(){
		
		dialog = ProgressDialog.createLoadingDialog(this,
				"正在加载...", true);
		
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mTab3.setOnClickListener(this);
		mTab4.setOnClickListener(this);


		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mData);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Keeps all four fragments alive, so switching tabs does not recreate them.
		mPager.setOffscreenPageLimit(4);


		ImagePageIndicator indicator = (ImagePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFades(false);
		// Swipes reach setSelectTabText through onPageSelected, so the tab highlight and title
		// follow the pager as well as taps.
		indicator.setOnPageChangeListener(onPageChangeListener);
		mIndicator = indicator;
		
		
	}
	
	/**
	 *初始化变量
	 */
	private void initEvent(){
		refreshTimeInt = getResources().getIntArray(R.array.flash_time_num_int);
		
		recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
		
		// post queues the first tick behind onCreate, so rightTextBtn from initTitle exists by the
		// time runnable touches it.
		handler.post(runnable); // 开始Timer

		SpUtil.getInstance(mContext).setWidthPixels(
				AndroidUtils.getWidthPixels(this));
		SpUtil.getInstance(mContext).setHightPixels(
				AndroidUtils.getHightPixels(this));

		quotesDb = new QuotesDb(mContext);

		mainFragment = new MainQuotes();
		Fragment btcFm = new BtcQuotes();
		Fragment ltcFm = new LtcQuotes();
		Fragment szcFm = new SzcQuotes();
		mData = new ArrayList<Fragment>();
		// The insertion order is the page order: onClick and setSelectTabText rely on positions 0
		// to 3 matching tv_tab_1 to tv_tab_4.
		mData.add(mainFragment);
		mData.add(btcFm);
		mData.add(ltcFm);
		mData.add(szcFm);
		
		
		
	}


	@Override
	protected int getLayoutId() {
		return R.layout.act_quotes_module;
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
	public void onCurrentTabClick() {

	}

	@Override
	public void onClick(View v) {
		// An id outside the four tabs falls through with index 0 and shows the first page.
		int index = 0;
		switch (v.getId()) {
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

	/** 点击之后设置当前Tab颜色变化 **/
	void setSelectTabText(int position) {
		mTab1.setSelected(false);
		mTab2.setSelected(false);
		mTab3.setSelected(false);
		mTab4.setSelected(false);
		
		// Both title buttons are hidden first and only page 0 shows them again, so the countdown
		// and the interval picker appear only on the main quotes page.
		rightTextBtn.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);

		switch (position) {
		case 0:
			mTab1.setSelected(true);
			setTitleText(R.string.sec_tab_1_title);
			btn_left.setVisibility(View.VISIBLE);
			rightTextBtn.setVisibility(View.VISIBLE);
			
			
			break;

		case 1:
			
			this.setTitleText(R.string.sec_tab_2_title);
			mTab2.setSelected(true);
			// Pages 1 to 3 set the type held by QuotesService and broadcast a refresh request;
			// page 0 sends no request here.
			QuotesService.setType(Common.BTC_TYPE);
			sendBroadcast("action_refresh_quotes_hand2");

			break;
		case 2:

			setTitleText(R.string.sec_tab_3_title);
			mTab3.setSelected(true);
			QuotesService.setType(Common.LTC_TYPE);
			sendBroadcast("action_refresh_quotes_hand2");

			break;
		case 3:

			setTitleText(R.string.sec_tab_4_title);
			mTab4.setSelected(true);
			QuotesService.setType(Common.SZC_TYPE);
			sendBroadcast("action_refresh_quotes_hand2");

			break;
		}
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// start1 marks a refresh in progress: the counter shows 0 and the tick is stopped, so
			// no more requests go out until finish1 or another reset restarts it.
			if (action.equals("action_refresh_quotes_start1")) {
			
				// 开始更新行情数据
				isFreshing = true;
				rightTextBtn.setText("0");
				
				handler.removeCallbacks(runnable);
				
				

			} else if (action.equals("action_refresh_quotes_start")) {
				
				
			} else if (action
					.equals("action_refresh_quotes_finish1")) {
				// 刷新行情数据成功
				isFreshing = false;
				
				handler.removeCallbacks(runnable);
				
				// After a finished refresh the countdown restarts at the full interval only while
				// the keyguard is off or a warning exists; otherwise it stays stopped until
				// onUserPresent restarts it.
				recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
				
				if (!AndroidUtils.getkeyguardScreen(mContext)) {
					//屏幕是开锁状态,刷新行情
					handler.post(runnable); // 开始Timer
				} else {
					//屏幕是锁屏状态,判断是否有预警,有预警则刷新
					if (LogicUtils.isHasWarning(mContext)) {
						handler.post(runnable); // 开始Timer
					}
				}
				
				
				

				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (action
					.equals("action_refresh_quotes_finish")) {
				
				
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (action.equals("action_nonet1")) {
				// 联网失败
				// 如果行情无法刷新则提示一次,并只提示一次
				if (SpUtil.getInstance(mContext).getMainQutesTips()) {
					Toast.makeText(mContext, "主行情无法刷新,请检查您的网络环境！",
							Toast.LENGTH_SHORT).show();
					SpUtil.getInstance(mContext).setMainQutesTips(false);
				}

			} else if (action
					.equals("ACTION_FLOATWINDOWREFRESH_RESUME")) {
				// 桌面悬浮窗刷新消息

				intent = new Intent(ACT_QuotesModule.this,
						MainQuotesService.class);
				// Starts MainQuotesService, then restarts the countdown at the full interval.
				startService(intent);
				
				handler.removeCallbacks(runnable);
				
				recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
				
				handler.post(runnable); // 开始Timer

				
			} else if (action.equals("ACTION_FMQUOTES_ONRESUME")) {
				// Reselects the first tab, which shows the title buttons and the main quotes title
				// again.
				mTab1.performClick();
			} else if (action
					.equals("ACTION_REFRESH_MAINQUOTES_FAILE")) {
				// 主行情刷新失败
				handler.removeCallbacks(runnable);
				
				// A failed main refresh still restarts the full countdown, so the next attempt
				// waits one whole interval.
				recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
				
				
				handler.post(runnable); // 开始Timer
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_quotes_start1");
		myIntentFilter.addAction("action_refresh_quotes_finish1");
		myIntentFilter.addAction("action_refresh_quotes_start");
		myIntentFilter.addAction("action_refresh_quotes_finish");
		myIntentFilter.addAction("action_nonet1");
		myIntentFilter
				.addAction("ACTION_FLOATWINDOWREFRESH_RESUME");
		myIntentFilter.addAction("ACTION_FMQUOTES_ONRESUME");
		myIntentFilter
				.addAction("ACTION_REFRESH_MAINQUOTES_FAILE");
		// 注册广播
		this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			// Pairs with registration in onCreate; removing the callbacks below stops the
			// self-reposting runnable from touching views after destroy.
			this.getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		
		
		handler.removeCallbacks(runnable);
		
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {

		super.onResume();
		JPushInterface.onResume(this);
		
		// Each return to the foreground sends a refresh request without touching the countdown.
		sendBroadcast("action_refresh_quotes_hand");

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 3 all go to setSelectTabText; any other value is ignored.
			switch (position) {
			case 0:
				setSelectTabText(position);
				break;
			case 1:
				setSelectTabText(position);
				break;
			case 2:
				setSelectTabText(position);
				break;
			case 3:
				setSelectTabText(position);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};
	
	
	
	/**
	 * Ticks once per second: writes recLen to the button, counts down while it is above zero, and
	 * acts on network state at zero. With interval 10 the button shows 10, 9, ..., 0 and the
	 * request goes out on the eleventh tick. With network it stays at 0 and repeats the request
	 * each second until a receiver action stops or resets it. Offline, it refills recLen, so the
	 * next try comes a full interval later.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			rightTextBtn.setText(String.valueOf(recLen));

			if (recLen <= 0) {
				
				// With network, the request is sent whenever the app is in the foreground, and in
				// the background only while a warning exists.
				if (AndroidUtils.isNetworkValid(mContext)) {
					//网络有连接的情况
					
					if (AndroidUtils.isAppOnForeground(mContext)) {
						//程序在前台运行的情况，刷新行情
						
						sendBroadcast("action_refresh_quotes_hand");
					} else {
						if (LogicUtils.isHasWarning(mContext)) {
							//程序没有前台运行的情况，判断是否有预警，有则刷新
							sendBroadcast("action_refresh_quotes_hand");
						}
					}
					
				} else {
					//网络断开的情况
					
					if (SpUtil.getInstance(mContext).getMainQutesTips()) {
						Toast.makeText(mContext, "主行情无法刷新,请检查您的网络环境！",
								Toast.LENGTH_SHORT).show();
						SpUtil.getInstance(mContext).setMainQutesTips(false);
					}
					
					// With a warning set, each offline cycle also posts a notification that opens
					// MainTabActivity.
					if (LogicUtils.isHasWarning(mContext)) {
						String text = "行情无法更新，预警功能可能失效，请检查您的网络！";
						Intent notificationIntent = new Intent(mContext,
								MainTabActivity.class);
						PendingIntent contentIntent = PendingIntent.getActivity(
								mContext, 0, notificationIntent, 0);
						AndroidUtils.notify(mContext, R.drawable.ic_launcher,
								mContext.getResources().getString(R.string.app_name),
								text, text, contentIntent, 0, false);
					}


					rightTextBtn.setText("0");
					
					recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
					
					
				}
				
				
				
				
			} else {
				recLen--;
			}

			// Reposting keeps the loop alive and removeCallbacks is its only stop, so every
			// restart path removes it before posting again; otherwise two loops would count down
			// at once.
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * 显示popup窗口
	 * 
	 * @param v
	 *            相对所依附的view
	 */
	private void showPopUp(View v) {

		if (refreshTimeNames == null) {
			refreshTimeNames = getResources().getStringArray(
					R.array.flash_time_value_name); // 获取显示项的内容
		}

		// 一个自定义的布局，作为显示的内容
		LinearLayout layout = new LinearLayout(this);

		// 填充data
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.mainquotes_select_refershtime, null);
		listView = (ListView) view.findViewById(R.id.lv_dialog);
		View foot = LayoutInflater.from(mContext).inflate(
				R.layout.pop_refresh_time_foot, null);
		// The footer is added after the items, so its position equals refreshTimeNames.length:
		// with four names the items are 0 to 3 and the footer is 4.
		listView.addFooterView(foot);
		listView.setAdapter(new ArrayAdapter<String>(this.getActivity(),
				R.layout.mainquotes_refreshtime_item, R.id.tv_text,
				refreshTimeNames));

		layout.addView(view);
		popupWindow = new PopupWindow(layout, v.getBottom() * 3, getWindowManager()
				.getDefaultDisplay().getWidth());

		popupWindow.setFocusable(true);// 加上这个的话，自动隐藏
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效

		/** 计算弹出框需要弹出的位置 **/
		int[] location = new int[2];
		// location[1] is the anchor's top on screen, so adding its height places the popup just
		// below the anchor, one sixth of its width in from the left.
		v.getLocationOnScreen(location);

		// 设置好参数之后再show
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, v.getWidth() / 6, location[1]
				+ v.getHeight());
		/** 弹出框点击监听 **/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// 最后一项是底部的取消项
				if (position == refreshTimeNames.length) {
					popupWindow.dismiss();
					return;
				}
				
				// The list position becomes the stored interval index, and the countdown restarts
				// at once with the new length.
				SpUtil.getInstance(ACT_QuotesModule.this).setFlashTimeIndex(position);
				popupWindow.dismiss();
				
				handler.removeCallbacks(runnable);
				
				recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
				
				handler.post(runnable); // 开始Timer

			}
		});
	}


	@Override
	public void onScreenOn() {
		//当屏幕点亮的时候
		
	}


	/**
	 * With no warning, screen-off stops the tick, and recLen keeps its count until onUserPresent
	 * refills it.
	 */
	@Override
	public void onScreenOff() {
		//当屏幕关灭的时候
		
		if (!LogicUtils.isHasWarning(mContext)) {
			//没有预警,则暂停行情刷新
			handler.removeCallbacks(runnable);
			Log.d("DEBUG", "锁屏暂停刷新");
		}
		
	}


	/**
	 * Unlocking always restarts the countdown at the full interval, whether or not screen-off
	 * stopped it.
	 */
	@Override
	public void onUserPresent() {
		//当屏幕开锁的时候
		handler.removeCallbacks(runnable);
		
		recLen = refreshTimeInt[SpUtil.getInstance(mContext).getFlashTimeIndex()];
		
		handler.post(runnable); // 开始Timer
	}
	
	
}
