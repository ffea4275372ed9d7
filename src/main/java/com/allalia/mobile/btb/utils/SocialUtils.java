/*
 * Static helpers that sign a user up and in against an HTTP account server and the Easemob chat
 * SDK, manage chat groups and conversations, adjust notification options, and check form input.
 * Results of the asynchronous calls reach the caller only as a Message posted to the Handler it
 * passes in. A typical login runs LoginMyServer first: its message carries the server's type code,
 * and its bundle holds HXAccount, HXPwd and hxInfo. The caller then hands these to LoginHX, which
 * saves the user in PersonalDB and runs blockNews on a new thread. PersonalDB holds the locally
 * saved user: isLogined reads it and logout clears it. Most SDK wrappers swallow exceptions and
 * return null, zero or nothing instead.
 */
package com.allalia.mobile.btb.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.json.UserInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class SocialUtils {

	/**
	 * 通过网址登录到自己的服务器
	 * parms: 登录邮箱，密码，消息实例
	 */
	public static void LoginMyServer(String UserName, final String UserPwd, final Handler handler){
		// Empty strings and a null handler are rejected here, and then no message is ever posted,
		// so the caller gets no reply. A null name or password is not caught, because
		// "".equals(null) is false.
		if(!"".equals(UserName) && (!"".equals((UserPwd)) && handler != null)){
			// A single Message is shared by the callbacks: onSuccess or onFailure fills in what,
			// and onFinish, which AsyncHttpClient calls after either one, posts it once.
			final Message msg = new Message();
			String LoginUrl = "https://app.exchange.example/api/user/postlogin";
			RequestParams params = new RequestParams();  
	        params.put("Email", UserName);  
	        params.put("UserPwd", UserPwd);  
	        AsyncHttpClient client = new AsyncHttpClient();
	        try {
				client.post(LoginUrl,params,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						UserInfo result = null;
						try {
							// Any parse error leaves result null, which is reported as
							// AUTOLOGIN_MYSERVER_FAILE.
							result = new ObjectMapper().readValue(new JsonFactory().createParser(responseString), UserInfo.class);  
						} catch (Exception e) {  
						}
						if(result == null){
							msg.what = Common.AUTOLOGIN_MYSERVER_FAILE;
						}else{
							// The server's type string, read as an int, becomes the message code,
							// so the handler tells server outcomes apart by this number.
							msg.what = Integer.parseInt(result.getType());
							HXUserInfo userInfo = result.getqJsons();
							// obj carries the screen name. The bundle carries the chat account
							// taken from the nickname code, the password the user typed rather
							// than one from the server, and the whole HXUserInfo for LoginHX.
							msg.obj = userInfo.getScreenNameEncode();
							Bundle bundle = new Bundle();
							bundle.putString("HXAccount", userInfo.getNicknameCode());
							bundle.putString("HXPwd", UserPwd);
							bundle.putSerializable("hxInfo", userInfo);
							msg.setData(bundle);
						}
		             }
		            @Override
		            public void onFailure(int statusCode, Header[] headers, String responseString,
		                    Throwable throwable) {
		            	msg.what = Common.AUTOLOGIN_MYSERVER_FAILE;
		            }
		            @Override  
		            public void onFinish() {  
		                super.onFinish();  
		                handler.sendMessage(msg);
		            }  
		        });
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 登录环信
	 * params: 上下文，环信账号，密码，服务器的用户信息，是否手动登录，消息实例
	 * return: 始终为false，结果通过消息实例返回
	 */
	public static boolean LoginHX(final Context mContext,final String HXAccount,final String HXPwd,final HXUserInfo userInfo, final boolean isLogining, final Handler handler){
		// Never reassigned, so the method always returns false; the real outcome arrives only
		// through the handler.
		boolean isSuccess = false;
		if(!"".equals(HXAccount) && (!"".equals((HXPwd)) && handler != null)){
			Log.d("DEBUG","account = " + HXAccount);
			// The login is asynchronous, so the callbacks below run after this method has already
			// returned.
			EMChatManager.getInstance().login(HXAccount, HXPwd, new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					PersonalDB db = new PersonalDB(mContext);
					// The stored user is replaced on a manual login, or when the table is empty.
					// An automatic login with a saved row keeps that row unchanged.
					if(db != null && (isLogining || db.getAllData() == null || db.getAllData().size() == 0)){
						db.cleanAllData();
						// The password saved is the one used for the chat login.
						userInfo.setUserPwd(HXPwd);
						db.insert(userInfo);
					}
					//屏蔽群组消息
					new Thread(new Runnable() {
						@Override
						public void run() {
							blockNews(mContext);
						}
					}).start();
					//通知登录成功
					Message msg = new Message();
					msg.what = Common.LOGIN_SUCCESS;
					handler.sendMessage(msg);
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					Log.d("DEBUG","登录环信失败message = " + message);
					Message msg = new Message();
					// A code of 0 tells the handler that the chat login failed.
					msg.what = 0;
					handler.sendMessage(msg);
				}
			});
		}
		return isSuccess;
	}
	
	/**
	 * 加入固定群组，清除联系人会话，并屏蔽其他群组的消息
	 */
	public static void blockNews(Context mContext){
		// Groups are fetched before joining CHATROOM_ID. If the user was not yet a member, the
		// list lacks that id, so the loop never reaches the unblock branch for it.
		List<EMGroup> groupList = getGroupsFromServer();
		joinGroup(Common.CHATROOM_ID);
		// Listeners are told to refresh the unread label before contact conversations are deleted.
		mContext.sendBroadcast(new Intent("ACTION_UPDATEUNREADLABEL"));
		SocialUtils.deleteContact();
		if(groupList != null){
			for (int i = 0; i < groupList.size(); i++) {
				// For example, groups [A, CHATROOM_ID] lead to A being blocked and CHATROOM_ID
				// being unblocked.
				if(!Common.CHATROOM_ID.equals(groupList.get(i).getGroupId())){
					blockGroupMessage(groupList.get(i).getGroupId());
				}else{
					unblockGroupMessage(Common.CHATROOM_ID);
				}
			}
		}
	}
	
	/**
	 * 注册账号到自己的服务器
	 * params:昵称，邮箱账号，密码
	 */
	public static void Register(String nickName,final String email,final String pwd,final Handler handler){
		// Same request pattern as LoginMyServer, but the handler is not checked here.
		if(!"".equals(email) && (!"".equals((pwd)))){
			final Message msg = new Message();
			String RegisterUrl = "https://app.exchange.example/api/user/postreg";
			RequestParams params = new RequestParams();
			params.put("username", nickName);
			params.put("userpwd", pwd);
			params.put("email", email);
			AsyncHttpClient client = new AsyncHttpClient();
			try {
				client.post(RegisterUrl, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HXUserInfo result = null;
						try {
							result = new ObjectMapper().readValue(
									new JsonFactory().createParser(responseString),
									HXUserInfo.class);
						} catch (Exception e) {
						}
						if(result == null){
							msg.what = Common.AUTOREGISTER_MYSERVER_FAILE;
						}else{
							// On a parsed reply, the user ID read as an int becomes the message
							// code.
							msg.what = Integer.parseInt(result.getID());
						}
					}
		            @Override
		            public void onFailure(int statusCode, Header[] headers, String responseString,
		                    Throwable throwable) {
		            	msg.what = Common.AUTOREGISTER_MYSERVER_FAILE;
		            }
		            @Override  
		            public void onFinish() {  
		                super.onFinish();  
		                handler.sendMessage(msg);
		            }  
				});
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * 获得本设备ID并加上固定后缀
	 * return:用户的唯一标志帐号
	 */
	public static String getAccount(Context context){
		// The same device always gives the same account string, because the suffix is fixed.
		return AndroidUtils.getDeviceId(context) + "BTB1@exchange.example";
	}
	
	/**
	 * 获得用户所在群组信息
	 * return：所在群组
	 */
	public static List<EMGroup> getGroupsFromServer(){
		// Stays null if the SDK call throws.
		List<EMGroup> grouplist = null;
		try {
			grouplist = EMGroupManager.getInstance().getGroupsFromServer();
		} catch (Exception e) {
			
		}
		return grouplist;
	}
	
	/**
	 * 屏蔽群信息
	 * params：群组ID
	 */
	public static void blockGroupMessage(String GroupName){
		try {
			EMGroupManager.getInstance().blockGroupMessage(GroupName);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 用于登录时的输入信息检验
	 * params：账号，密码，上下文
	 * return：合法性
	 */
	public static boolean checkLoginInfo(String username,String pwd,Context mContext){
		boolean flag = false;
		// The format check runs before the emptiness check, so the empty-field toast shows for the
		// username only if checkEmail accepts an empty string.
		if(!RegularUtils.checkEmail(username)){
			Toast.makeText(mContext, "用户名不符合邮箱格式", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if ("".equals(username) || "".equals(pwd)) {
			Toast.makeText(mContext, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			return flag;
		}
		flag = true;
		return flag;
	}
	
	/**
	 * 用于注册时的输入信息检验
	 * return:合法性
	 */
	public static boolean checkRegisterInfo(String nickiName,String account,String pwd,String pwdOnce,Context mContext){
		// The checks run in order, and the first failure shows its toast and returns false. For
		// example, "abc12" with a matching confirmation stops at the length check.
		boolean flag = false;
		if("".equals(nickiName)){
			Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if("".equals(account)){
			Toast.makeText(mContext, "电子邮箱不能为空", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if(!RegularUtils.checkEmail(account)){
			Toast.makeText(mContext, "请输入正确的电子邮箱地址", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if("".equals(pwd)){
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			return flag;
		}
		// Six or more characters pass, so "abcdef" is accepted.
		if(pwd.length() < 6){
			Toast.makeText(mContext, "密码不能小于六位", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if("".equals(pwdOnce)){
			Toast.makeText(mContext, "再次输入密码不能为空", Toast.LENGTH_SHORT).show();
			return flag;
		}
		// The comparison is case-sensitive, so "Abcdef" and "abcdef" do not match.
		if(!pwd.equals(pwdOnce)){
			Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return flag;
		}
		flag = true;
		return flag;
	}
	
	public static void clearConversation(String username){
		try {
			EMChatManager.getInstance().clearConversation(username);
		} catch (Exception e) {
			
		}
	}
	
	public static void deleteContact() {
		// Deletes the local conversation with every contact, and skips silently when the contact
		// list could not be read.
		List<String> usernameList = getContactUserNames();
		if(usernameList != null){
			for (int i = 0; i < usernameList.size(); i++) {
				EMChatManager.getInstance().deleteConversation(usernameList.get(i));
			}
		}
	}
	
	public static List<String> getContactUserNames(){
		List<String> usernameList = null;
		try {
			usernameList = EMContactManager.getInstance().getContactUserNames();
		} catch (Exception e) {
            
		}
		return usernameList;
	}

	public static int getUnreadMsgsCount(){
		// Stays 0 if the conversation lookup or the count throws.
		int count = 0;
		try {
			EMConversation cons = EMChatManager.getInstance().getConversation(Common.CHATROOM_ID);
			count = cons.getUnreadMsgCount();
		} catch (Exception e) {
			
		}
		return count;
	}
	
	public static void resetUnsetMsgCount(String id){
		// Not wrapped in a try, so SDK exceptions reach the caller.
		EMConversation cons = EMChatManager.getInstance().getConversation(id);
		cons.resetUnsetMsgCount();
	}
	
	public static void joinGroup(String GroupName){
		try {
			EMGroupManager.getInstance().joinGroup(GroupName);
		} catch (Exception e) {
			
		}
	}
	
	public static void unblockGroupMessage(String GroupName) {
		try {
			EMGroupManager.getInstance().unblockGroupMessage(GroupName);
		} catch (Exception e) {
			
		}
	}
	
	public static void setNewTips(boolean isBySound,boolean isSpeaker){
		// Reads the current options, changes sound and speaker, and writes them back with
		// setChatOptions.
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNoticeBySound(isBySound);
		chatOptions.setUseSpeaker(isSpeaker);
		EMChatManager.getInstance().setChatOptions(chatOptions);
	}
	
	public static void setNoticedByVibrate(boolean isByVibrate){
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNoticedByVibrate(isByVibrate);
		EMChatManager.getInstance().setChatOptions(chatOptions);
	}
	
	public static boolean getNoticedByVibrate(Context context){
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		return chatOptions.getNoticedByVibrate();
	}
	
	public static String getCurrentUser(){
		String user = null;
		try {
			user = EMChatManager.getInstance().getCurrentUser();
		} catch (Exception e) {
			
		}
		return user;
	}
	
	public static boolean isLogined(Context mContext){
		PersonalDB db = new PersonalDB(mContext);
		// "Logged in" means PersonalDB holds at least one row; the chat SDK's session is not
		// consulted.
		if(db != null && (db.getAllData() != null && db.getAllData().size() != 0)){
			return true;
		}else{
			return false;
		}
	}
	
	public static void logout(Context mContext){
		// Ends the chat session first, then deletes the saved user, so isLogined returns false
		// afterwards.
		EMChatManager.getInstance().logout();
		PersonalDB db = new PersonalDB(mContext);
		db.cleanAllData();
	}
	
	public static void setNoticeBySound(boolean isOk){
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNoticeBySound(isOk);
	}
	
	/**
	 * Scans the running processes for pID and returns its process name, or null if none matches.
	 */
	public static String getAppName(Context context, int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (i.next());
			try {
				if (info.pid == pID) {
					// The label is looked up and then discarded. If getApplicationInfo throws,
					// processName stays unset and the scan moves on to the next process.
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					break;
				}
			} catch (Exception e) {

			}
		}
		return processName;
	}
	
	public static EMMessage getEMMsgById(String id){
		// Looks up the id only in the fixed CHATROOM_ID conversation.
		return EMChatManager.getInstance().getConversation(Common.CHATROOM_ID).getMessage(id);
	}
	
	public static void setUseSpeaker(boolean isSpeaker){
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setUseSpeaker(isSpeaker);
	}
}
