// Stand-in for the EaseMob SDK 2.x (com.easemob.chat.EMChatOptions), which no registry serves.
// Only the switches that are read back keep their value.
package com.easemob.chat;

public class EMChatOptions {
	private boolean notificationEnable = true;
	private boolean noticedByVibrate = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setShowNotificationInBackgroud(boolean show) {
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
	}

	public void setNoticeBySound(boolean sound) {
	}

	public void setUseSpeaker(boolean speaker) {
	}
}
