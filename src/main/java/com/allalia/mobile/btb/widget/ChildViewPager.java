/*
 * Watches each gesture in dispatchTouchEvent before the pager handles it, and every event is still
 * passed on to ViewPager. At touch-down it stops parents from intercepting and remembers the
 * point. A drag that turns mainly vertical is handed back to them, and a release within touch slop
 * on both axes fires onSingleTouch.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在列表头和外层ViewPager里的ViewPager：横向滑动时不让父控件拦截，点击时回调onSingleTouch。
 */
public class ChildViewPager extends ViewPager {
	private float mDownX, mDownY;
	/**
	 * The system's scaled touch slop, in pixels for this screen's density.
	 */
	private final int mTouchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Distances are measured from the last down point. On a down event they are stale, but no
		// case uses them then.
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// This is set on every down, because a parent clears the request when a new gesture
			// begins.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mainly vertical drag is given back to the list; a horizontal one stays here.
			if (dy > mTouchSlop && dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// With a slop of 16 px, a release 5 px across and 3 px down counts as a tap, while 16
			// px in either direction does not.
			if (dx < mTouchSlop && dy < mTouchSlop && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
