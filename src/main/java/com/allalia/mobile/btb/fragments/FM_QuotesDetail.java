/*
 * Shows the order-book depth of one quotes source in a pull-to-refresh list. initEvent and each
 * pull-down refresh call executeGet, and getDefaultURL supplies mBean's depth API after it sets
 * browser-like headers and a network-dependent timeout on the shared client. The response handler
 * parses the raw body with QuotesUtils, picking a parser by source ID, and then either fills the
 * adapter or shows the no-data button. isRefresh is shared between the refresh listener and the
 * handler so the loading dialog stays hidden during a pull refresh. On resume, a marquee that
 * opens login is shown only when PersonalDB has no rows.
 */
package com.allalia.mobile.btb.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_Login;
import com.allalia.mobile.btb.adapter.QuotesDetailAdapter;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.PersonalDB;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesDepthBean;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.QuotesUtils;
import com.allalia.mobile.btb.widget.ConfirmDialog;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.allalia.mobile.btb.widget.MarqueeTextView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 行情细节界面
 */
@SuppressLint("ValidFragment")
public class FM_QuotesDetail extends BaseFragment {

	/**
	 * True while a pull-to-refresh runs, so the loading dialog stays hidden. It is reset when the
	 * request finishes, whatever its result.
	 */
	boolean isRefresh = false;
	/** 正在加载 */
	private Dialog dialog;

	/** 无数据时显示按钮 */
	Button btn_details_noData;

	KDPullDownListView pullDownListView;
	ConfirmDialog mDialog;
	ListView list;

	MarqueeTextView MarqueeTextView;

	QuotesJSON mQuotesData;
	QuotesApiBean mBean;
	QuotesDetailAdapter mAdapter;
	ConfirmDialog confirmDialog;
	MainQuotesDb mainQuotesDb;// 自选数据库
	PersonalDB personalDB;
	WarningDb mWarningDb;

	/**
	 * The no-argument constructor leaves mQuotesData and mBean null, in which case getDefaultURL
	 * returns null.
	 */
	public FM_QuotesDetail() {

	}

	@SuppressLint("ValidFragment")
	public FM_QuotesDetail(QuotesJSON data, QuotesApiBean bean) {
		this.mQuotesData = data;
		this.mBean = bean;
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<List<QuotesDepthBean>>() {

			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// 成功、无数据或失败都结束下拉刷新
				isRefresh = false;
				pullDownListView.onRefreshComplete();
				pullDownListView.onLoadMoreComplete();
			}

			@Override
			public void onStart() {
				// The dialog appears only when it is not already showing and the request is not a
				// pull refresh, such as the first load.
				if (!dialog.isShowing()) {
					if (!isRefresh)
						dialog.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, List<QuotesDepthBean> response) {
				// The typed response argument is null because parseResponse returns null, so the
				// body is parsed here from rawJsonResponse.
				List<QuotesDepthBean> listBean = QuotesUtils.getInstance(
						mContext).getQuotesDepthList(mBean, rawJsonResponse);
				// some exchanges need a dedicated depth parser
				switch (mBean.getID()) {
				case 1001:
					listBean = QuotesUtils.getInstance(mContext)
							.getQuotesDepthListByOrder(mBean, rawJsonResponse);
					break;
				case 1007:
					listBean = QuotesUtils.getInstance(mContext)
							.getQuotesDepthListByOrder(mBean, rawJsonResponse);
					break;
				case 1071:
					listBean = QuotesUtils.getInstance(mContext)
							.resBTCBitfinexDepth(mBean, rawJsonResponse);
					break;
				case 1089:
					listBean = QuotesUtils.getInstance(mContext)
							.resBTCBTCEDepth(mBean, rawJsonResponse);
					break;
				case 1093:
					listBean = QuotesUtils.getInstance(mContext)
							.resBTCBitfinexDepth(mBean, rawJsonResponse);
					break;
				case 2014:
					listBean = QuotesUtils.getInstance(mContext)
							.getQuotesDepthListByOrder(mBean, rawJsonResponse);
					break;
				case 2072:
					listBean = QuotesUtils.getInstance(mContext)
							.resBTCBitfinexDepth(mBean, rawJsonResponse);
					break;
				case 2090:
					listBean = QuotesUtils.getInstance(mContext)
							.resLTCBTCEDepth(mBean, rawJsonResponse);
					break;
				case 2094:
					listBean = QuotesUtils.getInstance(mContext)
							.resBTCBitfinexDepth(mBean, rawJsonResponse);
					break;
				default:
					break;
				}
				// A null or empty result hides the list and shows the no-data button; data shows
				// the list again. Only data updates the refresh time.
				if (listBean != null && listBean.size() != 0) {
					mAdapter.setData(listBean);
					list.setVisibility(View.VISIBLE);
					btn_details_noData.setVisibility(View.GONE);
					// The timestamp comes from the device clock, formatted as month-day and
					// hour:minute:second with no year.
					String currentRefreshDate = "最近更新时间: "
							+ new SimpleDateFormat("MM-dd HH:mm:ss")
									.format(new Date());
					pullDownListView.setCurrentRefreshDate(currentRefreshDate);
				} else {
					list.setVisibility(View.GONE);
					btn_details_noData.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					List<QuotesDepthBean> errorResponse) {
				// A failed request is displayed the same way as an empty result.
				list.setVisibility(View.GONE);
				btn_details_noData.setVisibility(View.VISIBLE);

			}

			@Override
			protected List<QuotesDepthBean> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Parsing happens in onSuccess instead, so the library hands null to the typed
				// result.
				return null;
			}
		};
	}

	@Override
	public String getDefaultURL() {
		// The timeout is 1000 ms on Wi-Fi and 3000 ms otherwise.
		if (AndroidUtils.isWifiNetworkValid(mContext)) {
			asyncHttpClient.setTimeout(1000);
		} else {
			asyncHttpClient.setTimeout(3000);
		}
		// The headers mimic a desktop browser and are added to the shared client each time the URL
		// is requested.
		asyncHttpClient
				.addHeader("Accept",
						"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		asyncHttpClient.addHeader("Accept-Encoding", "gzip,deflate,sdch");
		asyncHttpClient.addHeader("Connection", "keep-alive");
		asyncHttpClient
				.addHeader("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
		asyncHttpClient.addHeader("Cache-Control", "max-age=0");
		asyncHttpClient.setRedirectHandler(null);
		return mBean != null ? mBean.getDepthApi() : null;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fm_quotes_detail;
	}

	@SuppressLint("NewApi")
	@Override
	public void initView(View parent) {
		pullDownListView = (KDPullDownListView) parent
				.findViewById(R.id.quotesdetail_list);
		btn_details_noData = (Button) parent
				.findViewById(R.id.btn_details_noData);
		pullDownListView.setRefreshListioner(refreshListene);
		list = pullDownListView.mListView;
		// Load-more is turned off, which matches the empty onLoadMore.
		pullDownListView.setHasMore(false);
		mainQuotesDb = new MainQuotesDb(getActivity());
		personalDB = new PersonalDB(getActivity());
		mWarningDb = new WarningDb(getActivity());
		dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在加载中...",
				true);
		View title = mInflater.inflate(R.layout.fm_quotes_detail_head, null);
		// The header view and the adapter go on the view with id list, which replaces the
		// reference taken from pullDownListView.
		list = (ListView) parent.findViewById(R.id.list);
		list.addHeaderView(title);
		MarqueeTextView = (MarqueeTextView) parent
				.findViewById(R.id.MarqueeTextView);

		mAdapter = new QuotesDetailAdapter(getActivity());
		list.setAdapter(mAdapter);

		MarqueeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ACT_Login.class);
				getActivity().startActivity(intent);
			}
		});

	}

	/**
	 * Only dismisses the loading dialog on the UI thread; any exception, such as when no activity
	 * is attached, is swallowed.
	 */
	void updataView(QuotesJSON data) {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (dialog.isShowing())
						dialog.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void initEvent() {
		executeGet();
	}

	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {
		@Override
		public void onRefresh() {
			// Set before executeGet so that onStart skips the loading dialog.
			isRefresh = true;
			executeGet();
		}

		@Override
		public void onLoadMore() {
		}

	};

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// If PersonalDB returns at least one row, the login marquee is hidden; a null or empty
		// result shows it.
		if (personalDB.getAllData() != null
				&& personalDB.getAllData().size() != 0) {
			MarqueeTextView.setVisibility(View.GONE);
		} else {
			MarqueeTextView.setVisibility(View.VISIBLE);
		}
	}

}
