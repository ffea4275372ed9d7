/*
 * Shows one live item passed in the intent under "live" and then calls executeGet, whose response
 * handler replaces mLiveData with the parsed server copy and redraws the same views. updataView
 * fills every view from mLiveData, so both onCreate and onSuccess go through it. getDefaultURL
 * builds the request address from the item's id and type. Taps on the image or either text open
 * ACT_New_Weibo with the item type and, where one applies, a profile URL.
 */
package com.allalia.mobile.btb.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.json.LiveJSON;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.YLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

public class ACT_LiveDetail extends YunActivity implements View.OnClickListener {

	LiveJSON mLiveData;

	@ViewInject(R.id.iv_live_image)
	ImageView iv_pic;
	@ViewInject(R.id.tv_live_type)
	TextView tv_type;
	@ViewInject(R.id.tv_live_name)
	TextView tv_name;
	@ViewInject(R.id.tv_live_time)
	TextView tv_time;
	@ViewInject(R.id.tv_live_content)
	TextView tv_content;
	@ViewInject(R.id.tv_live_content2)
	TextView tv_content2;
	private String Ret_screen_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("第一直播");
		showBackButton(R.drawable.bg_back);
		initListener();
		// This is read before updataView and executeGet because both depend on it; a missing extra
		// leaves mLiveData null, so updataView does nothing and getDefaultURL returns null.
		mLiveData = (LiveJSON) getIntent().getSerializableExtra("live");
		updataView();
		executeGet();
	}

	public void updataView() {
		if (mLiveData != null) {
			tv_name.setText(mLiveData.getScreen_name());
			// Type 1 is shown as a weibo item, and every other type value is shown as news.
			if(mLiveData.getType() == 1){
				tv_type.setText(R.string.weibo_type);
				tv_type.setBackgroundResource(R.drawable.bg_weibo_tips);
			}else {
				tv_type.setText(R.string.news_type);
				tv_type.setBackgroundResource(R.drawable.bg_news_tips);
			}
			// Replaces the T between the date and time parts of the timestamp with a space for
			// display.
			tv_time.setText(mLiveData.getCreate_at().replace("T", " "));
			tv_content.setText(mLiveData.getText());
			
			// The forwarded text appears only for type 1 items with non-empty ret text; every
			// other case hides the view so that text from an earlier update does not stay visible.
			if(mLiveData.getType() == 1){
				if(mLiveData.getRet_text() != null&&!mLiveData.getRet_text().equals("")){
					
					try {
						Ret_screen_name = mLiveData.getRet_screen_name()+":";
						String forwardedText = Ret_screen_name+mLiveData.getRet_text();
						android.text.SpannableStringBuilder style = new SpannableStringBuilder(forwardedText); 
						// Colours only the "name:" prefix blue; for a screen name "abc" the span
						// covers 0 to 4, and the forwarded text after it keeps the default colour.
						style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, Ret_screen_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						tv_content2.setText(style);
						tv_content2.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
				}else{
					tv_content2.setVisibility(View.GONE);
				}
			}else{
				tv_content2.setVisibility(View.GONE);
			}
			
			MyImageLoader.getInstance(mContext).displayImage(
					mLiveData.getProfile_image_url(), iv_pic);
		}
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<LiveJSON>() {

			@Override
			public void onFinish() {

				super.onFinish();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, LiveJSON response) {
				// The server's copy replaces the intent's item, so later clicks and URLs use the
				// refreshed id, type and user ids.
				mLiveData = response;
				updataView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					LiveJSON errorResponse) {
				YLog.i(this, "onFailure=");
			}

			@Override
			protected LiveJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				YLog.i(this, "parseResponse=");
				// readValues yields a stream of LiveJSON values, and next() takes only the first
				// object in the raw response.
				return new ObjectMapper().readValues(
						new JsonFactory().createParser(rawJsonData),
						LiveJSON.class).next();
			}
		};
	}

	@Override
	public String getDefaultURL() {
		if (mLiveData != null)
			return "http://app.example/api/flash/getdetail?id="
					+ mLiveData.getId() + "&type=" + mLiveData.getType();

		return null;
	}

	@Override
	public boolean isCancelButtonAllowed() {

		return false;
	}

	@Override
	protected int getLayoutId() {

		return R.layout.act_live_detail;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public void initListener() {
		tv_content.setOnClickListener(this);
		tv_content2.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Every clicked view opens the same activity; for items that are not type 1, the image and
		// main text add no "URL" extra, so the target reads null for it.
		Intent intent = new Intent(this, ACT_New_Weibo.class);
		switch (arg0.getId()) {
		case R.id.iv_live_image:
			if(mLiveData.getType() == 1){
				intent.putExtra("URL", "http://m.weibo.cn/u/"+mLiveData.getUserid());
			}
			break;
		case R.id.tv_live_content:
			if(mLiveData.getType() == 1){
				intent.putExtra("URL", "http://m.weibo.cn/u/"+mLiveData.getUserid());
			}
			break;
		case R.id.tv_live_content2:
			// The forwarded author's page is used without a type check, since this view is only
			// made visible for type 1 items.
			intent.putExtra("URL", "http://m.weibo.cn/u/"+mLiveData.getRetUserid());
		default:
			break;
		}
		intent.putExtra("type", mLiveData.getType());
		startActivity(intent);
	}

}
