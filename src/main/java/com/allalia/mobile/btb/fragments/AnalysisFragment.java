/*
 * Shows a paged news list with pull-to-refresh and automatic load-more. getDefaultURL builds the
 * URL from pageIndex. onRefresh resets pageIndex to 1, onLoadMore advances it, and both skip while
 * canNetExecute is false. The response handler parses the body into NewsPageJSON and either
 * replaces the adapter data (page 1) or appends to it. On failure it steps pageIndex back. The
 * handler relies on the dialog and pullDownListView created in initView.
 */
package com.allalia.mobile.btb.fragments;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_NewsDetail;
import com.allalia.mobile.btb.adapter.NewsAdapter;
import com.allalia.mobile.btb.json.NewsPageJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.Header;

public class AnalysisFragment extends BaseFragment {
	Dialog dialog;
	ViewPager mImagePager;
	CirclePageIndicator mIndicator;

	KDPullDownListView pullDownListView;
	ListView mListView;
	NewsAdapter mNewsAdapter = null;
	int pageIndex = 1;
	/**
	 * Cleared by onRefresh and onLoadMore before a request and set again in parseResponse or
	 * onFailure, so only one page request runs at a time.
	 */
	boolean canNetExecute = true;

	@Override
	public int getLayoutId() {
		return R.layout.fm_analysis;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView(View view) {
		// The loading dialog is shown only when the network is usable and it is not already up.
		// onSuccess or onFinish dismisses it.
		dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在加载...",
				true);
		if (!dialog.isShowing()&&AndroidUtils.isNetworkValid(getActivity()))
			dialog.show();

		pullDownListView = (KDPullDownListView) view
				.findViewById(R.id.pull_list);
		pullDownListView.setAutoLoadMore(true);// 设置自动加载更多。
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;

		mNewsAdapter = new NewsAdapter(getActivity());
		mListView.setAdapter(mNewsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter positions here, so a tap at list
				// position 1 opens adapter item 0.
				position--;
				if (mNewsAdapter.getItem(position) != null) {
					startActivity("news", mNewsAdapter.getItem(position),
							ACT_NewsDetail.class);
				}
			}
		});

	}

	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {

		@Override
		public void onRefresh() {
			// Drops the gesture while a request is in flight, so a refresh cannot overlap a
			// load-more.
			if (canNetExecute) {
				canNetExecute = false;
				// Going back to page 1 makes onSuccess replace the list rather than append to it.
				pageIndex = 1;
				executeGet();
			}
		}

		@Override
		public void onLoadMore() {
			if (canNetExecute) {
				canNetExecute = false;// 同步下拉和 加载更多导致的刷新请求
				// Example: after pages 1 and 2 are shown, pageIndex becomes 3. If that request
				// fails, onFailure sets it back to 2.
				pageIndex++;
				executeGet();
			}
		}
	};

	@Override
	public void initEvent() {
		// The first load uses the initial pageIndex of 1. Unlike onRefresh and onLoadMore, it
		// leaves canNetExecute unchanged.
		executeGet();
	}

	@Override
	public String getDefaultURL() {
		// The page parameter comes from pageIndex, so pageIndex must be set before the request is
		// made.
		return "http://api.newsfeed.example/api/appnews/getlist?page=" + pageIndex
				+ "&type=7";
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<NewsPageJSON>() {

			@Override
			protected NewsPageJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// The flag is reset before parsing, so it is true again even if parsing throws.
				canNetExecute = true;
				YLog.i(this, "parseResponse=");
				ObjectMapper objectMapper = new ObjectMapper();
				JsonFactory jf = new JsonFactory();
				// readValues treats the body as a sequence of JSON values, and it.next() keeps
				// only the first one.
				Iterator<NewsPageJSON> it = objectMapper.readValues(
						jf.createParser(rawJsonData), NewsPageJSON.class);
				return it.next();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
				String currentRefreshDate = "最近更新时间: "
						+ new SimpleDateFormat("MM-dd HH:mm").format(new Date());
				// Both pull states are ended because the handler does not know whether a refresh
				// or a load-more started the request.
				pullDownListView.onRefreshComplete(currentRefreshDate);
				pullDownListView.onLoadMoreComplete();

				if (dialog.isShowing())
					dialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, NewsPageJSON response) {
				// Page 1 replaces the adapter contents and any later page appends its news items
				// after the existing ones.
				if (pageIndex == 1) {
					mNewsAdapter.setData(Arrays.asList(response.getNews()));
				} else {
					mNewsAdapter.addData(Arrays.asList(response.getNews()));
				}
				if (dialog.isShowing())
					dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					NewsPageJSON errorResponse) {
				YLog.i(this, "onFailure=");
				canNetExecute = true;
				// Undoes onLoadMore's increment, so the next load-more asks for the same page
				// again: a failed page 3 leaves pageIndex at 2, and the retry requests 3.
				pageIndex--;
			}
		};
	}
}
