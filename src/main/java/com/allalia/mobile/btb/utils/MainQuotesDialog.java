/*
 * Shows a list-style popup of actions for one quote, identified by the id given to the
 * constructor, when that quote is long-pressed on the home screen. The adapter labels rows from
 * the mainquotes_longonclick string array and relabels row 3 and row 5 when the quote is already
 * in the floating-window list or has a warning set. A tapped row reorders the quote or changes its
 * membership through SpUtil, cancels warnings in WarningDb, or opens the warning screen, often
 * announcing the change with a broadcast, and then closes the popup. The floating-window id list
 * is read once, in the constructor.
 */
package com.allalia.mobile.btb.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_QutesWarn;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.json.WarningBean;
import com.allalia.mobile.btb.widget.ConfirmDialog;

import java.util.List;

/**
 * 首页顶部长按弹出框
 */
public class MainQuotesDialog {
    private Context context;
    private Dialog proDia;
    private ListView lv_mainquotes_longOnClick_Dialog;

    /**
     * Built only in showCancelQuotes when Common.mDialogContext is set, and kept across calls so a
     * dialog that is already visible is not shown twice.
     */
    ConfirmDialog confirmDialog;
    LayoutInflater inflater;
    String[] mItems;
    public static class ViewHolder {
        public TextView tv_item;
    }
    /**
     * Id of the quote that every action applies to; it is compared as a string against the
     * floating-window id list.
     */
    int ID;
    WarningDb mWarningDb;
    /**
     * Snapshot of the floating-window quote ids, taken in the constructor and not refreshed
     * afterwards.
     */
    List<String> list;
    public MainQuotesDialog(Context context,int id) {
        this.context = context;
        this.ID=id;
        inflater = LayoutInflater.from(context);
        // Row labels; their order must match the position checks in getView and the cases of the
        // click switch, 0 through 5.
        mItems= context.getResources().getStringArray(R.array.mainquotes_longonclick);
        list = SpUtil.getInstance(context).getFloatQuotesIdList(context);
        mWarningDb = new WarningDb(context);
    }

    //显示浮动框
    public void show() {
        // The layout must contain lv_mainquotes_longOnClick_Dialog, or findViewById returns null
        // and setAdapter throws.
        View view = inflater.inflate(R.layout.mainquotesdialog, null);
        lv_mainquotes_longOnClick_Dialog = (ListView) view.findViewById(R.id.lv_mainquotes_longOnClick_Dialog);
        //适配器
        dialogAdapter adapter = new dialogAdapter();
        lv_mainquotes_longOnClick_Dialog.setAdapter(adapter);
        //点击标题的外部取消dialog
        proDia = DialogBuilder.createDialogByView(context, view, true, R.style.PushDialog);
        proDia.setCanceledOnTouchOutside(true);
        proDia.show();
    }
    class dialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reloads the same array on each call, so the count always equals the number of labels
            // in mItems that getView indexes by position.
            return context.getResources().getStringArray(R.array.mainquotes_longonclick).length;
        }
        @Override
        public Object getItem(int i) {
            return context.getResources().getStringArray(R.array.mainquotes_longonclick)[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            //优化listview
            ViewHolder holder = null;
            // A recycled row keeps its cached TextView, so the label and the listener below must
            // be set again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mainquotesdialog_item, null);
                holder = new ViewHolder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_mainquotes_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item.setText(mItems[position]);
            // Row 3 toggles the floating window: with ID 12 and list ["12"] it shows the colored
            // cancel text, while with an empty list it shows mItems[3].
            if (position==3) {
                if( list.contains(ID+"")){
                    String str = "取消在悬浮窗显示";
                    SpannableString spanString = new SpannableString(str);
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            context.getResources().getColor(R.color.live_news_font_text));
                    spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_item.setText(spanString);
                }else{
                    holder.tv_item.setText(mItems[position]);
                }
            }
            // Row 5 queries the warning database each time the row is bound and shows the cancel
            // text while a warning is active.
            if (position==5) {
                if( mWarningDb.isShowWarning(ID)){
                    String str = "取消预警";
                    holder.tv_item.setText(str);
                }else{
                    holder.tv_item.setText(mItems[position]);
                }
            }
            // The listener sits on the TextView rather than the list row and captures this call's
            // position, so a recycled view gets a fresh listener on each bind.
            holder.tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only rows 0 to 2 send this action after reordering, so that a receiver can
                    // refresh the home list.
                    Intent intent = new Intent("ACTION_MAINQUOTES_UPDATA_LV");
                    switch (position) {
                        case 0://置顶
                            SpUtil.getInstance(context).MainQuotes2Top(ID);
                            context.sendBroadcast(intent);
                            break;
                        case 1://上移
                            SpUtil.getInstance(context).MainQuotes2Up(ID);
                            context.sendBroadcast(intent);
                            break;
                        case 2://下移
                            SpUtil.getInstance(context).MainQuotes2Next(ID);
                            context.sendBroadcast(intent);
                            break;
                        case 3://显示在悬浮窗
                            // Decides from the constructor-time snapshot, matching the label that
                            // was shown in row 3.
                            if (list.contains(ID + "")) {
                                SpUtil.getInstance(context).deleteFloatQuotesId(ID);
                            } else {
                                SpUtil.getInstance(context).addFloatQuotesId(ID);
                            }
                            break;
                        case 4://不显示首页
                            showCancelQuotes(ID);
                            break;
                        case 5://预警浮动框
                            if (mWarningDb.isShowWarning(ID)) {
                                CancelWarn();
                            } else {
                                // Opens the warning screen only if the quote is found; otherwise
                                // the tap just closes the popup.
                                QuotesJSON data = new MainQuotesDb(context).getQuotesById(ID);
                                if (data != null) {
                                    Intent intent2 = new Intent(context, ACT_QutesWarn.class);
                                    intent2.putExtra("quotes", data);
                                    context.startActivity(intent2);
                                }
                            }
                            break;
                    }
                    // Runs after every row, including row 4, whose confirmation is a separate
                    // dialog that stays open.
                    hidden();
                }
            });
            return convertView;
        }
    }



    /**
     * 确定是否显示该主行情
     */
    public  void showCancelQuotes(final int ID) {
        // Makes sure the database helper exists before the confirm handler uses it.
        if (mWarningDb == null) {
            mWarningDb = new WarningDb(context);
        }
        // Without Common.mDialogContext no new confirmation is built, and any previously built one
        // is shown again below.
        if (Common.mDialogContext!=null)
        {
            confirmDialog = new ConfirmDialog(Common.mDialogContext,
                    "取消在主行情显示？\n如有设置预警将会一并取消", "", false, null,
                    "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes the quote from the home list first, then zeroes all four warning
                    // fields. Any exception from loading or saving the warning is swallowed, so
                    // the refresh broadcast still goes out.
                    SpUtil.getInstance(context).deleteMainQuotesId(ID);
                    try {
                        WarningBean bean = mWarningDb.getWarning(ID);
                        bean.highWarning = 0;
                        bean.lowWarning = 0;
                        bean.ringWarning = 0;
                        bean.shakeWarning = 0;
                        mWarningDb.saveWarning(bean);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(
                            "action_refresh_quotes_finish1");
                    context.sendBroadcast(intent);
                }
            });
            confirmDialog.setCanceledOnTouchOutside(true);
        }

        // Skips a dialog that is already visible. If show() throws, the dialog is dropped so that
        // a later call can rebuild it when a dialog context exists.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            try {
                confirmDialog.show();
            } catch (Exception e) {
                confirmDialog=null;
            }
        }
    }

    /**
     * 取消响铃和震动预警
     */
    private void CancelWarn() {
        // Clears only the ring and shake flags and leaves the high and low values untouched, then
        // broadcasts the refresh action even if the database update failed.
        try {
            WarningBean bean = mWarningDb.getWarning(ID);
            bean.ringWarning = 0;
            bean.shakeWarning = 0;
            mWarningDb.saveWarning(bean);
        } catch (Exception e) {
        }

        Intent intent = new Intent(
                "action_refresh_quotes_finish1");
        context.sendBroadcast(intent);
    }
    public void hidden() {
        // The isShowing check makes a second call, such as one after a row click, do nothing.
        if (proDia != null && proDia.isShowing()) {
            proDia.dismiss();
        }
    }


}
