// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.TextMessageBody), which no registry serves.
package com.easemob.chat;

public class TextMessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	/** Same form as the SDK's: txt:"text" (LogicUtils.getBodyText takes the part in quotes). */
	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
