/*
 * A modal progress dialog. Its layout supplies a progress bar and a message view under the
 * framework's standard progress and message ids. The window is made translucent and sized to a
 * square half the screen width, and back presses are passed to an optional listener after the
 * default handling.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.utils.OnBackPressedListener;

public class FddProgressDialog extends BaseDialog {

	public FddProgressDialog(Context context, int theme) {
		super(context, theme);
		toInit();
	}

	public FddProgressDialog(Context context) {
		this(context, R.style.FddProgressDialog);
	}

	protected FddProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		toInit();
	}

	ProgressBar pbLoading;
	TextView tvMessage;

	private void toInit() {
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fdd_progress_dialog);
		pbLoading = ((ProgressBar) findViewById(android.R.id.progress));
		tvMessage = ((TextView) findViewById(android.R.id.message));

		// 设置dialog的透明度与宽高
		DisplayMetrics d = getContext().getResources().getDisplayMetrics();
		Window w = getWindow();
		WindowManager.LayoutParams p = w.getAttributes();
		p.alpha = 0.7f;
		// On a 1080-pixel-wide screen the window becomes 540 by 540, and alpha 0.7 makes the whole
		// window partly transparent.
		p.width = d.widthPixels / 2;
		p.height = p.width;
		w.setAttributes(p);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	public void setMessage(CharSequence message) {
		tvMessage.setText(message);
	}

	public void setMessage(int id) {
		tvMessage.setText(id);
	}

	OnBackPressedListener mListener;

	public void onBackPressed() {
		// The listener runs only after the superclass back handling has finished.
		super.onBackPressed();
		if (mListener != null) {
			mListener.onBackPressedListener();
		}
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mListener = listener;
	}

}
