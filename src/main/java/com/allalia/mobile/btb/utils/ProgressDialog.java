package com.allalia.mobile.btb.utils;

import android.app.Dialog;
import android.content.Context;

import com.allalia.mobile.btb.widget.FddProgressDialog;

/**
 * 加载中的等待对话框。
 */
public class ProgressDialog {

	/**
	 * Builds, but does not show, a loading dialog with the message; cancelable decides whether the
	 * back key closes it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		// Returns a new dialog on each call; the caller owns showing and dismissing it.
		FddProgressDialog dialog = new FddProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
