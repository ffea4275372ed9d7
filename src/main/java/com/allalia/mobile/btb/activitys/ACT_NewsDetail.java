/*
 * Shows one news article (title, source, time, click count, an HTML body in a WebView and a
 * picture) and lets the user share it through the social share board. The article arrives either
 * as a serialized NewsJSON in the "news" extra, or as the "NewsId" and "Title" extras. In the
 * second case updataView fetches the detail JSON by id and fills the same views from the callback.
 * onCreate and onNewIntent both read the extras and then call updataView, so a reused instance
 * refreshes from the new intent. isPush records which path was taken, and isShow tracks the share
 * board so that back and onStop can close it.
 */
package com.allalia.mobile.btb.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.json.NewsJSON;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.UMengSocialUtils;
import com.allalia.mobile.btb.utils.UtilsCommon;
import com.allalia.mobile.btb.utils.YLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import org.apache.http.Header;

public class ACT_NewsDetail extends YunActivity implements View.OnClickListener {

	/**
	 * Handler for the base class's request flow. The body is parsed with Jackson into one
	 * NewsJSON, which on success replaces mNewsData and redraws the views; failures are only
	 * logged.
	 */
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<NewsJSON>() {

			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					NewsJSON response) {
				mNewsData = response;
				updataView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, NewsJSON errorResponse) {
				YLog.i(this, "onFailure=");
			}

			protected NewsJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				YLog.i(this, "parseResponse=");
				// readValues yields an iterator over the parser's values and next() takes the
				// first, so a body holding several JSON objects keeps only the first.
				return new ObjectMapper().readValues(
						new JsonFactory().createParser(rawJsonData), NewsJSON.class).next();
			}
		};
	}

	public String getDefaultURL() {
		// The id is chosen by priority: the loaded article's id, else the NewsId extra, else 0
		// when neither is present.
		return mNewsData != null ? "http://app.newsapp.example/api/appnews/getdetail?id=" + mNewsData.getId() : (NewsId != null?"http://app.newsapp.example/api/appnews/getdetail?id=" + NewsId : "http://app.newsapp.example/api/appnews/getdetail?id=" + 0);

	}

	private UMengSocialUtils mSocialUtils;
	private UMSocialService mController = null;
	/**
	 * Detail URL built in updataView for the id-only path. It is also what the WebView loads when
	 * that request fails or its body can't be parsed.
	 */
	String Url;
	@ViewInject(R.id.iv_news_detail_pic)
	ImageView iv_pic;
	@ViewInject(R.id.tv_news_detail_content)
	WebView wv_content;
	@ViewInject(R.id.tv_news_detail_title)
	TextView tv_title;
	@ViewInject(R.id.tv_news_detail_plat)
	TextView tv_plat;
	@ViewInject(R.id.tv_news_detail_time)
	TextView tv_time;
	@ViewInject(R.id.tv_news_detail_brower)
	TextView tv_brower;
	SmsShareContent smsShareContent;
	QQShareContent qqShareContent;
	QZoneShareContent qzone;
	NewsJSON mNewsData;
	String NewsId;
	String Title;
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// setIntent must come first so the getIntent calls below read the new extras rather than
		// those of the intent that first started the activity.
		this.setIntent(intent);
		mNewsData =  (NewsJSON)this.getIntent().getSerializableExtra("news");
		NewsId = this.getIntent().getStringExtra("NewsId");
		Title = getIntent().getStringExtra("Title");
		updataView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSocialUtils = UMengSocialUtils.getInstance();
		mController = UMengSocialUtils.getSocialService();
		mController.getConfig().closeToast();
		UMengSocialUtils.addQQSsoHandler(getActivity());
		UMengSocialUtils.addQZoneSsoHandler(getActivity());
		UMengSocialUtils.addSMSHandler();
		UMengSocialUtils.addQQSsoHandler(getActivity());
		UMengSocialUtils.addQZoneSsoHandler(getActivity());
		UMengSocialUtils.addEmailHandler();
		UMengSocialUtils.addUMWXHandler(getActivity());
		UMengSocialUtils.addUMWXHandlerCircle(getActivity());
		qzone = new QZoneShareContent();
		qqShareContent = new QQShareContent();
		smsShareContent = new SmsShareContent();
		// The board listener keeps isShow in step with the share board, and onKeyDown and onStop
		// read it to dismiss the board.
		mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {
			@Override
			public void onShow() {
				isShow = true;
			}

			@Override
			public void onDismiss() {
				isShow = false;
			}
		});
		this.setTitleText("新闻资讯");
		this.showBackButton(R.drawable.bg_back);
		
		rightIBtn = this.titleLayout.createRightIBtn(R.drawable.iv_share);
		// Clicks on this share button are handled by this activity's onClick.
		rightIBtn.setOnClickListener(this);

		mNewsData =  (NewsJSON)this.getIntent().getSerializableExtra("news");
		NewsId = this.getIntent().getStringExtra("NewsId");
		Title = this.getIntent().getStringExtra("Title");
		updataView();
		// A further request through executeGet is made only when the article came in the intent;
		// the id-only path already fetches inside updataView.
		if(mNewsData != null){
			executeGet();
		}
	}

	boolean isShow;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the share board is up, back closes the board and consumes the key instead of
		// leaving the activity.
		if (isShow && keyCode == KeyEvent.KEYCODE_BACK) {
			mController.dismissShareBoard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.d("DEBUG","dateils onStop");
		if(isShow)
		{
			mController.dismissShareBoard();
		}
	}

	boolean isPush  = false;
	/**
	 * Fills the views from mNewsData when present. Otherwise, given both NewsId and Title, it
	 * shows the title at once and loads the rest over HTTP. With no data and a missing id or title
	 * nothing is shown, but isPush is still set to true.
	 */
	public void updataView() {
		if(mNewsData == null)
		{
			isPush = true;
		}
		else
		{
			isPush = false;
		}
		if (mNewsData != null) 
		{
			tv_title.setText(mNewsData.getTitle());
			tv_plat.setText(mNewsData.getSource());
			// Replaces the "T" separator between date and time in the server timestamp with a
			// space.
			tv_time.setText(mNewsData.getCreateTime().replace("T", " "));
			tv_brower.setText(mNewsData.getClick() + "");
			// NewsTitle is kept for the share texts built in onClick.
			NewsTitle =mNewsData.getTitle();
			
			UtilsCommon.setWebViewData(wv_content, mNewsData.getContent());
			MyImageLoader.getInstance(mContext).displayImage(mNewsData.getSmallSrc(),
					iv_pic);
		}
		else
		{
			if(NewsId == null || Title == null)
			{
				return;
			}
			tv_title.setText(Title);
			Url = "http://app.newsapp.example/api/appnews/getdetail?id=" +  NewsId;
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) 
				{
					try{
						// The parsed result becomes mNewsData, so a later share click can use it;
						// isPush stays true because it was set before the request.
						mNewsData = new ObjectMapper().readValue(new JsonFactory().createParser(responseString), NewsJSON.class);
						tv_title.setText(mNewsData.getTitle());
						tv_plat.setText(mNewsData.getSource());
						tv_time.setText(mNewsData.getCreateTime().replace("T", " "));
						tv_brower.setText(mNewsData.getClick() + "");
						NewsTitle =mNewsData.getTitle();
						UtilsCommon.setWebViewData(wv_content, mNewsData.getContent());
						MyImageLoader.getInstance(mContext).displayImage(mNewsData.getSmallSrc(),
								iv_pic);
					}catch(Exception e)
					{
						// Any parse or view error here falls back to loading the request URL
						// itself into the WebView.
						UtilsCommon.setWebViewData(wv_content, Url);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
					UtilsCommon.setWebViewData(wv_content, Url);
				}
			});

		}
	}

	// Checks whether a running task has one of this app's activities on top
	public Boolean appIsRuning()
	{
		boolean flag = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 running tasks and stops at the first whose top activity
		// belongs to this package.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : taskList) 
		{
			if (info.topActivity.getPackageName().equals("com.allalia.mobile.btb")) 
			{
				Log.d("DEBUG", "activity name  = " + info.topActivity.getClassName());
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Opened without news data (e.g. from a push): go back to the main screen
		if(isPush)
		{
			this.startActivity(MainTabActivity.class);
		}
	}
	ImageView rightIBtn;
	private String NewsTitle;
	private String NewsUrl;
	private String mShareContent;

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_news_detail;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Push SDK session tracking follows the activity's resume and pause.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image_button:
			if(mNewsData != null)
			{
				// The share links below are built from the loaded article's id, which overwrites
				// NewsId.
				NewsId = mNewsData.getId()+"";
			}
			else
			{
				// 详情还没加载到（请求失败或未返回）时没有可分享的内容
				break;
			}
			// Each platform gets its own content object with title, description, article link and
			// picture; setShareMedia registers each one with the shared controller before the
			// board opens.
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle(NewsTitle);
			// Every share target below reads mNewsData, which the check above ensures is loaded.
			qqShareContent.setShareContent(mNewsData.getDescription());
			qqShareContent.setTargetUrl("http://www.newsapp.example/new/detail/"
									+ NewsId);
			qqShareContent.setShareImage(new UMImage(mContext, mNewsData
					.getSmallSrc()));
			mController.setShareMedia(qqShareContent);

			QZoneShareContent QQZoneShareCotent = new QZoneShareContent();
			QQZoneShareCotent.setTitle(NewsTitle);
			QQZoneShareCotent.setShareContent(mNewsData.getDescription());
			QQZoneShareCotent.setTargetUrl("http://www.newsapp.example/new/detail/"
									+ NewsId);
			QQZoneShareCotent.setShareImage(new UMImage(mContext, mNewsData
					.getSmallSrc()));
			mController.setShareMedia(QQZoneShareCotent);

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(mNewsData.getDescription());
			weixinContent.setTitle(NewsTitle);
			weixinContent
					.setTargetUrl("http://newsapp.example/new/detail/"
							+ NewsId);
			weixinContent.setShareImage

			(new UMImage(mContext, mNewsData
					.getSmallSrc()));
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(mNewsData.getDescription());
			circleMedia.setTitle(NewsTitle);
			circleMedia.setTargetUrl("http://www.newsapp.example/new/detail/"
									+ NewsId);
			circleMedia.setShareImage(new UMImage(mContext, mNewsData
					.getSmallSrc()));
			mController.setShareMedia(circleMedia);

			// The SMS text and the general share content each put the title and the article link
			// into a single string.
			mController.setShareMedia(UMengSocialUtils.setSMSContent(
					getActivity(),
							"#比特帮比特币社交APP#  "
									+ NewsTitle
									+ "http://www.newsapp.example/new/detail/"
									+ NewsId, null));
			mController.setShareContent("#比特帮比特币社交APP#"
					+ NewsTitle 
					+ "   详情猛戳http://www.newsapp.example/new/detail/"
					+ NewsId);
			
			mController.setShareImage(new UMImage(mContext, mNewsData.getSmallSrc
					()));
			
			// Opens the share board; its onShow callback then sets isShow.
			mController.openShare(getActivity(), false);
			break;
		}
	}
	
	
}
