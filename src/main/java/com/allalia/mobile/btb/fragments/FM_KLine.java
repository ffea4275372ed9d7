/*
 * Shows a quote's K-line chart in a WebView. initView enables JavaScript, wide viewport, overview
 * mode and zoom, and installs a client that cancels loads with SSL errors. initEvent then loads
 * the URL from the QuotesApiBean given to the constructor.
 */
package com.allalia.mobile.btb.fragments;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.loopj.android.http.ResponseHandlerInterface;

@SuppressLint("ValidFragment")
public class FM_KLine extends BaseFragment {
	WebView mWebview;
	QuotesApiBean mBean;

	@SuppressLint("ValidFragment")
	public FM_KLine(QuotesApiBean bean) {
		mBean = bean;
	}

	public FM_KLine() {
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
	public int getLayoutId() {
		return R.layout.fm_kline;
	}

	@Override
	public void initView(View parent) {
		mWebview = (WebView) parent.findViewById(R.id.webview_kline);

		WebSettings setting = mWebview.getSettings();
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops loading a page whose certificate check failed, instead of
				// proceeding.
				handler.cancel();
			}
		});
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
	}

	@Override
	public void initEvent() {
		updataView(mBean);

	}

	void updataView(QuotesApiBean mBean) {
		// A fragment made with the no-argument constructor has no bean, so nothing is loaded.
		if (mBean != null) {
			mWebview.loadUrl(mBean.getKLine());
		}
		// Installing a new client replaces the SSL-cancelling client set in initView.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
		
			}
		});
	}
}
