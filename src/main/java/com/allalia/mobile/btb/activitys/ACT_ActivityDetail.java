/*
 * Shows one offline event. It first fills the views from the ActivityJSON passed as the "activity"
 * extra, then calls executeGet, which uses getDefaultURL and getResponseHandler to fetch the
 * event's detail by ID. A successful response replaces mData and redraws through the same
 * updataView. The screen therefore shows the passed data at once and the fetched data afterwards.
 */
package com.allalia.mobile.btb.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.json.ActivityJSON;
import com.allalia.mobile.btb.utils.MyImageLoader;
import com.allalia.mobile.btb.utils.UtilsCommon;
import com.allalia.mobile.btb.utils.YLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Iterator;

import org.apache.http.Header;

public class ACT_ActivityDetail extends YunActivity {

	
	@ViewInject(R.id.iv_activity_detail_pic)
	ImageView iv_pic;
	
	@ViewInject(R.id.tv_activity_city)
	TextView tv_city;
	
	@ViewInject(R.id.tv_activity_address)
	TextView tv_address;
	
	@ViewInject(R.id.tv_activity_bmyq)
	TextView tv_bmyq;
	
	@ViewInject(R.id.tv_activity_phone)
	TextView tv_phone;
	
	@ViewInject(R.id.tv_activity_zbf)
	TextView tv_zbf;
	
	@ViewInject(R.id.tv_activity_time)
	TextView tv_time;
	
	@ViewInject(R.id.tv_activity_detail_title)
	TextView tv_activity_detail_title;
	
	@ViewInject(R.id.wv_activity_dhbj)
	WebView wv_dhbj;
	
	@ViewInject(R.id.tv_activity_price)
	TextView tv_price;
	ActivityJSON mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("线下活动");
		showBackButton(R.drawable.bg_back);
		
		// May be null when the extra is missing; updataView then leaves the views untouched and
		// getDefaultURL yields null.
		mData=(ActivityJSON) getIntent().getSerializableExtra("activity");
		updataView();
		executeGet();
	}
	
	public void updataView(){
		if(mData!=null){
			tv_city.setText(mData.getCity());
			tv_address.setText(mData.getAddress());
			tv_bmyq.setText(mData.getChargeinfo());
			tv_phone.setText(mData.getContactorg());
			tv_zbf.setText(mData.getOrganizers());
			// Turns each 'T' in begindate, such as the one between the date and time parts, into a
			// space for display.
			tv_time.setText(mData.getBegindate().replace("T"," "));
			tv_activity_detail_title.setText(mData.getTitle());
			// Any charge below 1 shows as free; for example, 0 shows "免费" and 30 shows "30元".
			if(mData.getCharge()<1){
				tv_price.setText("免费");
			}else{
				tv_price.setText(mData.getCharge()+"元");
			}
			UtilsCommon.setWebViewData(wv_dhbj, mData.getContent());
			MyImageLoader.getInstance(mContext).displayImage(mData.getSrc(), iv_pic);
		}
		
	}
	
	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<ActivityJSON>(){
			
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, ActivityJSON response) {
				// A null response leaves the data already shown in place.
				if(response!=null){
					mData=response;
					updataView();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					ActivityJSON errorResponse) {
				YLog.i(this, "onFailure=");
			}

			@Override
			protected ActivityJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				YLog.i(this, "parseResponse=");
				ObjectMapper mObjectMapper=new ObjectMapper();
				// Reads the body as a sequence of ActivityJSON values and returns only the first;
				// next() throws if the body holds none.
				Iterator<ActivityJSON> readValues = mObjectMapper.readValues(new JsonFactory().createParser(rawJsonData), ActivityJSON.class);
				return readValues.next();
			}
			
		};
	}

	@Override
	public String getDefaultURL() {
		// The detail URL is built from the ID of the event passed in.
		return mData!=null?("http://app.sample-site.example/api/activities/getdetail?id="+mData.getID()):null;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_activity_detail;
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
}
