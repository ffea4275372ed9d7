/*
 * A draggable view for a WindowManager overlay. A drag moves the window by rewriting the layout
 * params passed to setParams. A tap that ends where it started opens the main activity and
 * broadcasts a resume action. The touch offset inside the view is kept so the window follows the
 * finger without jumping, and the view's size is published in static fields.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.MainTabActivity;

import java.lang.reflect.Field;

/**
 * 小悬浮窗，可拖动，点击后打开应用
 */
public class FloatWindowSmallView extends LinearLayout {

	public static int viewWidth;

	public static int viewHeight;

	/**
	 * Zero means not yet resolved; once a lookup succeeds the value is cached for the process.
	 */
	private static int statusBarHeight;

	private WindowManager windowManager;

	private WindowManager.LayoutParams mParams;

	/**
	 * Touch point inside the view at ACTION_DOWN. It is subtracted from screen positions so the
	 * window keeps the same offset from the finger.
	 */
	private float xInView;

	private float yInView;

	private float xInScreen;

	private float yInScreen;

	/**
	 * Screen position at ACTION_DOWN, compared with the last position on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private float xDownInScreen;

	private float yDownInScreen;

	private Context mContext;

	public FloatWindowSmallView(Context context) {
		super(context);
		mContext = context;

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);

		View view = findViewById(R.id.small_window_layout);
		view.getBackground().setAlpha(Common.FLOAT_Alpha);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// The down and current positions get the same status bar offset, so a tap with no
			// movement compares equal.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// Only exact equality counts as a tap; any move event with a different coordinate
			// makes the gesture a drag.
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				openApp();
			}
			break;
		default:
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the later move and up events coming
		// to this view.
		return true;
	}
	


	/**
	 * Must be called with the params the view was added with before the first drag, because
	 * updateViewPosition writes into them.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// A down at (20,30) inside the view with the finger now at (300,500) gives a window origin
		// of (280,470). Exceptions from updateViewLayout are ignored.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		try {
			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {

		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reads the status bar dimension id by reflection from the framework's internal
				// resource class. On failure the height stays 0 and the lookup is tried again on
				// the next call.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 开启应用程序
	 */
	private void openApp() {
		Log.d("DEBUG", "mContext = " + mContext);
		Intent intent = new Intent();
		intent.setClass(mContext, MainTabActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
		// not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		mContext.sendBroadcast(new Intent(Common.ACTION_MAINTANACTIVITY_ONRESUME));
	}

	private Paint mOutlinePaint;
	private boolean mIsRunning = false;
	private float mAlpha = 1f;
	private JazzyViewPager mJazzy;
	private Handler mHandler = new Handler();
	private String[] strDrift;
	private String[] strLast;

	private class MainAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return strLast.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			if(view instanceof OutlineContainer){  
				return (((OutlineContainer) view).getChildAt(0) == obj);  
			}else{  
				return (view == obj);  
			}  
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(12);
			tv.setTextColor(Color.WHITE);
			tv.setText(strLast[position]);

			container.addView(tv, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			mJazzy.setObjectForPosition(tv, position);
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(mJazzy.findViewFromObject(position));
		}
	}

	final private Interpolator mInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	private static final long FRAME_DURATION = 1000 / 60;

	private static final long ANIMATION_DURATION = 500;

	private long mStartTime;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < strLast.length; i++) {
				mJazzy.setCurrentItem(i);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(runnable);
		}
	};


}
