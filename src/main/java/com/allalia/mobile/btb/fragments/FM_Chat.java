/*
 * Shows a chat room's conversation from the chat SDK and sends text into it. The list adapter
 * reads messages straight from the conversation object, so refresh only notifies the list and
 * scrolls to the last row; it runs after setup, after each send and on either of two broadcasts. A
 * sent message is added to the conversation before sending, so it shows at once. Taps go through
 * one handler: the send and search buttons, and the sender name in each row, whose tag carries the
 * sender id.
 */
package com.allalia.mobile.btb.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_Search;
import com.allalia.mobile.btb.activitys.ACT_Userinfo;
import com.allalia.mobile.btb.utils.DateUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 聊天室：显示会话消息（发送者、时间），发送文字；点发送者打开其资料，搜索打开ACT_Search。
 */
public class FM_Chat extends BaseFragment implements View.OnClickListener {
	/**
	 * Room used when the no-argument constructor creates the fragment.
	 */
	String mChatRoomId = Common.CHATROOM_ID;
	EMConversation conversation;
	ListView lv_chat;
	EditText ed_chat;
	ChatAdapter mAdapter = new ChatAdapter();

	public FM_Chat() {
	}

	public FM_Chat(String chatRoomId) {
		mChatRoomId = chatRoomId;
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return null;
	}

	/**
	 * Returning no URL means BaseFragment.executeGet sends no request for this page.
	 */
	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fm_chat;
	}

	@Override
	public void initView(View parent) {
		// Set before the adapter is attached, since ChatAdapter reads it in getCount and getView.
		conversation = EMChatManager.getInstance().getConversation(mChatRoomId);
		lv_chat = (ListView) parent.findViewById(R.id.lv_chat);
		ed_chat = (EditText) parent.findViewById(R.id.ed_chat);
		lv_chat.setAdapter(mAdapter);
		parent.findViewById(R.id.btn_chat_send).setOnClickListener(this);
		parent.findViewById(R.id.btn_chat_search).setOnClickListener(this);
		IntentFilter filter = new IntentFilter(Common.ACTION_FMCHAT_REFRESH);
		filter.addAction(Common.ACTION_CHATROOM_NEWMESSAGE);
		// Registered on the host activity, the same object onDestroy unregisters it from.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void initEvent() {
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * Scrolls to getCount() - 1, the newest message.
	 */
	void refresh() {
		mAdapter.notifyDataSetChanged();
		lv_chat.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the two buttons is a sender name from a row; its tag, the sender id,
		// is passed on as the "getFrom" extra, and BaseFragment lets only the first tap start a
		// page until onResume.
		if (v.getId() == R.id.btn_chat_send) {
			send(ed_chat.getText().toString().trim());
		} else if (v.getId() == R.id.btn_chat_search) {
			startActivity(ACT_Search.class);
		} else {
			// 发送者：打开其用户信息
			startActivity("getFrom", v.getTag(), ACT_Userinfo.class);
		}
	}

	void send(String text) {
		// The text is trimmed before this check, so input of only spaces sends nothing.
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// The receipt is the room id, the same id the conversation was loaded with.
		message.setReceipt(mChatRoomId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
		// Clears the input and shows the new message at the bottom.
		ed_chat.setText("");
		refresh();
	}

	class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversation.getMsgCount();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; every field and the click listener are set again
			// for each position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_chat, parent, false);
			}
			EMMessage message = conversation.getMessage(position);
			TextView tv_from = (TextView) convertView.findViewById(R.id.tv_chat_from);
			tv_from.setText(message.getFrom());
			// The tag is what onClick passes on to the user info page.
			tv_from.setTag(message.getFrom());
			tv_from.setOnClickListener(FM_Chat.this);
			((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(DateUtils.long2Time(message.getMsgTime()));
			((TextView) convertView.findViewById(R.id.tv_chat_text)).setText(LogicUtils.getBodyText(message.getBody() + ""));
			return convertView;
		}
	}
}
