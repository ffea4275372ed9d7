/*
 * Toggle screen for image display, push reminders, chat notifications and the floating quote
 * window. Each tap in onClick flips one stored value, kept in SpUtil or in the chat SDK's
 * EMChatOptions. initView then rereads every value and sets the matching image's selected state,
 * so the switches show stored state, not tap history. initView also runs on each resume and when
 * the ACTION_CLOSE_SETFLOATQUOTES broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.allalia.mobile.btb.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.interfaces.OnCurrentTabClickListener;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.utils.SpUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

public class ACT_Setting_Display extends YunActivity implements
		OnClickListener, OnCurrentTabClickListener {

	@ViewInject(R.id.iv_setting_display_wifi_image)
	ImageView iv_setting_display_wifi_image;
	@ViewInject(R.id.iv_setting_display_image_show)
	ImageView iv_setting_display_image_show;
	@ViewInject(R.id.iv_setting_remind_news)
	ImageView iv_setting_remind_news;
	@ViewInject(R.id.iv_setting_remind_Socal)
	ImageView iv_setting_remind_Socal;
	@ViewInject(R.id.iv_setting_floatWindow_show)
	ImageView iv_setting_floatWindow_show;

	@ViewInject(R.id.tv_setting_floatwindow_quotes)
	TextView tv_setting_floatwindow_quotes;

	@ViewInject(R.id.iv_setting_display_social_Status_Bar)
	ImageView iv_setting_display_social_Status_Bar;
	@ViewInject(R.id.iv_setting_display_social_Shock)
	ImageView iv_setting_display_social_Shock;
	/**
	 * Assigned in initView, which onResume calls before any tap can reach onClick, so the news
	 * case can use it.
	 */
	SpUtil util;
	private EMChatOptions chatOptions;
	/**
	 * Loaded from resources on the first initView call only; later calls reuse the array.
	 */
	String[] folatwindow_quotes_list;
	List<String> list_Id;
	QuotesApiDB mApiDb;
	boolean isChangeTheme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		mApiDb = new QuotesApiDB(this);
		iv_setting_display_wifi_image.setOnClickListener(this);
		iv_setting_display_image_show.setOnClickListener(this);
		iv_setting_remind_news.setOnClickListener(this);
		iv_setting_remind_Socal.setOnClickListener(this);
		iv_setting_floatWindow_show.setOnClickListener(this);
		tv_setting_floatwindow_quotes.setOnClickListener(this);
		iv_setting_display_social_Status_Bar.setOnClickListener(this);
		iv_setting_display_social_Shock.setOnClickListener(this);
		registerBoradcastReceiver();
		// When the float-boot flag is set, the guide activity opens on top as soon as this screen
		// is created.
		if (SpUtil.getInstance(mContext).getFloatBoot()) {
			startActivity(ACT_Float_Boot.class);
		}
	}

	private void initTitle() {
		setTitleText("基本设置");
		showBackButton(R.drawable.bg_back);
	}

	public void initView() {
		if (folatwindow_quotes_list == null) {
			folatwindow_quotes_list = getResources().getStringArray(
					R.array.floatwindow_quotes_list);
		}
		util = SpUtil.getInstance(mContext);
		chatOptions = EMChatManager.getInstance().getChatOptions();
		iv_setting_display_wifi_image.setSelected((SpUtil.getInstance(mContext)
				.getIsHideImageIn2G()));

		iv_setting_display_image_show.setSelected(!(SpUtil.getInstance(mContext)
				.getIsHideImage())); // 是否隐藏图片，false：有图模式 true：无图模式，所以这里取反

		iv_setting_remind_news.setSelected(util.getIsNewsRemind());

		// Chat notification and vibration switches read the chat SDK's options, not SpUtil.
		iv_setting_remind_Socal.setSelected(chatOptions.getNotificationEnable());

		iv_setting_floatWindow_show.setSelected(SpUtil.getInstance(mContext)
				.getIsShowFloatWindow());

		iv_setting_display_social_Status_Bar.setSelected(SpUtil.getInstance(
				mContext).getShowNotificationInBackgroud());
		iv_setting_display_social_Shock.setSelected(chatOptions
				.getNoticedByVibrate());

		// Label rules: a null list leaves the text unchanged. Exactly one id shows that quote's
		// type and name from the database. Any other size shows a count, so 3 ids give "3个" and an
		// empty list "0个".
		list_Id = SpUtil.getInstance(mContext).getFloatQuotesIdList(this);
		if (list_Id != null) {
			if (list_Id.size() != 0 && list_Id.size() == 1) {
				// Stored ids are parsed as integers; a non-numeric id throws NumberFormatException
				// here.
				QuotesApiBean bean = mApiDb.getQuotesApiById(Integer
						.parseInt(list_Id.get(0)));
				if (bean == null) {
					tv_setting_floatwindow_quotes.setText("---");
				} else {
					String type;
					// Any type other than the BTC and LTC constants is labelled SZC.
					if (bean.getType() == Common.BTC_TYPE) {
						type = "BTC";
					} else if (bean.getType() == Common.LTC_TYPE) {
						type = "LTC";
					} else {
						type = "SZC";
					}
					// A BTC quote whose name is N is shown as "[BTC]N".
					tv_setting_floatwindow_quotes.setText("[" + type + "]"
							+ bean.getName());
				}
			} else {
				tv_setting_floatwindow_quotes.setText(list_Id.size() + "个");
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_setting_display;
	}

	@Override
	public void onCurrentTabClick() {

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_display_wifi_image:
			final boolean wifi = SpUtil.getInstance(mContext)
					.getIsHideImageIn2G();
			SpUtil.getInstance(mContext).setIsHideImageIn2G(!wifi);
			break;
		case R.id.iv_setting_display_image_show:
			final boolean image = SpUtil.getInstance(mContext)
					.getIsHideImage();
			SpUtil.getInstance(mContext).setIsHideImage(!image);
			break;
		case R.id.iv_setting_remind_news:
			// Push is stopped or resumed first, then the inverted flag is saved, so the service
			// and the stored flag change together.
			boolean isOld = util.getIsNewsRemind();
			if (isOld) {
				JPushInterface.stopPush(getApplicationContext());
			} else {
				JPushInterface.resumePush(getApplicationContext());
			}
			util.setIsNewsRemind(!isOld);
			break;
		case R.id.iv_setting_remind_Socal:
			chatOptions.setNotificationEnable(!chatOptions.getNotificationEnable());
			break;

		case R.id.iv_setting_display_social_Status_Bar:
			SpUtil.getInstance(mContext)
					.setShowNotificationInBackgroud(
							!SpUtil.getInstance(mContext)
									.getShowNotificationInBackgroud());
			break;
		case R.id.iv_setting_display_social_Shock:
			// The backup value and the SDK option both get the inverse of the current vibrate
			// setting, so they stay equal after the tap.
			SpUtil.getInstance(mContext).setVibrateBackup(
					!chatOptions.getNoticedByVibrate());
			chatOptions.setNoticedByVibrate(!chatOptions.getNoticedByVibrate());
			break;
		case R.id.iv_setting_floatWindow_show:
			SpUtil.getInstance(mContext).setIsShowFloatWindow(
					!SpUtil.getInstance(mContext).getIsShowFloatWindow());
			break;
		case R.id.tv_setting_floatwindow_quotes:
			// The quote list is chosen in another screen; the label refreshes when this one
			// resumes or the close broadcast arrives.
			startActivity(ACT_SelectFloatQuotes.class);
			break;
		default:
			break;
		}

		// Every tap, matched or not, ends by re-syncing all switches and the quote label from
		// storage.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		initView();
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
			// The filter registers only this action, so other intents never reach this branch.
			if (action.equals("ACTION_CLOSE_SETFLOATQUOTES")) {
				initView();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_CLOSE_SETFLOATQUOTES");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate; without it the receiver would outlive
		// the activity.
		unregisterReceiver(mBroadcastReceiver);
	}
}
