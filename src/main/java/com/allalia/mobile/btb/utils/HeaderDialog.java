package com.allalia.mobile.btb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allalia.mobile.btb.R;

/**
 * Shows the headerdialog layout as a cancelable dialog, sized from the default display; the dialog
 * is kept so hidden() can dismiss it later.
 */
public class HeaderDialog {

	private Activity context;
	private Dialog proDia;

	public HeaderDialog(Activity context) {
		super();
		this.context = context;
	}


	/**
	 * Returns the inflated view so the caller can bind its own listeners after the dialog is
	 * already showing.
	 */
	public View show(){
		LayoutInflater inflater = LayoutInflater.from(context);  
		View view = inflater.inflate(R.layout.headerdialog, null);
		proDia = DialogBuilder.createDialogByView(context, view, true, R.style.PushDialog);   
		proDia.setCanceledOnTouchOutside(true);
        WindowManager m = context.getWindowManager();  
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
        // p belongs to the dialog's own window, so only its size changes; the host activity window
        // is left as it is.
        android.view.WindowManager.LayoutParams p = proDia.getWindow().getAttributes();  //获取对话框窗口的参数值  
        p.height = (int) (d.getHeight() * 0.4);   //高度设置为屏幕的0.4  
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8 
        // Clearing the background removes the theme's frame, so only the inflated layout is drawn.
        proDia.getWindow().setBackgroundDrawable(null);
        proDia.getWindow().setAttributes(p);     //设置生效
        proDia.show();
		return view;
	}
	
	/**
	 * Does nothing if show() has never been called.
	 */
	public void hidden(){
		if (proDia != null) {
			proDia.dismiss();
		}
	}
	
}
