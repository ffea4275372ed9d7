/*
 * Shows a paged grid of activities fetched as JSON. getDefaultURL builds the request URL from
 * pageIndex. The handler from getResponseHandler parses the body with Jackson, sorts the
 * activities newest first and fills the adapter. initEvent fetches the first page, and each footer
 * pull raises pageIndex and fetches again. A failed request lowers pageIndex back.
 */
package com.allalia.mobile.btb.fragments;

import android.view.View;
import android.widget.GridView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.PhotoWallAdapter;
import com.allalia.mobile.btb.json.ActivityJSON;
import com.allalia.mobile.btb.json.ActivityPageJSON;
import com.allalia.mobile.btb.utils.DateUtils;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.PullToRefreshView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;

public class FM_OffActivity extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	GridView mGridView;
	PhotoWallAdapter mAdapter;

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<ActivityPageJSON>() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ActivityPageJSON response) {
				YLog.i(this, "onSuccess" + response.getTotle());
				List<ActivityJSON> mdata = Arrays.asList(response.getActivities());
				if (mdata != null && mdata.size() > 0) {
					// Sorts by begin date, newest first. Equal dates keep the server's order.
					Collections.sort(mdata, new Comparator<ActivityJSON>() {

						@Override
						public int compare(ActivityJSON lhs, ActivityJSON rhs) {
							Date date1 = DateUtils.strToDate(lhs.getBegindate());
							Date date2 = DateUtils.strToDate(rhs.getBegindate());
							return date2.compareTo(date1);
						}
					});
					// Page 1 replaces the grid's data and later pages append. For example, a
					// footer pull on page 1 requests page 2, whose activities go after the
					// existing ones.
					if (pageIndex == 1) {
						mAdapter.setData(mdata);
					} else {
						mAdapter.addData(mdata);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					ActivityPageJSON errorResponse) {
				YLog.i(this, "onFailure=");
				// Undoes the increment from the footer pull, so the next pull asks for the same
				// page again. For example, a failed page 2 drops back to 1, and the next pull
				// retries 2.
				pageIndex--;
			}

			@Override
			protected ActivityPageJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				YLog.i(this, "parseResponse=");
				ObjectMapper mapper = new ObjectMapper();
				JsonFactory factory = new JsonFactory();
				MappingIterator<ActivityPageJSON> mValues = mapper.readValues(factory.createParser(rawJsonData),
						ActivityPageJSON.class);
				// readValues gives an iterator over the JSON values in the body, and only the
				// first is returned as the page.
				return mValues.next();
			}
		};
	}

	/**
	 * Page numbers start at 1, and getDefaultURL reads this value each time a URL is built.
	 */
	int pageIndex = 1;
	int pageCount = 0;
	List<ActivityJSON> mListData = new ArrayList<ActivityJSON>();

	@Override
	public String getDefaultURL() {
		// The city parameter is always sent empty, so only the page number varies between
		// requests.
		return "http://app.coinboard.example/api/activities/getlist?page=" + pageIndex + "&city=";
	}

	ExecutorService mExecutors = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fm_off_activity;
	}

	@Override
	public void initView(View parent) {
		mAdapter = new PhotoWallAdapter(getActivity());
		mPullToRefreshView = (PullToRefreshView) parent.findViewById(R.id.main_pull_refresh_view);
		mGridView = (GridView) parent.findViewById(R.id.gridview);
		mGridView.setAdapter(mAdapter);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void initEvent() {
		executeGet();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageIndex++;
		executeGet();
		// Clears the footer state once the current message finishes, without waiting for the
		// response.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 0);
	}

}
