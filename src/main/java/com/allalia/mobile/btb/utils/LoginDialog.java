/*
 * Inflates the act_login layout into a dialog that closes on an outside touch, shows it, and
 * returns the view so the caller can wire up its controls; hidden() dismisses it.
 */
package com.allalia.mobile.btb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allalia.mobile.btb.R;

/**
 * 描述：登录对话框
 */
public class LoginDialog {

    private Context context;
    private Dialog proDia;

    public LoginDialog(Context context) {
        this.context = context;
    }

    public View show() {
        View view = LayoutInflater.from(context).inflate(R.layout.act_login, null);
        //点击标题的外部取消dialog
        proDia = DialogBuilder.createDialogByView(context, view, true, R.style.PushDialog);
        proDia.setCanceledOnTouchOutside(true);
        proDia.show();
        return view;
    }

    /**
     * Does nothing if show() was never called.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }

}
