/*
 * Switches chat voice playback to the speaker whenever the headset broadcast reports the plug
 * state; a missing "state" extra counts as 0, so the speaker is turned on.
 */
package com.allalia.mobile.btb.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allalia.mobile.btb.utils.SocialUtils;

/**
 * 耳机插拔监听：拔出耳机时聊天语音用扬声器，插入时不用
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// state: 0 拔出, 1 插入
		SocialUtils.setUseSpeaker(intent.getIntExtra("state", 0) == 0);
	}
}
