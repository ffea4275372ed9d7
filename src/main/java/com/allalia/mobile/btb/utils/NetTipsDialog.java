/*
 * Shows a network tips dialog with three buttons and dismisses it after any one of them is
 * pressed. One button turns the tips off in SpUtil, one opens a system settings screen, and one
 * sets the IsHideImageIn2G flag that MyImageLoader reads and shows a toast. show() returns the
 * inflated view, and hidden() closes the dialog.
 */
package com.allalia.mobile.btb.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.allalia.mobile.btb.R;

/**
 * 网络提示框
 *
 */
public class NetTipsDialog {

    private Context context ;
    private Dialog proDia;

    public NetTipsDialog(Context context){
        this.context = context;
    }

    public View show(){
        View view = LayoutInflater.from(context).inflate(R.layout.nettipsdialog, null);
        
        Button btn_netSetting = (Button) view.findViewById(R.id.btn_netSetting);
        Button btn_noPhoto= (Button) view.findViewById(R.id.btn_noPhoto);
        Button btn_noTips = (Button) view.findViewById(R.id.btn_noTips);
        
      //点击标题的外部取消dialog
        proDia = DialogBuilder.createDialogByView(context, view, true, R.style.PushDialog);
        proDia.setCanceledOnTouchOutside(true);
        proDia.show();
        
        //今后不再提示
        btn_noTips.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                //设置为false
                SpUtil.getInstance(context).setIsNetTips(false);

                hidden();
            }
        });
        //去网络设置
        btn_netSetting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Opens the general settings screen when AndroidUtils.CompareSDK13() returns true,
                // and the wireless settings screen otherwise.
                if (AndroidUtils.CompareSDK13()) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }else{
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }

                hidden();
            }
        });
      //无图模式
        btn_noPhoto.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Only sets the flag: images already displayed stay as they are, and MyImageLoader
                // applies the flag to later loads on a mobile network.
                SpUtil.getInstance(context).setIsHideImageIn2G(true);

                Toast.makeText(context, "可在设置中更改图片是否加载", Toast.LENGTH_SHORT).show();
                hidden();
            }
        });
        return view;

    }

    
    public void hidden(){
        // Null only if show() was never called.
        if(proDia!=null){
            proDia.dismiss();
        }

    }
}
