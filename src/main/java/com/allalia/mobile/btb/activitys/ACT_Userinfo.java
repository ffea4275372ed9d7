/*
 * Profile screen for the user named by the getFrom intent extra, showing their avatar, screen name
 * and signature. onCreate sets up the title, the three stores and the loading dialog, and calls
 * executeGet when getFrom is present. The class supplies the request URL through getDefaultURL and
 * the handler through getResponseHandler. The handler shows the dialog on start and fills the
 * views and saves the record to OtherUserDB on success. On failure it falls back to the saved
 * record, and it dismisses the dialog when finished.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.db.MyUserDao;
import com.allalia.mobile.btb.db.OtherUserDB;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.json.User;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

public class ACT_Userinfo extends YunActivity implements View.OnClickListener{
	@ViewInject(value=R.id.iv_userHeader)
	ImageView iv_header;
	
	@ViewInject(value=R.id.tv_userName)
	TextView tv_UserName;
	
	@ViewInject(value=R.id.tv_Signature)
	TextView tv_Signature;
	
	Dialog dialog;
	String getFrom;
	
	MyUserDao userDao;
	PersonalDB personalDB;
	OtherUserDB otherUserDB;
	User user;
	HXUserInfo userInfo;
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_userinfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		// init must run before executeGet, because the handler callbacks use the dialog and the
		// otherUserDB that it creates.
		init();
		// getFrom has to be set before executeGet, since getDefaultURL builds the request from it.
		getFrom=getIntent().getStringExtra("getFrom");
		if(getFrom!=null)
		{
			executeGet();
		}else {
			MyImageLoader.getInstance(ACT_Userinfo.this).displayImage(otherUserDB.getUserInfoByHXName(getFrom).getProfileimg(), iv_header);
			tv_UserName.setText(otherUserDB.getUserInfoByHXName(getFrom).getScreenname());
			tv_Signature.setText(otherUserDB.getUserInfoByHXName(getFrom).getSignname());	
			Toast.makeText(mContext, "用户信息获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void init()
	{
		userDao=new MyUserDao(mContext);
		personalDB=new PersonalDB(mContext);
		otherUserDB	=new OtherUserDB(mContext);
		dialog=ProgressDialog.createLoadingDialog(getActivity(), "正在加载", true);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	private void initTitle() 
	{
		setTitleText("用户信息");
		showBackButton(R.drawable.bg_back);
	}

	@Override
	public String getDefaultURL() {
		// The user name is appended as-is, without URL encoding.
		return "http://api.service.example/api/user/getuser?username="+getFrom;
	}
	
	@Override
	public boolean isCancelButtonAllowed()
	{
		return false;
	}
	
	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<HXUserInfo>() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, HXUserInfo arg3) {
				try {
					// The body is parsed a second time here into userInfo, which is the value that
					// gets saved, while the views use arg3 from parseResponse. A parse failure
					// leaves userInfo at its earlier value.
					userInfo=new ObjectMapper().readValue(arg2, HXUserInfo.class);
				} catch (Exception e) {}
				if(arg3!=null)
				{
					// Clearing the disk cache makes the avatar load from its URL again rather than
					// from an earlier cached copy.
					MyImageLoader.getInstance(getActivity()).clearDiskCache();
					MyImageLoader.getInstance(ACT_Userinfo.this).displayImage(arg3.getProfileimg(), iv_header);
					tv_UserName.setText(arg3.getScreenname());
					tv_Signature.setText(arg3.getSignname());
					// When updataInfo returns false, for example on the first visit to this user,
					// the record is inserted instead.
					if(!otherUserDB.updataInfo(userInfo))
						otherUserDB.insertQuotes(userInfo);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, HXUserInfo arg4) {
				// The last saved record for this user is shown instead, and with no saved record
				// the views are blanked.
				HXUserInfo info=otherUserDB.getUserInfoByHXName(getFrom);
				if(info!=null)
				{
					MyImageLoader.getInstance(ACT_Userinfo.this).displayImage(info.Profileimg, iv_header);
					tv_UserName.setText(info.getScreenname());
					tv_Signature.setText(info.getSignname());
				}else
				{
					MyImageLoader.getInstance(ACT_Userinfo.this).displayImage("", iv_header);
					tv_UserName.setText("");
					tv_Signature.setText("");
				}
				Toast.makeText(mContext, "最新用户信息获取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The isShowing checks keep show and dismiss from running twice on the same
				// dialog.
				if(dialog.isShowing())
					dialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				if(!dialog.isShowing())
					dialog.show();
			}

			@Override
			protected HXUserInfo parseResponse(String arg0, boolean arg1) throws Throwable {
				// Only the first HXUserInfo value in the body is returned.
				return new ObjectMapper().readValues(new JsonFactory().createParser(arg0), HXUserInfo.class).next();
			}
		};
	}
	
	
}
