/*
 * Two-tab social screen: a ViewPager holds the chat-room fragment and the personal-center
 * fragment. Tab clicks move the pager and indicator, and page swipes reach setSelectTabText
 * through onPageChangeListener. Both paths end there, which stores the chosen tab in SpUtil: 1 for
 * chat, 2 for personal, reset to 0 in onDestroy. The broadcast receiver reads that number to
 * decide whether the unread badge shows. The receiver is registered in onCreate and unregistered
 * in onDestroy, and onResume marks the social page active and cancels the app's notification.
 */
package com.allalia.mobile.btb.activitys;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.fragments.FM_Chat;
import com.allalia.mobile.btb.fragments.FM_PersonalCenter;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.ImagePageIndicator;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ACT_SocialModule extends YunActivity implements OnClickListener {
	@ViewInject(R.id.tv_Socia_tab1)
	TextView mTab1;
	@ViewInject(R.id.tv_Socia_tab2)
	TextView mTab2;
	MyViewPagerAdapter mAdapter;
	@ViewInject(R.id.pager)
	ViewPager mPager;
	@ViewInject(R.id.indicator)
	PageIndicator mIndicator;
	private Button btn_right;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	@ViewInject(R.id.btn_tryagain)
	Button btn_tryagain;
	@ViewInject(R.id.btn_netset)
	Button btn_netset;
	@ViewInject(R.id.noNet)
	RelativeLayout noNet;
	boolean isFreshing = false;

	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@ViewInject(R.id.unread_msg_number)
	TextView unread_msg_number;
	TextView unreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		registerBoradcastReceiver();
		Fragment ChatFM = new FM_Chat(Common.CHATROOM_ID); // 聊天室的id
		Fragment PersonalCenterFM = new FM_PersonalCenter();
		List<Fragment> mData = new ArrayList<Fragment>();
		mData.add(ChatFM);
		mData.add(PersonalCenterFM);

		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mData);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// A limit of 2 covers both pages, so neither fragment is torn down while switching tabs.
		mPager.setOffscreenPageLimit(2);
		ImagePageIndicator indicator = (ImagePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFades(false);
		// The page listener is set on the indicator after it has been bound to the pager with
		// setViewPager.
		indicator.setOnPageChangeListener(onPageChangeListener);
		mIndicator = indicator;
		initEvent();

		// A value of 2 opens the personal tab once and is then reset to 1, so later launches open
		// the chat tab.
		if (SpUtil.getInstance(mContext).getLoginOrRegister() == 2) {
			mTab2.performClick();
			SpUtil.getInstance(mContext).setLoginOrRegister(1);
		} else {
			mTab1.performClick();
		}

		// When the chat-room boot flag is set, a guide activity opens over this screen.
		if (SpUtil.getInstance(mContext).getChatRoomBoot()) {
			startActivity(new Intent(this, ACT_ChatRoom_Boot.class));
		}
	}

	private void initTitle() {
		setTitleText(R.string.socia_tab_title);
		showBackButton(R.drawable.bg_back);
	}

	private void initEvent() {
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mTab2.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_analysis_module;
	}

	@Override
	public void onClick(View v) {
		// Index starts at 0, so a click from any other view selects the chat tab.
		int index = 0;
		switch (v.getId()) {
		case R.id.tv_Socia_tab1:
			index = 0;
			break;
		case R.id.tv_Socia_tab2:
			index = 1;
			break;
		}
		// Pager, indicator and tab highlight are updated in that order so all three show the same
		// page.
		mPager.setCurrentItem(index);
		mIndicator.setCurrentItem(index);
		setSelectTabText(index);
	}

	void setSelectTabText(int position) {
		// Both tabs are cleared first, so only the chosen one ends up selected.
		AndroidUtils.closeKeyboard(this, getCurrentFocus());
		mTab1.setSelected(false);
		mTab2.setSelected(false);
		switch (position) {
		case 0:
			unread_msg_number.setVisibility(View.GONE);
			mTab1.setSelected(true);
			// Opening the chat tab hides the badge, stores tab 1 and zeroes the chat room's unread
			// count. It then broadcasts ACTION_UPDATEUNREADLABEL so other unread labels refresh.
			SpUtil.getInstance(mContext).setSociaTabNum(1);
			SocialUtils.resetUnsetMsgCount(Common.CHATROOM_ID);
			sendBroadcast("ACTION_UPDATEUNREADLABEL");
			break;
		case 1:
			mTab2.setSelected(true);
			// Tab 2 only stores its number; the badge keeps its state until the next
			// ACTION_FMCHAT_ADDREFERSH broadcast.
			SpUtil.getInstance(mContext).setSociaTabNum(2);
			break;
		}
	}

	OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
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
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tab number 0 marks that no social tab is open; the page flag is cleared at the end of
		// onDestroy.
		SpUtil.getInstance(mContext).setSociaTabNum(0);
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
		SpUtil.getInstance(mContext).setIsSocialPage(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// A stored tab 2 re-selects the personal tab on resume; any other value leaves the pager
		// where it was.
		if (SpUtil.getInstance(mContext).getSociaTabNum() == 2) {
			mTab2.performClick();
		}
		// The chat manager is told the activity resumed, and the page flag is set before the
		// notification is cancelled.
		EMChatManager.getInstance().activityResumed();
		SpUtil.getInstance(mContext).setIsSocialPage(true);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Common.NOTIFICATION_ID); // 取消通知显示
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_FMCHAT_ADDREFERSH")) {
				// The badge shows only when the chat tab is not selected and there are unread
				// messages; for example, tab 2 with 3 unread shows it, while tab 1 always hides
				// it.
				if (SpUtil.getInstance(ACT_SocialModule.this).getSociaTabNum() != 1) {
					if (SocialUtils.getUnreadMsgsCount() > 0) {
						unread_msg_number.setVisibility(View.VISIBLE);
					} else {
						unread_msg_number.setVisibility(View.GONE);
					}
				} else {
					unread_msg_number.setVisibility(View.GONE);
				}
			} else if (action.equals("ACTION_CLOSE_SOCIAMODULE")) {
				// Another part of the app can close this screen by sending
				// ACTION_CLOSE_SOCIAMODULE.
				finish();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_FMCHAT_ADDREFERSH");
		myIntentFilter.addAction("ACTION_CLOSE_SOCIAMODULE");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
