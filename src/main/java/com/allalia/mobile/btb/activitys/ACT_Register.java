/*
 * Runs the registration screen and then logs the new account in. A click on the register button
 * reads the four fields and checks them with SocialUtils.checkRegisterInfo. If they pass, a
 * loading dialog that cannot be dismissed is shown and SocialUtils.Register reports back to
 * handler_register. Codes 2, 3 and 4 end the flow with a toast; any other code starts a login to
 * the app's own server with the same email and password through handler_login. A server login
 * success passes chat credentials to SocialUtils.LoginHX. That call reports into the same handler,
 * which on Common.LOGIN_SUCCESS saves state, sends refresh broadcasts and finishes.
 */
package com.allalia.mobile.btb.activitys;

import android.annotation.SuppressLint;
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
import android.widget.EditText;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

public class ACT_Register extends YunActivity implements View.OnClickListener{

	@ViewInject(R.id.btn_Register)
	Button btn_register;
	
	@ViewInject(R.id.et_userName)
	EditText et_userName;
	@ViewInject(R.id.et_email)
	AutoCompleteTextView et_email;
	@ViewInject(R.id.et_pwd)
	EditText et_pwd;
	@ViewInject(R.id.et_pwd_again)
	EditText et_pwd_again;
	
	/**
	 * Captured at click time; email and pwd are read again later by both handlers for the login
	 * call and for saving credentials.
	 */
	String userName;
	String email;
	String pwd;
	String pwd_again;
	/**
	 * Built anew on every click, so the handlers dismiss whichever dialog the latest click
	 * created.
	 */
	private Dialog dialog;
	PersonalDB personalDB;
	String[] emaile_add;
	/**
	 * Same length as emaile_add and refilled in place, one suggestion per domain suffix.
	 */
	private String[] arrayString2 ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		init();
	}
	
	private void initTitle(){
		setTitleText("注册");
		showBackButton(R.drawable.bg_back);
	}
	
	private void init(){
		btn_register.setOnClickListener(this);
		personalDB = new PersonalDB(this);
		emaile_add = getResources().getStringArray(R.array.email_add);
		arrayString2 = new String[emaile_add.length];
		et_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String s = arg0.toString();
				// Fires only for text longer than one character that ends with "@", so a lone "@"
				// is skipped; "bob@" with two suffixes yields "bob@" plus each suffix.
				if(s.length()>1){
					if(s.endsWith("@")){
						for(int i=0;i<emaile_add.length;i++){
							arrayString2[i] = s+emaile_add[i];
						}
						// A fresh adapter is set each time because the array contents change with
						// the typed prefix.
						et_email.setAdapter(new ArrayAdapter<String>(ACT_Register.this, 
								R.layout.simple_dropdown_item_1line, arrayString2));
						et_email.showDropDown();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return null;
	}

	@Override
	public String getDefaultURL() {
		return "https://api-host.example/api/user/postreg";
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_register;
	}

	@Override
	public void onClick(View arg0) {
		dialog = ProgressDialog.createLoadingDialog(this, "正在验证注册信息...", false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		switch (arg0.getId()) {
		case R.id.btn_Register:		
			userName = et_userName.getText().toString().trim();
			
			email = et_email.getText().toString().trim();
			
			pwd = et_pwd.getText().toString().trim();
			
			pwd_again = et_pwd_again.getText().toString().trim();
			
			// When validation fails nothing is sent and the dialog stays hidden; checkRegisterInfo
			// gets this activity as its context.
			if(SocialUtils.checkRegisterInfo(userName, email, pwd, pwd_again, this)){
				
				if(!dialog.isShowing()){
					dialog.show();
				}
				// The dialog stays open through the whole register-then-login chain until a
				// handler dismisses it.
				SocialUtils.Register(userName, email, pwd, handler_register);
			}
			
			break;
			
		default:
			break;
		}
	
		
	}
	
	Handler handler_register = new Handler(){
		
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 2:   //注册失败
					showToastLong("注册失败");
					if(dialog.isShowing())
						dialog.dismiss();
					break;
				case 3: //昵称已存在
					showToastLong("昵称已存在");
					if(dialog.isShowing())
						dialog.dismiss();
					break;
				case 4: //邮箱已存在
					showToastLong("邮箱已存在");	
					if(dialog.isShowing())
						dialog.dismiss();
					break;	
				// Every code other than 2, 3 and 4 is treated as a successful registration and
				// chains straight into login.
				default:
					SocialUtils.LoginMyServer(email, pwd, handler_login);
					break;		
			}		
		}		
	};
	
	Handler handler_login = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 on this handler means the account was created but the follow-up login did not
			// succeed.
			case 0:
				showToastLong("注册成功，登录失败");
				if(dialog.isShowing())
					dialog.dismiss();
				break;		
			case 1: //登录自己服务器成功
				Log.d("DEBUG","登录自己服务器成功");
				Bundle bundle = msg.getData();
				if(bundle!=null){
					// handler_login is passed again, so the chat login's result arrives back in
					// this same switch.
					SocialUtils.LoginHX(mContext, bundle.getString("HXAccount"), bundle.getString("HXPwd"), (HXUserInfo)bundle.getSerializable("hxInfo"), true, handler_login);
				}		
				break;
			case 2://用户不存在
				showToastLong("用户不存在");
				if(dialog.isShowing())
					dialog.dismiss();
				break;
			case 3: //密码错误
				showToastLong("密码错误");
				if(dialog.isShowing())
					dialog.dismiss();
				break;
			// Common.LOGIN_SUCCESS must be a compile-time constant distinct from 0–3, or the
			// switch would not compile.
			case Common.LOGIN_SUCCESS:
				sendBroadcast("ACTION_QUOTESDETAIL_FINISH");
				sendBroadcast("action_social");
				// With remember-password off, the stored email and password are overwritten with
				// empty strings.
				if(SpUtil.getInstance(mContext).getRemindPwd()){
					SpUtil.getInstance(mContext).setUserEmail(email);
					SpUtil.getInstance(mContext).setUserPwd(pwd);
				}else{
					SpUtil.getInstance(mContext).setUserEmail("");
					SpUtil.getInstance(mContext).setUserPwd("");
				}		
				sendBroadcast("ACTION_PERSONAL_REFRESH");
				SpUtil.getInstance(mContext).setLoginOrRegister(2);
				sendBroadcast("AVTION_FMCHAT_REFRESH");
				ACT_Register.this.finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}

	
	
}
