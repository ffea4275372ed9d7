/*
 * Wraps an activity so views can be looked up by id, returning whatever activity.findViewById
 * returns, including null.
 */
package com.allalia.mobile.btb.annotation.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * 注入时用来按id查找View。
 */
public class ViewFinder {
	private Activity activity;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public View findViewById(int id) {
		return activity.findViewById(id);
	}
}
