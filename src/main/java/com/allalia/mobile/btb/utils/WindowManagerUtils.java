/*
 * Holds at most one floating window in the static smallWindow, which is the only state shared by
 * all calls. createSmallWindow adds it to the WindowManager and fills its text at once.
 * updateUsedPercent refreshes the first ScrollTextViewLayout found inside it, and
 * removeSmallWindow takes it off and clears the field so a later create builds a fresh one.
 * Updates before create or after remove do nothing.
 */
package com.allalia.mobile.btb.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.allalia.mobile.btb.widget.FloatWindowSmallView;
import com.allalia.mobile.btb.widget.ScrollTextViewLayout;

/**
 * 桌面悬浮窗的创建、移除和刷新
 */
public class WindowManagerUtils {

	/** 小悬浮窗，为null时表示没有显示 */
	private static FloatWindowSmallView smallWindow;

	/**
	 * 创建小悬浮窗，初始位置在屏幕右侧中间
	 */
	public static void createSmallWindow(Context context) {
		// The null check makes repeated calls no-ops while a window is shown.
		if (smallWindow == null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			smallWindow = new FloatWindowSmallView(context);
			LayoutParams params = new LayoutParams();
			// From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and older systems take
			// TYPE_PHONE.
			params.type = Build.VERSION.SDK_INT >= 26 ? LayoutParams.TYPE_APPLICATION_OVERLAY
					: LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			// Touches outside the small window still reach the windows behind it, and key input is
			// never taken from them.
			params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE;
			// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = FloatWindowSmallView.viewWidth;
			params.height = FloatWindowSmallView.viewHeight;
			// An x equal to the screen width places the window's left edge at the right side.
			params.x = dm.widthPixels;
			params.y = dm.heightPixels / 2;
			// The view is given the same params object that is then added with it.
			smallWindow.setParams(params);
			windowManager.addView(smallWindow, params);
			updateUsedPercent(context);
		}
	}

	/**
	 * 移除小悬浮窗
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Clearing the field after removal makes isWindowShowing false and lets
			// createSmallWindow add a new window.
			windowManager.removeView(smallWindow);
			smallWindow = null;
		}
	}

	/**
	 * 用数据库里最新的悬浮窗行情刷新小悬浮窗
	 */
	public static void updateUsedPercent(Context context) {
		if (smallWindow != null) {
			ScrollTextViewLayout scrollText = findScrollText(smallWindow);
			if (scrollText != null) {
				scrollText.setTextArray(context);
			}
		}
	}

	public static boolean isWindowShowing() {
		return smallWindow != null;
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null when the tree has
	 * none.
	 */
	private static ScrollTextViewLayout findScrollText(View view) {
		if (view instanceof ScrollTextViewLayout) {
			return (ScrollTextViewLayout) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ScrollTextViewLayout found = findScrollText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
