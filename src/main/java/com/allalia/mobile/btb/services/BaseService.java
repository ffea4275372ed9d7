/*
 * Abstract Service base that remembers the thread running onCreate and uses it to decide whether a
 * Runnable runs inline or is posted through a shared static Handler via AndroidUtils.postSafety.
 * Subclasses also get toast, local-broadcast and debug/error hooks, which do nothing unless
 * overridden.
 */
package com.allalia.mobile.btb.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.allalia.mobile.btb.utils.AndroidUtils;

public abstract class BaseService extends Service {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Static, so every service shares one Handler. It binds to the looper of the thread that first
	 * loads this class.
	 */
	private static Handler hanlder = new Handler();
	private Thread mUiThread;
	protected Service getService() {
		return this;
	}

	protected Service getContext() {
		return getService();
	}

	protected void debug(String message) {
	}

	protected void error(String message) {
	}

	@Override
	public void onCreate() {
		debug("onCreate");
		super.onCreate();
		// mUiThread is set only here. Before onCreate it is null, so runOnUiThreadSafety always
		// posts.
		mUiThread = Thread.currentThread();
	}

	@Override
	public void onDestroy() {
		debug("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		debug("onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		debug("onStart");
		debug("intent=" + intent);
		debug("startId=" + startId);
		super.onStart(intent, startId);
	}

	public void runOnUiThreadSafety(Runnable action) {
		try {
			if (Thread.currentThread() != mUiThread) {
				postSafety(action);
			} else {
				action.run();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	protected void postSafety(Runnable runnable) {
		AndroidUtils.postSafety(hanlder, runnable);
	}
	// Common Method
	protected void toShowToast(final String msg) {
		// Always posted, even from the main thread, so the toast appears after the current message
		// finishes.
		postSafety(new Runnable(){
			@Override
			public void run() {
				AndroidUtils.showMsg(getService(), msg);
			}
		});
	}

	protected LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(this);
	}
}
