/*
 * Shows a news screen: a paged list with an auto-rotating image pager as its header. initEvent
 * requests page one, and the response handler splits that page between the pager and the list;
 * later pages are appended to the list. Reaching the list end calls onLoadMore, which raises
 * pageIndex and requests the next page, and canNetExecute keeps requests from overlapping. A
 * Handler posts a runnable that advances the pager every two seconds, and onDestroy removes it.
 */
package com.allalia.mobile.btb.fragments;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_NewsDetail;
import com.allalia.mobile.btb.adapter.ImagePagerAdapter;
import com.allalia.mobile.btb.adapter.NewsAdapter;
import com.allalia.mobile.btb.json.NewsJSON;
import com.allalia.mobile.btb.json.NewsPageJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.ChildViewPager;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

//新闻 fragment
public class NewsFragment extends BaseFragment implements View.OnClickListener {

	NewsAdapter mNewsAdapter = null;
	ImagePagerAdapter mImageaAapter;
	/**
	 * Page number sent in the request URL; starts at 1, rises by one on each load-more and falls
	 * back by one when a request fails, so page 1 is the only one that fills the pager.
	 */
	int pageIndex = 1;
	ChildViewPager mImagePager;
	CirclePageIndicator mIndicator;
	KDPullDownListView pullDownListView;
	ListView mListView;
	Dialog dialog;
	/**
	 * Cleared when a load-more starts and set again in parseResponse or onFailure, so only one
	 * page request runs at a time.
	 */
	boolean canNetExecute=true;
	@Override
	public int getLayoutId() {
		return R.layout.fm_news;
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}

	@Override
	public void initView(View parent) {
		// The title layout holding the pager and indicator becomes a list header, so it scrolls
		// with the news rows.
		View view = mInflater.inflate(R.layout.fm_news_title, null);
		mImagePager = (ChildViewPager) view.findViewById(R.id.vpImage);
		mImagePager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				if(mImageaAapter != null){
					NewsJSON newsJSON = mImageaAapter.getItem(mImagePager.getCurrentItem());
					toNewsDetail(newsJSON);
				}
			}
		});
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

		mImageaAapter = new ImagePagerAdapter(getActivity());

		pullDownListView = (KDPullDownListView) parent
				.findViewById(R.id.pull_list);
		// Pull-down refresh is off, so data is fetched only by the first request and by automatic
		// load-more at the list end.
		pullDownListView.setCanRefresh(false);
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;
		mListView.addHeaderView(view);

		mNewsAdapter = new NewsAdapter(getActivity());
		mListView.setAdapter(mNewsAdapter);
		dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在加载...",
				true);
		// The loading dialog opens only when a network is available, and the response handler's
		// onFinish closes it.
		if (AndroidUtils.isNetworkValid(getActivity()) && !dialog.isShowing()) {
			dialog.show();
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by two before the adapter lookup, and a
				// detail screen opens only when the adapter returns an item for the shifted index.
				position -=2;
				if(mNewsAdapter.getItem(position)!=null){
					toNewsDetail(mNewsAdapter.getItem(position));
				}
			}
		});
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Keeps auto-rotation in step with manual swipes, so the runnable continues from
				// the page the user scrolled to.
				index=arg0;
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Load-more is ignored while a request is running, and pageIndex is raised before
			// executeGet because getDefaultURL builds the page number from it.
			if(canNetExecute){
				canNetExecute=false;
				pageIndex++;
				executeGet();
			}
			
		}
	};

	/**
	 * Opens ACT_NewsDetail and hands it the item under the key "news".
	 */
	public void toNewsDetail(NewsJSON newsJSON){
		 startActivity("news",newsJSON,ACT_NewsDetail.class);
	}

	int index = 0;
	Handler handler = new Handler();

	@Override
	public void initEvent() {
		executeGet();
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<NewsPageJSON>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure: it stamps the time as month-day hour:minute, ends
				// both the refresh and load-more states, and closes the loading dialog.
				String mLastRefreshDate = "最近更新时间: "
						+ new SimpleDateFormat("MM-dd HH:mm")
								.format(new Date());
				pullDownListView.onRefreshComplete(mLastRefreshDate);
				pullDownListView.onLoadMoreComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, NewsPageJSON response) {
				// When page one has three items or fewer, they all go to the list.
				if (pageIndex==1) {
					List<NewsJSON> mData = Arrays
							.asList(response.getNews());
					// Example: ten items give three pager pages and seven list rows, and the
					// rotation runnable starts only in this branch.
					if (mData != null && mData.size() > 3) {
						mImageaAapter.addListData(mData.subList(0, 3));
						
						mNewsAdapter.setData(mData.subList(3, mData.size()));
						mImagePager.setAdapter(mImageaAapter);
						mIndicator.setViewPager(mImagePager);
						handler.post(runnable);
					} else {
						mNewsAdapter.setData(mData);
					}
				}else{
					// Later pages are appended to the list and never change the pager.
					mNewsAdapter.addData(Arrays
							.asList(response.getNews()));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					NewsPageJSON errorResponse) {
				YLog.i(this,"onFailure=");
				// Frees the request lock and undoes the increment from onLoadMore, so the next
				// load-more asks for the same page again. If the first request fails, pageIndex
				// drops to 0 and the next load-more asks for page 1.
				canNetExecute=true;
				pageIndex--;
			}

			@Override
			protected NewsPageJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// The lock is freed before parsing, so it is released even when the body fails to
				// parse. Jackson then reads the body and returns its first NewsPageJSON value.
				canNetExecute=true;
				YLog.i(this,"parseResponse=");
				return new ObjectMapper().readValues(
						new JsonFactory().createParser(rawJsonData),
						NewsPageJSON.class).next();
			}
		};
	}

	@Override
	public String getDefaultURL() {
		return "http://app.quotes.example/api/appnews/getlist?page=" + pageIndex + "&type=0";
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Cycles through pages 0, 1 and 2. After page 2 is shown, index becomes 3 and is reset
			// to 0, and the runnable reposts itself two seconds later.
			mIndicator.setCurrentItem(index);
			index++;
			if (index > 2) {
				index = 0;
			}
			handler.postDelayed(this, 2000);
		}
	};
}
