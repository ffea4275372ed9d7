// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMChatManager), which no registry serves.
// No server: login always succeeds, conversations live in memory, a sent message stays local,
// and a test brings in another user's message with receiveTextMessage.
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	/** The conversation with a user or group; an empty one is made on first use. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public boolean clearConversation(String username) {
		getConversation(username).clear();
		return true;
	}

	public boolean deleteConversation(String username) {
		return conversations.remove(username) != null;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** As the SDK does, the account is kept in lower case. */
	public void login(String username, String password, EMCallBack callback) {
		// Calls back before login returns, on this thread; the SDK logs in on its own thread and
		// calls back from there.
		currentUser = username.toLowerCase();
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** The message was added to its conversation by the caller; with no server it is sent at once. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		// Likewise synchronous here; the SDK sends in the background.
		callback.onSuccess();
	}

	public void activityResumed() {
	}

	/**
	 * Stand-in only: a text message from another user arrives in a conversation (for the chat
	 * room, its group id). It is stored as unread and announced, as the SDK does, by an ordered
	 * broadcast of getNewMessageBroadcastAction() with the extras "msgid" and "from".
	 */
	public EMMessage receiveTextMessage(String conversationId, String from, String text) {
		EMMessage message = new EMMessage();
		message.from = from;
		message.to = conversationId;
		message.body = new TextMessageBody(text);
		message.unread = true;
		getConversation(conversationId).addMessage(message);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.msgId);
		intent.putExtra("from", from);
		EMChat.getInstance().appContext.sendOrderedBroadcast(intent, null);
		return message;
	}

	/** Stand-in only: the server drops the connection, e.g. with "conflict" when the account logs in elsewhere. */
	public void disconnect(String errorString) {
		for (ConnectionListener listener : connectionListeners) {
			listener.onDisConnected(errorString);
		}
	}
}
