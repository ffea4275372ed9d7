/*
 * Signs a user in with email and password in two stages driven by messages to handler_login.
 * onClick validates the input and starts the first stage through SocialUtils.LoginMyServer.
 * Message 1 passes the returned account details on to SocialUtils.LoginHX, and
 * Common.LOGIN_SUCCESS finishes the login. On success it sends refresh broadcasts, saves or clears
 * stored credentials according to the remember-password setting, and closes the screen. Codes 0, 2
 * and 3 show an error toast and dismiss the loading dialog. After a typed "@", the username field
 * offers full addresses built from a string array resource.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

public class ACT_Login extends YunActivity implements View.OnClickListener {

	@ViewInject(R.id.username)
	AutoCompleteTextView et_UserName;
	@ViewInject(R.id.password)
	EditText ed_UserPwd;
	@ViewInject(R.id.btn_login)
	Button btn_Login;
	@ViewInject(R.id.btn_Registration)
	Button btn_Registration;
	@ViewInject(R.id.remind_pws)
	LinearLayout remind_pws;

	String userName;
	String userPwd;
	// 记住密码
	@ViewInject(R.id.remind_checkbox)
	CheckBox remind_checkbox;

	PersonalDB personalDB;

	HXUserInfo info;
	QuotesJSON quotesJSON;
	private String[] arrayString;
	private String[] arrayString2;
	private Dialog dialog;
	long before;
	long after;

	/**
	 * Codes as handled below: 1 is logged as success on the app's own server and starts the second
	 * login, 0 is a generic failure, 2 means the user does not exist and 3 means a wrong password.
	 */
	Handler handler_login = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Common.LOGIN_SUCCESS:
				Log.d("DEBUG", "账号密码登录成功");
				sendBroadcast("ACTION_QUOTESDETAIL_FINISH");
				sendBroadcast("action_social");
				// Credentials are stored only while remember-password is on; otherwise empty
				// strings overwrite any saved ones, so init shows blank fields next time.
				if (SpUtil.getInstance(mContext).getRemindPwd()) {
					SpUtil.getInstance(mContext).setUserEmail(userName);
					SpUtil.getInstance(mContext).setUserPwd(userPwd);
				} else {
					SpUtil.getInstance(mContext).setUserEmail("");
					SpUtil.getInstance(mContext).setUserPwd("");
				}
				sendBroadcast("ACTION_PERSONAL_REFRESH");
				SpUtil.getInstance(mContext).setLoginOrRegister(1);// 标记为自己服务器登录成功
				sendBroadcast("AVTION_FMCHAT_REFRESH");
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				finish();
				break;
			case 0:
				showToastLong("登录失败，请重试");
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			case 1:
				Log.d("DEBUG", "登录自己服务器成功");
				Bundle bundle = msg.getData();
				// The bundle carries the second-stage account, password and user info, and
				// handler_login is passed again so that the second result comes back here as
				// another message.
				if (bundle != null) {
					SocialUtils.LoginHX(mContext,
							bundle.getString("HXAccount"),
							bundle.getString("HXPwd"), (HXUserInfo) bundle
									.getSerializable("hxInfo"), true,
							handler_login);
				}
				break;
			case 2:
				showToastLong("用户不存在");
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			case 3:
				showToastLong("密码错误");
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initListener();
		init();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		setTitleText(R.string.socia_tab_title);
		showBackButton(R.drawable.bg_back);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		btn_Registration.setOnClickListener(this);
		btn_Login.setOnClickListener(this);
		remind_pws.setOnClickListener(this);
		
		arrayString = getResources().getStringArray(R.array.email_add);
		// It has the same length as the suffix array, so each suggestion slot matches one suffix.
		arrayString2 = new String[arrayString.length];

		// 使用 addTextChangedListener监听文本变化
		et_UserName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String email = s.toString();// 获取初始文本

				// At least one character must come before the "@"; typing "ab@" fills one
				// suggestion per array entry, each "ab@" followed by that entry.
				if (email.length() > 1 && email.endsWith("@")) {
					for (int i = 0; i < arrayString.length; i++) {
						arrayString2[i] = email + arrayString[i];
					}
					// 实例化一个ArrayAdapter
					ArrayAdapter adapter_arr = new ArrayAdapter(ACT_Login.this,
							R.layout.simple_dropdown_item_1line, arrayString2);
					et_UserName.setAdapter(adapter_arr);
					// 通知数据修改使数据显出
					et_UserName.showDropDown();

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Any username edit clears the password; init sets the username before the
				// password, and the reverse order would wipe the restored password.
				ed_UserPwd.setText("");
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		quotesJSON = (QuotesJSON) getIntent().getSerializableExtra("quotes");
		et_UserName.setText(SpUtil.getInstance(mContext).getUserEmail());
		ed_UserPwd.setText(SpUtil.getInstance(mContext).getUserPwd());
		remind_checkbox.setChecked(SpUtil.getInstance(mContext)
				.getRemindPwd());
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return null;
	}

	@Override
	public String getDefaultURL() {
		return "https://app.example/api/user/postlogin";
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_login;
	}

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}

	@Override
	public void onClick(View view) {
		// A new dialog is built on every click, including the registration and remember-password
		// clicks where it is never shown; the handler dismisses whichever dialog was built last.
		dialog = ProgressDialog.createLoadingDialog(getActivity(),"正在登陆",true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		switch (view.getId()) {
		case R.id.btn_Registration:
			startActivity(ACT_Register.class);
			finish();
			break;
		case R.id.btn_login:
			userName = et_UserName.getText().toString().trim();
			userPwd = ed_UserPwd.getText().toString().trim();
			// The request is sent and the dialog shown only when checkLoginInfo accepts the
			// trimmed inputs.
			if (SocialUtils.checkLoginInfo(userName, userPwd, this)) {
				SocialUtils.LoginMyServer(userName, userPwd, handler_login);
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			break;

		case R.id.remind_pws:
			// A tap on the row flips the checkbox and stores the new state at once, so it takes
			// effect at the next successful login.
			remind_checkbox.setChecked(remind_checkbox.isChecked() ? false
					: true);
			SpUtil.getInstance(mContext).setRemindPwd(remind_checkbox.isChecked());
			break;
		}
	}
	

	
}
