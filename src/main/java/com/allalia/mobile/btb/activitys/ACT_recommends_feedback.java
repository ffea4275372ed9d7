/*
 * Feedback form with a message box and a contact field. Pressing submit validates both fields,
 * copies the trimmed text into content and contact, and then calls executeGet. getRequestEntity
 * builds the UTF-8 form body from those two fields, so they must be set before the request. The
 * handler counts the response as a success only when the raw body is the text true, and then it
 * toasts, closes the screen and hides the keyboard. The keyboard is forced open when the screen
 * starts.
 */
package com.allalia.mobile.btb.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.RegularUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ACT_recommends_feedback extends YunActivity implements View.OnClickListener
{
	@ViewInject(value=R.id.et_feedback)
	EditText et_frrdback;
	
	@ViewInject(value=R.id.ed_Contact)
	EditText ed_Contact;
	
	@ViewInject(value=R.id.btn_Submit)
	Button btn_Submit;
	
	String content,contact;

	ImageView rightIBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initTitle();
	}

	private void initTitle() 
	{
		setTitleText("建议反馈");
		showBackButton(R.drawable.bg_back);
		// Forces the soft keyboard open as soon as the screen is built.
		InputMethodManager imm = (InputMethodManager)getSystemService(  
			    INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_frrdback, InputMethodManager.SHOW_FORCED);  
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		btn_Submit.setOnClickListener(ACT_recommends_feedback.this);
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Boolean>() 
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, Boolean arg3) {
				Log.d("DEBUG", "onSuccess arg2 "+arg2);
			// Success is decided from the raw body text, because parseResponse returns null and
			// arg3 is therefore always null.
			if(arg2.equals("true")){
					Toast.makeText(ACT_recommends_feedback.this, "建议反馈成功", Toast.LENGTH_SHORT).show();
					ACT_recommends_feedback.this.finish();
					AndroidUtils.closeKeyboard(ACT_recommends_feedback.this, ACT_recommends_feedback.this.getCurrentFocus());
				}else{
					Toast.makeText(ACT_recommends_feedback.this, "建议反馈失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				Log.d("DEBUG", "onStart");
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,Boolean arg4) {
				Log.d("DEBUG", "onfailure");
				
			}
			@Override
			protected Boolean parseResponse(String arg0, boolean arg1) throws Throwable {
				Log.d("DEBUG", "parseResponse");
				return null;
			}
		};
	}

	@Override
	public String getDefaultURL() {
		return "http://api.service.example/api/feedback/postfb";
	}
	@Override
	public boolean isCancelButtonAllowed()
	{
		return false;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.act_recommends_feedback;
	}
	
	@Override
	public HttpEntity getRequestEntity()
	{
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// The form keys are Content and Contact, and their values are the ones onClick stored just
		// before executeGet.
		params.add(new BasicNameValuePair("Content", content));
		params.add(new BasicNameValuePair("Contact", contact));
		HttpEntity entity =null;
		try {
			// UTF-8 keeps non-ASCII text intact, and if the encoding is unsupported the method
			// returns a null entity.
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
		
	}

	@Override
	public void onClick(View arg0) {
		  switch (arg0.getId()) 
		  {
			case R.id.btn_Submit:
					// Each failed check shows a toast and breaks out of the switch, so no request
					// is sent.
					if(et_frrdback.getText().toString().trim().equals("")){
						Toast.makeText(mContext, "建议内容不能为空！", Toast.LENGTH_SHORT).show();
						break;
					}
					if (ed_Contact.getText().toString().trim().equals("")) {
						Toast.makeText(mContext, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
						break;
					}
					// The test is >= 20, so a 19-character contact passes and a 20-character one
					// is rejected.
					if (ed_Contact.getText().toString().trim().length()>=20) {
						Toast.makeText(mContext, "联系方式长度不能超过20！", Toast.LENGTH_SHORT).show();
						break;
					}
					String ContactType=ed_Contact.getText().toString().trim();
					// The contact is accepted if it matches any one of the QQ, phone or email
					// patterns.
					if (!RegularUtils.checkQQ(ContactType)&&!RegularUtils.checkPhone(ContactType)&&!RegularUtils.checkEmail(ContactType)) {
						Toast.makeText(mContext, "请输入正确的联系方式(QQ/邮箱/手机号)！", Toast.LENGTH_SHORT).show();
						break;
					}
					content = et_frrdback.getText().toString().trim();
					contact = ed_Contact.getText().toString().trim();
					executeGet();
				break;
		  }	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The keyboard opened in initTitle is closed when the screen goes away.
		AndroidUtils.closeKeyboard(ACT_recommends_feedback.this, ACT_recommends_feedback.this.getCurrentFocus());
	}

}
