/*
 * Subclasses Dialog only to forward its three constructors. This gives the app's dialogs one
 * common parent type, with a themed form and a protected cancelable form.
 */
package com.allalia.mobile.btb.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 应用内对话框的父类。
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	protected BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
