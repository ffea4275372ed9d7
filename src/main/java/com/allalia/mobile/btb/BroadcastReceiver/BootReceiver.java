/*
 * Reacts to any broadcast it receives without checking the action. ChatService always starts,
 * while FloatWindowService starts only when the stored show-float-window preference is true.
 */
package com.allalia.mobile.btb.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allalia.mobile.btb.services.ChatService;
import com.allalia.mobile.btb.services.FloatWindowService;
import com.allalia.mobile.btb.utils.SpUtil;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intentRec) {
		// 启动概率刷新
		if (SpUtil.getInstance(context).getIsShowFloatWindow()) {
			Intent intent = new Intent(context, FloatWindowService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);
		}
		// Started after the optional float window service, whatever that preference holds.
		Intent chatIntent = new Intent(context, ChatService.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(chatIntent);
	}
}
