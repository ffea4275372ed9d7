/*
 * Static helpers that wrap a given view in a Dialog with a given style and cancelable flag. The
 * two overloads differ only in sizing: one fills the parent, the other wraps its content and fixes
 * the window height.
 */
package com.allalia.mobile.btb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 构建各类型的对话框的静态方法
 */
public class DialogBuilder {
    /**
     * The content view is laid out as MATCH_PARENT in both directions, so how large the dialog
     * looks depends on the style passed in.
     */
    public static Dialog createDialogByView(Context context, View view,
                                            boolean isCancle, int sytleId) {
        Dialog loadingDialog = new Dialog(context, sytleId);
        loadingDialog.setCancelable(isCancle);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * The wrap argument is never read; calling this overload is what selects wrap-content sizing.
     */
    public static Dialog createDialogByView(Context context, View view,
                                            boolean isCancle, int sytleId, boolean wrap) {
        Dialog loadingDialog = new Dialog(context, sytleId);
        loadingDialog.setCancelable(isCancle);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Window height is SpUtil's stored height in pixels divided by 3 with integer division;
        // for example, 1920 gives 640. Width stays WRAP_CONTENT.
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SpUtil.getInstance(context).getHightPixels()/3);
        return loadingDialog;
    }
}
