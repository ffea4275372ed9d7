/*
 * Holds app-wide constants: broadcast action strings that senders and receivers must share,
 * activity request and result codes, chat type and coin type codes, SDK keys and storage paths.
 * Nothing here has behavior except the two storage paths. They are built from the external storage
 * directory once, when the class is first loaded, so a later change of storage location is not
 * seen.
 */
package com.allalia.mobile.btb;

import android.content.Context;
import android.os.Environment;

public class Common {
	public static final String CHATROOM_ID = "1413795319664812";// 聊天室

	// store the copyed image's name
	public static final String COPY_IMAGE = "EASEMOBIMG";
	
	
	/**
	 * Receivers match intent actions by string value, not by constant name, so register and send
	 * through these constants. A value may differ from its name, as with ACTION_SETNOTIFICATION,
	 * whose value is "Notification".
	 */
	public final static String ACTION_SOCIAL = "action_social";
	public final static String ACTION_UPDATEUNREADLABEL_REFRESH = "ACTION_UPDATEUNREADLABEL_REFRESH";
	public final static String ACTION_UPDATEUNREADLABEL = "ACTION_UPDATEUNREADLABEL";
	public final static String ACTION_CONVERSATION_REFRESH = "action_conversation_refresh";
	public final static String ACTION_CONTACT_REFRESH = "ACTION_CONTACT_REFRESH";
	public final static String ACTION_VERSATION_NEWMESSAGE_REFRESH = "ACTION_VERSATION_NEWMESSAGE_REFRESH";
	/**
	 * These start, stop and resume actions drive the float window refresh cycle, and each one must
	 * be added to a receiver's filter to be heard.
	 */
	public final static String ACTION_FLOATWINDOWREFRESH_CYCLE_START = "ACTION_FLOATWINDOWREFRESH_CYCLE_START";// 概率刷新从新开始
	public final static String ACTION_FLOATWINDOWREFRESH_CYCLE_STOP = "ACTION_FLOATWINDOWREFRESH_CYCLE_STOP";// 停止概率刷新
	public final static String ACTION_FLOATWINDOWREFRESH_RESUME = "ACTION_FLOATWINDOWREFRESH_RESUME";// 概率刷新关闭
	public final static String ACTION_CHATROOM_NEWMESSAGE = "ACTION_CHATROOM_NEWMESSAGE";
	public final static String ACTION_FINISH_CHATACTIVITY = "ACTION_FINISH_CHATACTIVITY";
	public final static String ACTION_GETALLGROUPS = "ACTION_GETALLGROUPS";
	public final static String ACTION_STOPDOWN = "action_stopdown";
	public final static String ACTION_REFRESHTOPIC = "ACTION_REFRESHTOPIC";
	public final static String ACTION_CLOSE_SOCIAMODULE = "ACTION_CLOSE_SOCIAMODULE";
	public final static String ACTION_CLOSE_SETFLOATQUOTES = "ACTION_CLOSE_SETFLOATQUOTES";
	public final static String ACTION_START_BAROD = "ACTION_START_BAROD";
//	社会化界面改变行情头部刷新的demo
	public final static String ACTION_QUOTESDETAILS_SOCIAL_FM_LISTENER_YES = "ACTION_QUOTESDETAILS_SOCIAL_FM_LISTENER_YES";
	public final static String ACTION_QUOTESDETAILS_SOCIAL_FM_LISTENER_NO = "ACTION_QUOTESDETAILS_SOCIAL_FM_LISTENER_NO";
	public final static String ACTION_FMQUOTES_ONRESUME = "ACTION_FMQUOTES_ONRESUME";//持续更新quotesfragment的数据
	public final static String ACTION_FMCHAT_ADDREFERSH = "ACTION_FMCHAT_ADDREFERSH";//新消息去掉头部的刷新
	public final static String ACTION_MAINQUOTES_UPDATA_LV = "ACTION_MAINQUOTES_UPDATA_LV";//更新首页listview的刷新
	public final static String ACTION_SETNOTIFICATION= "Notification";
	public final static String ACTION_FMCHAT_REFRESH = "AVTION_FMCHAT_REFRESH";//新消息出来后浮窗对应关闭
	public final static String ACTION_RESENDMESSAGE= "ACTION_RESENDMESSAGE";
	public final static String ACTION_FLOATWINDOWBACKUP_FINISH = "ACTION_FLOATWINDOWBACKUP_FINISH";//浮窗重置
	public final static String DOWNLOAD_FILE_NAME ="BTBang.apk";
	public final static String ACTION_AUTOREGISTER = "action_autoregister";
	public final static String ACTION_AUTOLOGIN = "action_autologin";
	/**
	 * This value is the system headset plug action, so a receiver registered for it gets platform
	 * broadcasts when a headset is plugged in or removed.
	 */
	public final static String ACTION_LISTENER = "android.intent.action.HEADSET_PLUG";//耳机开启监听接收
	public final static String ACTION_PERSONAL_REFRESH="ACTION_PERSONAL_REFRESH";
	public final static String ACTION_SOCLA_REFRESH = "action_socla_refresh";
	public final  static String ACTION_PERSONALCENTER_REFRESH = "action_personalcenter_refresh";
	public final static String ACTION_UPDATALISTVIEW = "action_up";
	public final static String ACTION_NONET1 = "action_nonet1";
	 public final static  String ACTION_REFRESH_QUOTES_FINISH="action_refresh_quotes_finish";//定时刷新
	 public final static  String ACTION_REFRESH_QUOTES_FINISH1="action_refresh_quotes_finish1";//定时刷新
	 public final static String ACTION_REFRESH_QUOTES_START = "action_refresh_quotes_start";//停止定时
	 public final static String ACTION_REFRESH_QUOTES_START1 = "action_refresh_quotes_start1";//停止定时
	 public final static String ACTION_REFRESH_QUOTES_HAND = "action_refresh_quotes_hand";
	 public final static String ACTION_REFRESH_QUOTES_HAND2 = "action_refresh_quotes_hand2";
	 public final static String ACTION_QUOTESDETAIL = "action_quotesdetail";
	 public final static String ACTION_QUOTESDETAIL_FINISH = "ACTION_QUOTESDETAIL_FINISH";
	 public final static String ACTION_REFRESH_MAINQUOTES_FAILE = "ACTION_REFRESH_MAINQUOTES_FAILE";
	 public final static String ACTION_MAINTANACTIVITY_ONRESUME = "ACTION_MAINTANACTIVITY_ONRESUME";//行情首页onresume刷新轮询
	 public final static String ACTION_REFRESH_QUOTES_MAIN_TAB = "action_refresh_quotes_main_tab";//行情首页切换页面刷新数据
	/**
	 * The auto-login, auto-register and login outcome codes are distinct (0, 10, 11, 20), so one
	 * switch can tell them apart.
	 */
	public static final int AUTOLOGIN_MYSERVER_FAILE = 0;
	public static final int AUTOREGISTER_MYSERVER_FAILE = 10;
	public static final int AUTOREGISTER_MYSERVER_SUCCESS = 11;
	public static final int LOGIN_SUCCESS = 20;
	/**
	 * Posting with this same id replaces the existing notification instead of adding a new one.
	 */
	public final static int NOTIFICATION_ID = 101;// 通知的id


	// 拍照
	public static final int REQUEST_CODE_CAMERA = 18;
	// 本地图库
	public static final int REQUEST_CODE_LOCAL = 19;

	// 在令牌页面弹层
	public static Context mDialogContext = null;
	// 聊天消息单聊或者群聊
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_RESEND_NET_DISK = 10;//转发离线消息到网盘
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;//消息长按复制
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;// 群聊详情
	/**
	 * Shares the value 7 with REQUEST_CODE_PICTURE. The two stay apart only because this one is
	 * compared with an activity's result code, not its request code.
	 */
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	public static final int REQUEST_CODE_VIDEO = 14;// 看（猜）视频
	public static final int FLOAT_Alpha = 200;// 浮动窗设置透明度
	/*******************QQZone*************************/
	public static final String QQZONEAPPID = "YOUR_QQZONE_APP_ID";
	public static final String QQZONEAPPKEY = "YOUR_QQZONE_APP_KEY";
	/******************Renren*************************/
	public static final String RENRENID = "YOUR_RENREN_APP_ID";
	public static final String RENRENKEY = "YOUR_RENREN_API_KEY";
	public static final String RENRENSECREKEY = "YOUR_RENREN_SECRET_KEY";
	/**
	 * 对应文件下下来的存放地址
	 */
	public static final String HEADER_PHOTO_LOCALHOSTUTL = Environment.getExternalStorageDirectory()+"/BTBang/";
	/**apk下载地址 */
	public static final String APK_DOWNLOADHOSTURL = Environment.getExternalStorageDirectory()+"/BTBang/APK";
	// 币种分类
	public static final int BTC_TYPE = 1;
	/**
	 * Coin types start at 1, so 0 matches no coin type.
	 */
	public static final int LTC_TYPE = 2;
	public static final int SZC_TYPE = 3;
}
