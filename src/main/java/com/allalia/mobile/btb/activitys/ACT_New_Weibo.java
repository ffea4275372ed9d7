/*
 * Shows the page at the "URL" intent extra in a WebView with JavaScript enabled. A loading dialog
 * is shown in onCreate and dismissed when a page finishes loading. init reads the URL field, so it
 * must run after the extra is read.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.loopj.android.http.ResponseHandlerInterface;

public class ACT_New_Weibo extends YunActivity {

	String URL;

	@ViewInject(R.id.weibo_webview)
	WebView webView;
	
	Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackButton(R.drawable.bg_back);
		URL = getIntent().getStringExtra("URL");
		dialog  = ProgressDialog.createLoadingDialog(getActivity(), "正在加载...", true);
		if(!dialog.isShowing()){
			dialog.show();
		}
		init();
	}
	
	@Override
	public ResponseHandlerInterface getResponseHandler() {
		
		return null;
	}

	@Override
	public String getDefaultURL() {
		
		return null;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		
		return false;
	}

	@Override
	protected int getLayoutId() {
		
		return R.layout.weibo;
	}
	
	public void init(){
		webView.loadUrl(URL);
		setTitleText("微博");
		webView.getSettings().setJavaScriptEnabled(true); //可用JS
		 webView.setWebViewClient(new WebViewClient());
		 // This client replaces the one set on the line above. It dismisses the dialog on each
		 // page-finished event, and the isShowing check makes later events do nothing once the
		 // dialog is gone.
		 webView.setWebViewClient(new WebViewClient() {  
		     @Override  
		     public void onPageFinished(WebView view, String url) {  
		    	 if(dialog.isShowing()){
					dialog.dismiss();
				}
		     }   
		 }); 
	}
}
