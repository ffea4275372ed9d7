/*
 * Shows a live news list fetched as JSON over HTTP, with a loading dialog and pull-down refresh.
 * initEvent makes the first request through executeGet, and the pull-down listener sets isRefresh
 * before making the next one. getDefaultURL picks the endpoint from isRefresh and lastRefreshTime
 * and stamps requestTime. The response handler parses the body with Jackson, copies requestTime
 * into lastRefreshTime on success, and either replaces the list or adds to it. onFinish closes the
 * pull header and the dialog after a success or a failure.
 */
package com.allalia.mobile.btb.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_New_Weibo;
import com.allalia.mobile.btb.adapter.LiveAdapter;
import com.allalia.mobile.btb.json.LiveJSON;
import com.allalia.mobile.btb.json.LivePageJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Shows the live news feed. The first load replaces the list; each pull-down refresh asks only for
 * items newer than the last request that succeeded and puts them on top.
 */
public class FirstLiveNewsFragment extends BaseFragment {

	KDPullDownListView pullDownListView;
	ListView mListView;
	LiveAdapter mAdapter;
	Dialog dialog;
	/**
	 * False only for the first load, so that result replaces the adapter data; onRefresh sets it
	 * to true and nothing clears it, so every later success adds to the list instead.
	 */
	boolean isRefresh = false;

	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {

		@Override
		public void onRefresh() {
			isRefresh = true;
			executeGet();
		}

		@Override
		public void onLoadMore() {
		}

	};
	/**
	 * Written only in onSuccess, from requestTime, so it holds the yyyy-MM-dd HH:mm:ss form that
	 * getDefaultURL produces.
	 */
	String lastRefreshTime = null;
	/**
	 * Overwritten each time getDefaultURL builds a URL; it becomes lastRefreshTime only if that
	 * request then succeeds.
	 */
	String requestTime;

	@Override
	public int getLayoutId() {
		return R.layout.fm_live;
	}

	@Override
	public void initView(View parent) {
		dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在加载...",
				true);
		// The dialog is shown only when AndroidUtils reports a usable network, so an offline start
		// shows the list without it.
		if (AndroidUtils.isNetworkValid(getActivity())) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		pullDownListView = (KDPullDownListView) parent
				.findViewById(R.id.pull_list);
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;
		// No paging: setHasMore(false) matches the empty onLoadMore.
		pullDownListView.setHasMore(false);

		mAdapter = new LiveAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-down header
				if (mAdapter.getItem(position - 1) != null) {
					// Opens ACT_New_Weibo with a profile address built from the tapped item's user
					// id, passed under the key "URL".
					startActivity(
							"URL",
							"http://m.weibo.cn/u/"
									+ (mAdapter.getItem(position - 1)
											.getUserid()), ACT_New_Weibo.class);
				}
			}
		});
	}

	@Override
	public void initEvent() {
		executeGet();
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<LivePageJSON>() {

			@Override
			public void onFinish() {
				super.onFinish();
				// The label uses MM-dd HH:mm and the time the response finished, not requestTime.
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				String label = "最近更新时间: " + format.format(new Date());
				pullDownListView.onRefreshComplete(label);
				pullDownListView.onLoadMoreComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, LivePageJSON response) {
				YLog.i(this, "onSuccess=" + response.getTotle());
				lastRefreshTime = requestTime;
				List<LiveJSON> list = Arrays.asList(response.getLives());
				if (isRefresh) {
					mAdapter.addData(list, 0);
				} else {
					mAdapter.setData(list);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					LivePageJSON errorResponse) {
				YLog.i(this, "onFailure=");
			}

			@Override
			protected LivePageJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// readValues iterates over the JSON values in the text, and next() binds only the
				// first to LivePageJSON; isFailure is not checked, so error bodies are parsed the
				// same way.
				return new ObjectMapper().readValues(
						new JsonFactory().createParser(rawJsonData),
						LivePageJSON.class).next();
			}

		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getDefaultURL() {
		String url = "";
		if (isRefresh && lastRefreshTime != null) {
			// lastRefreshTime holds the time of the last request that succeeded (set in onSuccess),
			// so each refresh asks for items since then; until one succeeded, the full list is asked.
			url = "http://app.sample-host.example/api/flash/getRefresh?lasttime=" + lastRefreshTime;
		} else {
			url = "http://app.sample-host.example/api/flash/getflash";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The stamp is taken as the URL is built, before the reply arrives, so the next refresh's
		// lasttime reaches back to when this request started, not when it ended.
		requestTime = format.format(new Date());
		return url;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}
}
