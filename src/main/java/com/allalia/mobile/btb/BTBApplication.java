/*
 * Initializes process-wide services when the app starts. The image loader is set up for every
 * process. Only when the current process name resolves to a non-empty string does it go on to the
 * Easemob chat SDK, JPush push and the chat notification options. The static applicationContext
 * and instance are assigned only on that second path, so they stay null in a process whose name
 * lookup fails. The public builder method supplies the shared image defaults both to this setup
 * and to any caller.
 */
package com.allalia.mobile.btb;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class BTBApplication extends Application {

	private static BTBApplication instance;

	public static Context applicationContext;

	EMChatOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the process-name check, so the loader is ready even in processes that return
		// early.
		initImageLoaderConfiguration();
		int pid = android.os.Process.myPid();
		String processAppName = SocialUtils.getAppName(this, pid);// 当前进程的名称
			// 进程名取不到时不做初始化
			if (processAppName == null || processAppName.equals("")) {
				return;
			}

		this.applicationContext = this;
		instance = this;

		// ////////////////////////////////////////环信
		EMChat.getInstance().init(this);// 初始化
		// /////////////////////////////////////////初始化推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// Keeps at most one JPush notification in the status bar, so older ones are replaced.
		JPushInterface.setLatestNotifactionNumber(this, 1);
		/**
		 * 获取到EMChatOptions对象
		 */
		options = EMChatManager.getInstance().getChatOptions();
		// 设置是否启用新消息提醒
		options.setNotificationEnable(false);// 关闭
		// 设置后台时收到消息是否显示Notification
		options.setShowNotificationInBackgroud(false);//
		// 设置收到消息是否声音和振动提醒
		options.setNotifyBySoundAndVibrate(true);
		// 设置收到消息是否发出声音
		options.setNoticeBySound(false);
		
		// Reads the preference through applicationContext, which must already be assigned above.
		// Vibration is switched off only when the stored value is false; otherwise the SDK setting
		// is left as it is.
		if (!SpUtil.getInstance(applicationContext).getVibrateBackup()) {

			options.setNoticedByVibrate(false);// 是否按照手机的震动反馈提示.
		}

	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoaderConfiguration() {
		Context context = this.getApplicationContext();
		DisplayImageOptions options = getDefaultDisplayImageOptionsBuilder()
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Bitmaps kept in the memory cache are bounded to 200 by 200 pixels.
		config.memoryCacheExtraOptions(200, 200);
		config.threadPoolSize(3);
		config.threadPriority(Thread.NORM_PRIORITY - 1);
		config.denyCacheImageMultipleSizesInMemory();
		// 20 * 1024 * 1024 = 20,971,520 bytes of memory cache, while the disc cache below allows
		// 512 MiB.
		config.memoryCacheSize(20 * 1024 * 1024);
		config.discCacheSize(512 * 1024 * 1024);
		config.discCacheFileNameGenerator(new HashCodeFileNameGenerator());
		config.imageDownloader(new BaseImageDownloader(context));
		config.imageDecoder(new BaseImageDecoder(true));
		config.defaultDisplayImageOptions(options);
		config.writeDebugLogs();// 在控制台输出图片加载日志
		ImageLoaderConfiguration imageConfig = config.build();

		
		MyImageLoader.getInstance(context).init(imageConfig);
	}

	/**
	 * Returned unbuilt so a caller can override single settings before build(). ico_default covers
	 * loading, an empty URI and failure, and RGB_565 stores 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(R.drawable.ico_default)
				.showImageForEmptyUri(R.drawable.ico_default)
				.showImageOnFail(R.drawable.ico_default).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer());
		return builder;
	}


}
