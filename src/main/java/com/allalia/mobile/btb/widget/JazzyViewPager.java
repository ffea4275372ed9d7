/*
 * Keeps a map from page position to the adapter's page object, filled through
 * setObjectForPosition. findViewFromObject maps a position back to a view by asking the adapter's
 * isViewFromObject about each current child. Only attached pages can be found, and a position
 * stored twice keeps its latest object.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 记住每个位置的页面对象，以便按位置找回页面View的ViewPager。
 */
public class JazzyViewPager extends ViewPager {
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/** The child view of the object stored for position, or null. */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		// Returns null when nothing is stored for the position or no adapter is set.
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
}
