/*
 * Connects the chat SDK to the app. The first onStartCommand registers receivers for new-message
 * and acknowledgement broadcasts, both at priority 3 and both aborting the broadcast after
 * handling, and adds a connection listener. Each new message decides whether to sound, then either
 * posts a system notification while the app is in the background or broadcasts refresh actions to
 * chat screens or the unread badge. A disconnect mentioning a conflict logs the user out and shows
 * a dialog leading to login. The NetInterface methods return null or false and do nothing.
 */
package com.allalia.mobile.btb.services;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_Login;
import com.allalia.mobile.btb.activitys.ACT_SocialModule;
import com.allalia.mobile.btb.interfaces.NetInterface;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ChatService extends BaseService implements NetInterface {
	private NewMessageBroadcastReceiver msgReceiver;
	// "回执消息"接收广播
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the message in the sender's conversation and marks it acknowledged. A
			// missing conversation or message is skipped.
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isAcked = true;
				}
			}
			// Stops the ordered broadcast from reaching lower-priority receivers.
			abortBroadcast();
		}
	};
	/**
	 * Only the last two received messages are kept, and only to compare their times for the sound
	 * decision.
	 */
	private EMMessage newMessage, oldMessage;
	private final int NOTIFICATION_ID = 101;
	Context mContext;
	protected NotificationManager manager;
	private Notification notification = null;
	HXUserInfo hxUserInfo =null;
	/**
	 * Written in onReceive and read later inside the posted Runnable. A second message arriving
	 * before that Runnable runs changes the value it sees.
	 */
	boolean isSound = false;
	private boolean isConflict = false;
	private MyConnectionListener connectionListener = new MyConnectionListener();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已注册过则不再重复注册
		if (msgReceiver != null)
			return super.onStartCommand(intent, flags, startId);
		// 注册消息接收广播
		msgReceiver = new NewMessageBroadcastReceiver();
		// msgReceiver doubles as the registered flag, so repeated start commands do not register
		// any receiver or listener twice.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 3 lets this receiver run before default-priority receivers, so its
		// abortBroadcast takes effect.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		// 注册"回执消息"接收广播
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMChat.getInstance().setAppInited();
		return super.onStartCommand(intent, flags, startId);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			oldMessage = newMessage;
			String msgId = intent.getStringExtra("msgid");
			newMessage = EMChatManager.getInstance().getMessage(msgId);
			// 与上一条消息时间相近则不播放声音
			if (oldMessage == null) {
				isSound = true;
			} else {
				// If two messages arrive at times DateUtils.isCloseEnough treats as close, isSound
				// becomes false and the second notification is silent. The first message ever
				// received always sounds.
				if ((DateUtils.isCloseEnough(newMessage.getMsgTime(),
						oldMessage.getMsgTime()))) {
					isSound = false;
				} else {
					isSound = true;
				}
			}
			// 显示通知
			new Handler().post(new Runnable() {
				@Override
				public void run() { 
					// A notification is posted only when the app is in the background, the
					// background-notification setting is on and the unread count is above 0.
					// Otherwise the social page or social tab 1 get chat-room and list refreshes,
					// and any other screen only gets the unread-label update.
					if (!AndroidUtils.isAppOnForeground(mContext)
							&& SpUtil.getInstance(mContext)
									.getShowNotificationInBackgroud()
							&& SocialUtils.getUnreadMsgsCount() > 0) {
						AndroidUtils
								.notify(mContext,
										R.drawable.ico_sociallogo,
										getResources().getString(R.string.app_name),
										SocialUtils.getUnreadMsgsCount() + "条未读消息",
										ACT_SocialModule.class, NOTIFICATION_ID,
										isSound);
					} else {
						if (SpUtil.getInstance(mContext).getIsSocialPage()) {
							sendBroadcast(new Intent(
									"ACTION_CHATROOM_NEWMESSAGE"));
							sendBroadcast(new Intent(
									"ACTION_FMCHAT_ADDREFERSH"));
						} else if (SpUtil.getInstance(mContext)
								.getSociaTabNum() == 1) {
							sendBroadcast(new Intent(
									"ACTION_CHATROOM_NEWMESSAGE"));
							sendBroadcast(new Intent(
									"ACTION_FMCHAT_ADDREFERSH"));
						} else {
							sendBroadcast(new Intent(
									"ACTION_UPDATEUNREADLABEL"));
						}
					}
				}
			});
			abortBroadcast();
		}
	}

	@Override
	public void onDestroy() { 
		try {
			// If the first call throws, for example because onStartCommand never registered
			// msgReceiver, the second is skipped and the exception is swallowed.
			unregisterReceiver(msgReceiver);
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}

	/**
	 * Reused while a conflict dialog is pending. The OK handler sets it back to null.
	 */
	private AlertDialog.Builder conflictBuilder;
 
	/**
	 * 连接监听listener
	 */
	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() { 
		}

		
		@Override
		public void onReConnecting() {
		}

		@Override
		public void onReConnected() {
		}

		@Override
		public void onDisConnected(String errorString) {
			// Only disconnect errors whose text contains "conflict" react. Every other disconnect
			// is ignored.
			if (errorString != null && errorString.contains("conflict")) {
				showConflictDialog();
			}
		}

		@Override
		public void onConnecting(String progress) {
		}

	}

	/**
	 * 弹出下线通知对话框
	 */
	private void showConflictDialog() {
	
		// Logout happens first and unconditionally. The dialog appears only when
		// Common.mDialogContext is set.
		SocialUtils.logout(mContext);
		if(Common.mDialogContext!=null){
		try {
			if (conflictBuilder == null)
				conflictBuilder = new AlertDialog.Builder(Common.mDialogContext);
			conflictBuilder.setTitle("下线通知");
			conflictBuilder.setMessage(R.string.connect_conflict);
			conflictBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							conflictBuilder = null;
							// On OK, it broadcasts a refresh action and then opens login. NEW_TASK
							// is required to start an activity from a service context.
							Intent intent = new Intent();
							intent.setAction("action_refresh_quotes_main_tab");
							mContext.sendBroadcast(intent);
							startActivity(new Intent(mContext, ACT_Login.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					});
			// Not cancelable, so only the OK button closes the dialog and runs its actions.
			conflictBuilder.setCancelable(false);
			conflictBuilder.create().show();
			isConflict = true;
		} catch (Exception e) {

		}
		}
	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		return null;
	}

	@Override
	public void addRequestHandle(RequestHandle handle) {

	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return null;
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient client) {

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
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}

	@Override
	public RequestHandle executeNet(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		return null;
	}

	@SuppressLint("NewApi")
	private void initNotification() { 

		// Puts the unread count into both the ticker and the custom layout. Tapping the
		// notification opens ACT_SocialModule.
		notification = new Notification(R.drawable.ico_sociallogo, "您有"
				+ SocialUtils.getUnreadMsgsCount() + "条未读消息",
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.no_newmessages);
		notification.contentView.setTextViewText(R.id.tv_message, "您有"
				+ SocialUtils.getUnreadMsgsCount() + "条未读消息");
		notification.contentView.setTextViewText(R.id.tv_title,
				getResources().getString(R.string.app_name));

		Intent i = new Intent(getApplicationContext(), ACT_SocialModule.class);
		notification.contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, i, 0);
		// manager is assigned only here. toCloseMessageNotification therefore needs a prior
		// toShowMessageNotification, or its posted cancel hits a null manager.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 101 means each call replaces the earlier notification instead of stacking.
		manager.notify(NOTIFICATION_ID, notification);

	}

	/**
	 * 取消通知
	 */
	public void toCloseMessageNotification() {
		postSafety(new Runnable() {
			@Override
			public void run() {
				manager.cancel(NOTIFICATION_ID);
			}
		});
	}

	/**
	 * 显示通知
	 */
	public void toShowMessageNotification() {
		postSafety(new Runnable() {

			@Override
			public void run() {
				initNotification();
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, which runs before onStartCommand registers the receivers that read
		// mContext.
		mContext = getBaseContext(); 
	}

}
