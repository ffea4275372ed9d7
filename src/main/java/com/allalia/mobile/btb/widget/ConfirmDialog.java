/*
 * Lays out the whole dialog in code within the constructor: a title, a message only when it is
 * non-empty, and a row of equal-width buttons. Both buttons come from createButton, whose click
 * handler reads the listener fields at click time. A listener set later through setOnOKListener
 * therefore still applies, and a click always dismisses the dialog after its listener runs.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、可选的说明文字，左边取消按钮(可隐藏)，右边确定按钮。
 * 按任一按钮先调用它的监听，再关闭对话框。
 */
public class ConfirmDialog extends BaseDialog {
	/**
	 * These fields are read on each click, not captured when the button is built.
	 */
	View.OnClickListener mOkListener;
	View.OnClickListener mCancelListener;

	public ConfirmDialog(Context context, String title, String msg, boolean showCancel,
			String cancelText, String okText, View.OnClickListener okListener) {
		// Without a cancel listener, the cancel button only dismisses the dialog.
		this(context, title, msg, showCancel, cancelText, okText, okListener, null);
	}

	/**
	 * okListener belongs to the right button (okText), cancelListener to the left one
	 * (cancelText), which is shown only when showCancel is true.
	 */
	public ConfirmDialog(Context context, String title, String msg, boolean showCancel,
			String cancelText, String okText, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		super(context);
		mOkListener = okListener;
		mCancelListener = cancelListener;
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to pixels. At density 2 this gives 32 px of padding, with 16 px above the
		// message and 32 px above the buttons.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView tvTitle = new TextView(context);
		tvTitle.setTextSize(18);
		tvTitle.setText(title);
		root.addView(tvTitle);
		// 说明文字为空时不显示
		if (!TextUtils.isEmpty(msg)) {
			TextView tvMsg = new TextView(context);
			tvMsg.setPadding(0, pad / 2, 0, 0);
			tvMsg.setText(msg);
			root.addView(tvMsg);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		if (showCancel) {
			// Zero width with weight 1 splits the row evenly between the two buttons. With the
			// cancel button hidden, OK fills the row.
			buttons.addView(createButton(cancelText, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		buttons.addView(createButton(okText, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * The ok flag decides which listener field this button reads when clicked.
	 */
	private Button createButton(String text, final boolean ok) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener l = ok ? mOkListener : mCancelListener;
				if (l != null) {
					l.onClick(v);
				}
				// The listener runs while the dialog is still showing, and the dialog is dismissed
				// even when no listener is set.
				dismiss();
			}
		});
		return button;
	}

	public void setOnOKListener(View.OnClickListener listener) {
		mOkListener = listener;
	}
}
