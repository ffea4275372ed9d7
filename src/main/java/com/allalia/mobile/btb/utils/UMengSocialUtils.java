/*
 * Wraps the UMeng social SDK. It lazily creates one shared UMSocialService under the descriptor
 * "com.umeng.share" and registers per-platform handlers for QQ, Qzone, SMS, WeChat, WeChat
 * moments, Sina Weibo and email with the SDK. It also builds share-content objects for QQ, Qzone
 * and SMS. The service lives in the static mController field, which setShareContent and
 * addSinaWBHandler use directly, so getSocialService must run before either of them. The content
 * builders only create and fill objects and do not attach them to the service.
 */
package com.allalia.mobile.btb.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class UMengSocialUtils {
	
	/**
	 * Created lazily by getInstance. All state lives in static fields, so the instance itself
	 * carries none.
	 */
	public static UMengSocialUtils instance=null;
	public static UMSocialService mController = null;

	
	public static UMengSocialUtils getInstance()
	{
		if(instance==null)
		{
			instance=new UMengSocialUtils();
		}
		return instance;
		
	}
	
	public static UMSocialService getSocialService() {
		
		if (mController == null) {
			// Created on the first call and returned on every later call.
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		}
		return mController;
	}

	/**
	 * 添加QQ平台支持 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID， 参数3为开发者在QQ互联申请的APP kEY.
	 */
	public static void addQQSsoHandler(Activity Activity) {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(Activity,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}
	
	
	public static void addQZoneSsoHandler(Activity Activity) {
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(Activity,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}
	
	
	public static void addSMSHandler() {

		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}
	
	/**
	 * 添加微信平台分享
	 */
	public static void addUMWXHandler(Activity Activity) {
		UMWXHandler wxHandler = new UMWXHandler(Activity,"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();
	}
	
	
	/**
	 * 微信朋友圈
	 */
	public static void addUMWXHandlerCircle(Activity Activity) {
		UMWXHandler wxCircleHandler = new UMWXHandler(Activity,"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		// Marks this handler for the WeChat moments target, which makes it a separate handler from
		// the one addUMWXHandler registers for chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	public static void addSinaWBHandler(Activity Activity) {

		 SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		 // Sets a fresh SinaSsoHandler on the service config and registers a different instance
		 // with the SDK. mController stays null until getSocialService has run.
		 mController.getConfig().setSsoHandler(new SinaSsoHandler());
		 sinaSsoHandler.addToSocialSDK();
	}

	public static void addEmailHandler() {

		EmailHandler email = new EmailHandler();
		email.addToSocialSDK();
	}
	
	/**
	 * 设置分享内容
	 */
	public static void setShareContent(String content)
	{
		mController.setShareContent(content);
	}

	/**
	 * 设置QQ空间分享平台
	 */
	public static QZoneShareContent setQQZoneContent(Activity Activity ,String Title,String Content,String ImageUrl,String Url) {
		QZoneShareContent QQZone = new QZoneShareContent();
		QQZone.setTitle(Title);
		QQZone.setShareContent(Content);
		// The share image is built from the activity and the given image URL through UMImage.
		QQZone.setShareImage(new UMImage(Activity, ImageUrl));
		QQZone.setTargetUrl(Url);
		return QQZone;
	}
	
	/**
	 * QQ默认分享平台
	 */
	public static QQShareContent setQQShareContent(Activity Activity ,String Title,String Content,String ImageUrl,String Url) {
		QQShareContent QQShare = new QQShareContent();
		QQShare.setTitle(Title);
		QQShare.setShareContent(Content);
		QQShare.setShareImage(new UMImage(Activity, ImageUrl));
		QQShare.setTargetUrl(Url);
		return QQShare;
	}
	
	

	public static SmsShareContent setSMSContent(Activity Activity, String content,String ImageUrl) {

		SmsShareContent SMSShare=new SmsShareContent();//创建分享内容 
		SMSShare.setShareContent(content);
		SMSShare.setShareImage(new UMImage(Activity, ImageUrl));
		return SMSShare;
	}

}
