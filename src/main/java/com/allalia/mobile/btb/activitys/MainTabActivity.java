package com.allalia.mobile.btb.activitys;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.BroadcastReceiver.HeadsetPlugReceiver;
import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.interfaces.OnCurrentTabClickListener;
import com.allalia.mobile.btb.services.DownloadService;
import com.allalia.mobile.btb.services.FloatWindowService;
import com.allalia.mobile.btb.services.MainQuotesService;
import com.allalia.mobile.btb.services.QuotesService;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.ConfirmDialog;

/**
 * UI控制类 底部导航
 */
public class MainTabActivity extends ActivityGroup implements View.OnClickListener {

    String currentTabID = "modules"; //当前标签获得焦点标识
    LinearLayout container;
    Context mContext;
    RelativeLayout rl_quotes_module, rl_news_module, rl_analysis_module, rl_setting_module;
    private TextView unreadLabel; // 未读消息textview
	private ImageView iv_VersionFertures; // 新话题提示小蓝点
    private long firstClickTime = 0; // 第一次按返回键的时间
    private HeadsetPlugReceiver headsetPlugReceiver;
    ConfirmDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_tab);
        mContext = this;
        initView();
        // 注册广播
        registerBoradcastReceiver();
        // 注册耳机广播
        registerHeadsetPlugReceiver();
        // 监听按下home键
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        //网络不可用时提示
        if (!AndroidUtils.isNetworkValid(this)) {
            LogicUtils.showNetUnavailableDialog(mContext);
        }
        // 是否有新版本：
        // 1.已下载新版本安装包且保存本地，则直接提醒安装
        // 2.未下载，判断当前是否已连接wifi，直接下载，否则提供选择弹框
        if (SpUtil.getInstance(this).getIsHasNewVersion()) {
            if (AndroidUtils.isHaveAPKLocation(this)) {
                LogicUtils.showConfirmDialog(this, "是否安装最新版本",
                        LogicUtils.getAppUpContentFromArr(mContext), 1);
            } else {
                if (AndroidUtils.isWifiNetworkValid(mContext)) {
                    startService(DownloadService.getIntent(mContext, SpUtil.getInstance(mContext).getDownloadUrl()));
                } else {
                    LogicUtils.showConfirmDialog(this, "是否下载最新版本",
                            LogicUtils.getAppUpContentFromArr(mContext), 2);
                }
            }
        }
        // 判断是否已登陆，自动登陆
        if (!SocialUtils.isLogined(this)) {
            sendBroadcast(new Intent("action_autologin"));
        } else {
            sendBroadcast(new Intent("ACTION_BLOCKNEWS"));
        }
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        rl_quotes_module = (RelativeLayout) findViewById(R.id.rl_quotes_module);
        rl_news_module = (RelativeLayout) findViewById(R.id.rl_news_module);
        rl_analysis_module = (RelativeLayout) findViewById(R.id.rl_analysis_module);
        rl_setting_module = (RelativeLayout) findViewById(R.id.rl_setting_module);
        container = (LinearLayout) findViewById(R.id.containerBody);
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        iv_VersionFertures = (ImageView) findViewById(R.id.iv_VersionFertures);

        rl_quotes_module.setOnClickListener(this);
        rl_news_module.setOnClickListener(this);
        rl_analysis_module.setOnClickListener(this);
        rl_setting_module.setOnClickListener(this);
        rl_quotes_module.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册广播
        unregisterReceiver(mBroadcastReceiver);
        // 取消注册耳机广播
        unregisterReceiver(headsetPlugReceiver);
        //取消广播
        unregisterReceiver(mHomeKeyEventReceiver);
        // 关闭行情服务
        stopService(new Intent(this, QuotesService.class));
        //设置是否开启桌面悬浮行情
        if (SpUtil.getInstance(this).getIsShowFloatWindow() == true) {
            //重新开启
            startService(new Intent(this, FloatWindowService.class));
            //开启定时器循环
            sendBroadcast(new Intent("ACTION_FLOATWINDOWREFRESH_CYCLE_START"));
        }
        // 如果消息提醒方式为振动,则退出关闭振动
        if (SocialUtils.getNoticedByVibrate(this)) {
            SocialUtils.setNoticedByVibrate(false);
        }
        SpUtil.getInstance(this).setIsSocialPage(false);
        // 停止下载服务
        stopService(new Intent(this, DownloadService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // 判断未读消息
        if (SocialUtils.isLogined(mContext)) {
            if (SpUtil.getInstance(this).getSociaTabNum() != 1) {
                updateUnreadLabel();
            } else {
                if (SpUtil.getInstance(mContext).getIsNewsTopic()) {
                    iv_VersionFertures.setVisibility(View.VISIBLE);
                    unreadLabel.setVisibility(View.INVISIBLE);
                } else {
                    iv_VersionFertures.setVisibility(View.INVISIBLE);
                }
                sendBroadcast(new Intent("ACTION_CHATROOM_NEWMESSAGE"));
                sendBroadcast(new Intent("ACTION_FMCHAT_ADDREFERSH"));
            }
        }
        // 发送广播关闭上次启动的定时器
        Intent intent = new Intent("ACTION_FLOATWINDOWREFRESH_CYCLE_STOP");
        sendBroadcast(intent);
        // 开始刷新数据
        Intent QuotesRefesh = new Intent("ACTION_FLOATWINDOWREFRESH_RESUME");
        sendBroadcast(QuotesRefesh);
        AndroidUtils.cancelNotification(this, Common.NOTIFICATION_ID);
        //closeSocialModule
        sendBroadcast(new Intent("ACTION_CLOSE_SOCIAMODULE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 再按一次退出
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstClickTime > 2000) {
            Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
            firstClickTime = secondTime;
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        firstClickTime = 0;
        if (v.equals(rl_quotes_module)) {
            rl_quotes_module.setSelected(true);
            Intent intent = new Intent(this, ACT_QuotesModule.class);
            if (currentTabID.equalsIgnoreCase("Module1")) {
                OnCurrentTabClickListener currentActivity = (OnCurrentTabClickListener) getLocalActivityManager().getActivity("Module1");
                currentActivity.onCurrentTabClick();
            }
            rl_quotes_module.setSelected(true);
            rl_news_module.setSelected(false);
            rl_analysis_module.setSelected(false);
            rl_setting_module.setSelected(false);
            currentTabID = "Module1";
            container.removeAllViews();
            container.addView(getLocalActivityManager().startActivity(currentTabID, intent).getDecorView());
        } else if (v.equals(rl_news_module)) {
            if (currentTabID.equalsIgnoreCase("Module2")) {
                OnCurrentTabClickListener currentActivity = (OnCurrentTabClickListener) getLocalActivityManager().getActivity("Module2");
                currentActivity.onCurrentTabClick();
            }
            rl_news_module.setSelected(true);
            Intent intent = new Intent(this, ACT_NewsModule.class);
            rl_quotes_module.setSelected(false);
            rl_news_module.setSelected(true);
            rl_analysis_module.setSelected(false);
            rl_setting_module.setSelected(false);
            currentTabID = "Module2";
            container.removeAllViews();
            container.addView(getLocalActivityManager().startActivity(currentTabID, intent).getDecorView());
        } else if (v.equals(rl_analysis_module)) {
            if (!SocialUtils.isLogined(this)) {
                startActivity(new Intent(this, ACT_Login.class));
            } else {
                startActivity(new Intent(this, ACT_SocialModule.class));
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
            }
        } else if (v.equals(rl_setting_module)) {
            rl_setting_module.setSelected(true);
            if (currentTabID.equalsIgnoreCase("Module4")) {
                OnCurrentTabClickListener currentActivity = (OnCurrentTabClickListener) getLocalActivityManager().getActivity("Module4");
                currentActivity.onCurrentTabClick();
            }
            rl_quotes_module.setSelected(false);
            rl_news_module.setSelected(false);
            rl_analysis_module.setSelected(false);
            rl_setting_module.setSelected(true);
            currentTabID = "Module4";
            Intent intent = new Intent(this, ACT_SettingModule.class);
            container.removeAllViews();
            container.addView(getLocalActivityManager().startActivity(currentTabID, intent).getDecorView());
        }
    }

    /**
     * 返回键拦截
     *
     * @param event
     * @return 是否已处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bool = true;
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else {
            bool = super.dispatchKeyEvent(event);
        }
        return bool;
    }

    // 自定义广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_social")) {
                startActivity(new Intent(MainTabActivity.this, ACT_SocialModule.class));
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
            } else if (action.equals("action_refresh_quotes_main_tab")) {
                rl_quotes_module.setSelected(true);
                Intent intent1 = new Intent(MainTabActivity.this, ACT_QuotesModule.class);
                if (currentTabID.equalsIgnoreCase("Module1")) {
                    OnCurrentTabClickListener currentActivity = (OnCurrentTabClickListener) getLocalActivityManager().getActivity("Module1");
                    currentActivity.onCurrentTabClick();
                }
                rl_quotes_module.setSelected(true);
                rl_news_module.setSelected(false);
                rl_analysis_module.setSelected(false);
                rl_setting_module.setSelected(false);
                currentTabID = "Module1";
                container.removeAllViews();
                container.addView(getLocalActivityManager().startActivity(currentTabID, intent1).getDecorView());
            } else if (action.equals("ACTION_UPDATEUNREADLABEL")) {
                updateUnreadLabel();
            } else if (action.equals("ACTION_MAINTANACTIVITY_ONRESUME")) {
                rl_quotes_module.performClick();
                sendBroadcast(new Intent("ACTION_FMQUOTES_ONRESUME"));
            } else if (action.equals("ACTION_REFRESHTOPIC")) {
                if (SpUtil.getInstance(mContext).getIsNewsTopic()) {
                    iv_VersionFertures.setVisibility(View.VISIBLE);
                    unreadLabel.setVisibility(View.INVISIBLE);
                } else {
                    iv_VersionFertures.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_social");
        myIntentFilter.addAction("action_refresh_quotes_main_tab");
        myIntentFilter.addAction("ACTION_UPDATEUNREADLABEL");
        myIntentFilter.addAction("ACTION_MAINTANACTIVITY_ONRESUME");
        myIntentFilter.addAction("ACTION_REFRESHTOPIC");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        if (SpUtil.getInstance(mContext).getIsNewsTopic()) {
            iv_VersionFertures.setVisibility(View.VISIBLE);
            unreadLabel.setVisibility(View.INVISIBLE);
        } else {
            iv_VersionFertures.setVisibility(View.INVISIBLE);
            // 判断未读消息
            int count = SocialUtils.getUnreadMsgsCount();
            if (count > 0) {
                unreadLabel.setText(String.valueOf(count));
                unreadLabel.setVisibility(View.VISIBLE);
                sendBroadcast(new Intent("ACTION_CHATROOM_NEWMESSAGE"));
                sendBroadcast(new Intent("ACTION_FMCHAT_ADDREFERSH"));
            } else {
                unreadLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 注册耳机广播
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * homeKey事件监听
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("DEBUG", "home");
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 短按Home键
                    if (!LogicUtils.isHasWarning(MainTabActivity.this)) {
                        stopService(new Intent(MainTabActivity.this, MainQuotesService.class));
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 长按Home键
                }
            }
        }
    };
}
