/*
 * Shows a dialog with a title and content text that closes on an outside touch, returns its view
 * from show(), and dismisses it with hidden().
 */
package com.allalia.mobile.btb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.allalia.mobile.btb.R;

/**
 * 描述：显示标题和内容的推送对话框
 */
public class PushDialog {

    private Context context;
    private Dialog proDia;
    private String title;
    private String content;

    /**
     * Leaves title and content null, so show() passes null text to both TextViews.
     */
    public PushDialog(Context context) {
        this.context = context;
    }

    public PushDialog(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
    }

    public View show() {
        View view = LayoutInflater.from(context).inflate(R.layout.pushdialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.pushTitle);
        TextView tv_content = (TextView) view.findViewById(R.id.pushContent);
        tv_title.setText(title);
        tv_content.setText(content);

        //点击标题的外部取消dialog
        proDia = DialogBuilder.createDialogByView(context, view, true, R.style.PushDialog);
        proDia.setCanceledOnTouchOutside(true);
        proDia.show();
        return view;
    }

    /**
     * Dismisses only the last dialog created, because calling show() twice replaces the reference
     * to the first one.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }


}
