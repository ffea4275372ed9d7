// Stand-in for the JPush SDK 1.x (cn.jpush.android.api.JPushInterface), which no registry serves.
// No push server: it keeps the alias and the stopped state; a push arrives as one of the
// ACTION_* broadcasts below, sent by whoever plays the server (JPush/MyReceiver handles it).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean stopped;
	private static String alias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setLatestNotifactionNumber(Context context, int maxNum) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		// Calls back at once on this thread; JPush calls back later, once its server answers.
		callback.gotResult(0, alias, null);
	}
}
