// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMChat), which no registry serves.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	/** The application context; EMChatManager sends its broadcasts through it. */
	Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setAppInited() {
	}
}
