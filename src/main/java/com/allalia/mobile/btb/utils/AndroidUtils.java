/*
 * Static helpers grouped by topic: network checks on the active connection, process and service
 * state, version name and device id, the path and install intent of the downloaded package,
 * photo-pick and camera intents, keyboard and dialog helpers, notifications with a channel on
 * newer systems, the notification ringtone and vibration. The class keeps no state besides two
 * constant names, so each call reads the system services afresh.
 */
package com.allalia.mobile.btb.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 系统相关的工具方法
 */
public class AndroidUtils {

	/** 下载服务保存的安装包文件名，与DownloadService、UpdateService一致 */
	private static final String APK_FILE_NAME = "BTBang.apk";
	/**
	 * Id of the single channel that every notification posted here goes to on API 26 and up.
	 */
	private static final String CHANNEL_ID = "btb";

	public static boolean CompareSDK13() {
		// True from API 14 on.
		return Build.VERSION.SDK_INT > 13;
	}

	/** 不用科学计数法显示数字 */
	public static String Double2Str(double d) {
		// Up to eight decimals and no exponent: 1.5E-7 gives "0.00000015", 0.123456789 gives
		// "0.12345679" and 2.0 gives "2".
		return new DecimalFormat("0.########").format(d);
	}

	// ---------------网络---------------

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network; the three checks below treat that as not
		// connected.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkValid(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetworkValid(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Needs both a connection and the Wi-Fi type, so a connected mobile network returns false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetworkValid(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	// ---------------应用、服务状态---------------

	/** 本应用进程是否在前台 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (list == null) {
			return false;
		}
		for (RunningAppProcessInfo info : list) {
			// Only the process named exactly like the package is checked; its importance alone
			// decides the result.
			if (context.getPackageName().equals(info.processName)) {
				return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** 服务是否在运行，serviceName为简单类名，如"FloatWindowService" */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// Matches on the last part of the class name, so "FloatWindowService" finds
			// com.x.FloatWindowService but not com.x.MyFloatWindowService.
			if (info.service.getClassName().endsWith("." + serviceName)) {
				return true;
			}
		}
		return false;
	}

	/** 是否处于锁屏状态 */
	public static boolean getkeyguardScreen(Context context) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardLocked();
	}

	/** 响铃模式不是正常模式（静音或振动） */
	public static boolean isMute(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate modes both count as mute.
		return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	/** 版本名，如"2.2" */
	public static String getCurrentAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A failed lookup yields "0", which getCurrentAppVersionCode reads as 0.0.
			return "0";
		}
	}

	/** 版本名转为数字，用于比较版本和检查更新 */
	public static float getCurrentAppVersionCode(Context context) {
		// Parses the name as a float, so "2.2" gives 2.2; a name with two dots, such as "2.2.1",
		// makes valueOf throw NumberFormatException.
		return Float.valueOf(getCurrentAppVersionName(context));
	}

	/** 设备id，用作游客账号和密码；取不到ANDROID_ID时用序列号 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Falls back to Build.SERIAL only when ANDROID_ID is null.
		return id != null ? id : Build.SERIAL;
	}

	public static int getWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHightPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	// ---------------安装包---------------

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 下载服务保存安装包的位置（同DownloadService.getDownloadFile） */
	public static File getLocationFile(Context context) {
		// Uses the public Downloads folder when external storage is mounted, otherwise the app's
		// private files directory; the file name is the same either way.
		if (isExternalStorageWritable()) {
			return new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS), APK_FILE_NAME);
		}
		return context.getFileStreamPath(APK_FILE_NAME);
	}

	/** 是否已下载安装包 */
	public static boolean isHaveAPKLocation(Context context) {
		File file = getLocationFile(context);
		// An empty file counts as not downloaded.
		return file.exists() && file.length() > 0;
	}

	/** 安装apk，可从Service中启动 */
	public static Intent getInstallIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Lets the intent start from a context that is not an activity, such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// ---------------图片选择、拍照---------------

	/** 从相册选图并裁剪为200x200，保存到path */
	public static Intent getPhotoPickIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Asks the picker to crop to a 1:1 area scaled to 200x200 and write it to path instead of
		// returning the bitmap.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	/** 拍照，保存到path */
	public static Intent getphohoPhotographIntent(String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to the file at path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	// ---------------界面---------------

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void setDrawable(Context context, View view, int resId) {
		view.setBackground(context.getResources().getDrawable(resId));
	}

	public static void openKeyBoard(EditText editText) {
		// Focus comes first, since showSoftInput acts on the view that has focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** view为当前焦点，可为null */
	public static void closeKeyboard(Activity activity, View view) {
		// With no focused view there is no window token, so nothing is done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void clossDialog(Dialog dialog) {
		// Skips a null dialog and one that is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void postSafety(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public static void runOnUiThreadSafety(Activity activity, Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null) {
			task.cancel(true);
		}
	}

	// ---------------通知、铃声、振动---------------

	/** 点击通知打开target */
	public static void notify(Context context, int icon, String title, String text,
			Class<?> target, int id, boolean sound) {
		// With request code 0 and FLAG_UPDATE_CURRENT, calls with the same target share one
		// PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				new Intent(context, target), PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
		// The text is used as both the ticker and the content text.
		notify(context, icon, title, text, text, intent, id, sound);
	}

	public static void notify(Context context, int icon, String title, String ticker,
			String text, PendingIntent intent, int id, boolean sound) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 and up need a channel id on the builder.
		if (Build.VERSION.SDK_INT >= 26) {
			// The channel is created only once, named after the title of the first notification;
			// later titles do not rename it.
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification when it is tapped; the time shown is the moment of
		// this call.
		builder.setSmallIcon(icon).setContentTitle(title).setTicker(ticker)
				.setContentText(text).setContentIntent(intent).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		if (sound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		// Posting again with the same id replaces the notification already shown.
		nm.notify(id, builder.build());
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	/** 播放系统默认通知铃声 */
	public static void startRing(Context context) {
		MediaPlayer player = MediaPlayer.create(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (player != null) {// 无法播放时create返回null
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player once the sound ends; each call creates a new player.
					mp.release();
				}
			});
			player.start();
		}
	}

	public static void openShakeByMilli(Vibrator vibrator, long milli) {
		// Vibrates once for milli milliseconds.
		vibrator.vibrate(milli);
	}

	public static void cancelShake(Vibrator vibrator) {
		// Stops any vibration in progress on this vibrator.
		vibrator.cancel();
	}
}
