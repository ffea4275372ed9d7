// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMMessage), which no registry serves.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT
	}

	public boolean isAcked;
	String msgId = UUID.randomUUID().toString();
	long msgTime = System.currentTimeMillis();
	String from;
	String to;
	TextMessageBody body;
	/** Received and not yet read; counted by EMConversation.getUnreadMsgCount. */
	boolean unread;

	/** A message from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	/** The receiver: a user or, for the chat room, the group id. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public TextMessageBody getBody() {
		return body;
	}
}
