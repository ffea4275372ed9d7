// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMConversation), which no registry serves.
// Keeps the conversation's messages in memory, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	public void addMessage(EMMessage message) {
		messages.add(message);
		if (message.unread) {
			unreadMsgCount++;
		}
	}

	public int getMsgCount() {
		return messages.size();
	}

	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId.equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnsetMsgCount() {
		unreadMsgCount = 0;
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	void clear() {
		messages.clear();
		unreadMsgCount = 0;
	}
}
