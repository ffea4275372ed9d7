/*
 * Handles JPush broadcasts by action. For a received notification, it parses the JSON extras; when
 * they carry a topic but no ID, it stores the topic in SpUtil and broadcasts ACTION_REFRESHTOPIC.
 * For an opened notification, extras with an ID lead to ACT_NewsDetail; otherwise it opens
 * MainTabActivity or ACT_StartFlash, depending on whether this app's package tops a running task.
 * onReceive stores the Context in a field that appIsRuning and openNews read, so those must run
 * only after it is set. Registration and custom-message actions are only logged or ignored.
 */
package com.allalia.mobile.btb.JPush;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.activitys.ACT_NewsDetail;
import com.allalia.mobile.btb.activitys.ACT_StartFlash;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.json.JPushJson;
import com.allalia.mobile.btb.utils.SpUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager nm;
	private Context context;
    private String PackageName="com.allalia.mobile.btb";
	private String title;
	private String ID;
	private String logic;
	JPushJson jPushJson;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Kept for appIsRuning and openNews, which take no Context argument of their own.
		this.context = context;
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d("DEBUG", "接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("DEBUG", "接收到通知");
			
			//判断是否是聊天话题 显示
			String data=bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(data!=null){
				try{
					ObjectMapper mObjectMapper=new ObjectMapper();
					jPushJson=mObjectMapper.readValue(data, JPushJson.class);
					// A topic-only payload (null ID, non-null getTogic value) marks a new topic
					// and tells ACTION_REFRESHTOPIC listeners to reload; a payload with an ID has
					// no effect here.
					if(jPushJson.getID()==null&&jPushJson.getTogic()!=null){
						SpUtil.getInstance(context).setTopic(jPushJson.getTogic());
						SpUtil.getInstance(context).setIsNewsTopic(true);
						Intent etIntent=new Intent("ACTION_REFRESHTOPIC");
						context.sendBroadcast(etIntent);
					}
				}catch(Exception e){
					Log.d("DEBUG", "推送数据解析失败 e = " + e);
				}
				
			}
			
			
					
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d("DEBUG", "用户点击打开了通知");
			String data=bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(data!=null){
				
				try{
					ObjectMapper mObjectMapper=new ObjectMapper();
					jPushJson=mObjectMapper.readValue(data, JPushJson.class);
					
					// An empty ID means a plain notification. A null ID makes equals throw, and
					// the catch block below then repeats the same choice with a test that treats
					// null like empty.
					if(jPushJson.getID().equals("")){
						openNotification(context, bundle);
					}else{
						openNews(jPushJson,bundle.getString(JPushInterface.EXTRA_ALERT));
					}
					
				}catch(Exception e){
					if(jPushJson!=null){
						if("".equals(jPushJson.getID())||jPushJson.getID()==null){
							openNotification(context, bundle);
						}else{
							openNews(jPushJson,bundle.getString(JPushInterface.EXTRA_ALERT));
						}
					}
					
				}
				
			}
			

		} else {
			Log.d("DEBUG", "push else");
		}
	}

	// 打开自定义的Activity
	private void openNotification(Context context, Bundle bundle) {
		String myValue = "";
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			JSONObject extrasJson = new JSONObject(extras);
			// optString gives an empty string when "myKey" is absent, so only extras without that
			// key open a screen; extras that fail to parse return silently.
			myValue = extrasJson.optString("myKey");
			Log.d("DEBUG", "myValue = " + myValue);
		} catch (Exception e) {
			return;
		}
		if ("".equals(myValue)) {
			if (appIsRuning()) {
				// 应用正在运行
				Intent mIntent = new Intent(context, MainTabActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			} else {
				// 应用未运行
				Intent mIntent = new Intent(context, ACT_StartFlash.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}

		}
	}

	//检测应用是否在运行
	public Boolean appIsRuning() {
		Boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks through at most 100 running tasks and answers true as soon as one task's top
		// activity belongs to PackageName.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(PackageName)) {
				isAppRunning = true;
				Log.d("DEBUG", "activity name  = "
						+ info.topActivity.getClassName());
				break;
			}
		}
		return isAppRunning;
	}
	
	public void openNews(JPushJson mPushJson,String title){
		Intent notificationIntent = new Intent(context, ACT_NewsDetail.class);
		// The new-task flag is required because the activity is started from a receiver's
		// non-Activity Context; NewsId and Title carry the pushed ID and alert text to
		// ACT_NewsDetail.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("NewsId", mPushJson.getID());
		notificationIntent.putExtra("Title", title);
		context.startActivity(notificationIntent);
	}
	
}
