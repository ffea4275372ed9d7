/*
 * Shows the BTC quote list from the local MainQuotesDb and redraws it when quote-refresh
 * broadcasts arrive. A pull refresh sets the service type to BTC and sends
 * "action_refresh_quotes_hand2". The receiver registered in initView then handles the start and
 * finish broadcasts. On start it may show a loading dialog, and on finish it reloads the BTC rows,
 * stamps and saves the refresh time, and closes the dialog. A tap opens the detail screen, and a
 * long press offers adding the quote to the main quotes. initEvent needs mListView and mAdapter,
 * which initView sets.
 */
package com.allalia.mobile.btb.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_QuotesDeatil;
import com.allalia.mobile.btb.adapter.QuotesAdapter;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.services.QuotesService;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.QuotesUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.widget.ConfirmDialog;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BtcQuotes extends BaseFragment {

	KDPullDownListView pullDownListView;
	ListView mListView;
	QuotesAdapter mAdapter;
	MainQuotesDb mainQuotesDb;
	/**
	 * Ids of all BTC quotes from QuotesUtils. The length of this array is the row count at or
	 * below which a refresh start shows the loading dialog.
	 */
	int[] intBtcId;
	List<QuotesJSON> list;
	List<QuotesJSON> dbList;
	ConfirmDialog mDialog;
	Dialog dialog;
	TextView tv_lastRefreshTime;

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when the fragment returns to view and closes any loading dialog still
		// open, such as one created by an item tap.
		mAdapter.notifyDataSetChanged();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * A pull refresh sets this to false, so that refresh relies on the list's pull indicator
	 * instead of the loading dialog. Nothing in this class sets it back to true.
	 */
	boolean isShowDialog = true;

	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {
		@Override
		public void onRefresh() {
			isShowDialog = false;
			// The type is set first because the finish broadcast reloads this list only while
			// QuotesService.QUOTES_TYPE is BTC.
			QuotesService.setType(Common.BTC_TYPE);
			// 更新ListView数据
			getActivity().sendBroadcast(
					new Intent("action_refresh_quotes_hand2"));
		}

		@Override
		public void onLoadMore() {
		}

	};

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
		return R.layout.fm_quotes;
	}

	@Override
	public void initView(View parent) {
		pullDownListView = (KDPullDownListView) parent
				.findViewById(R.id.mainquotes_pull_list);
		tv_lastRefreshTime = (TextView) parent
				.findViewById(R.id.tv_lastRefreshTime);
		tv_lastRefreshTime.setText(SpUtil.getInstance(getActivity())
				.getLastThreeRefresshTime());
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;
		pullDownListView.setHasMore(false);
		mainQuotesDb = new MainQuotesDb(getActivity());
		intBtcId = QuotesUtils.getInstance(mContext).AllBTCQuotes;
		list = new ArrayList<QuotesJSON>();
		dbList = new ArrayList<QuotesJSON>();
		dbList = mainQuotesDb.getQuotesByType(getActivity(), Common.BTC_TYPE);

		// Replaces the list taken from pullDownListView above. The adapter and both item listeners
		// attach to this view with id list.
		mListView = (ListView) parent.findViewById(R.id.list);
		mAdapter = new QuotesAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		// 设置数据库数据
		mAdapter.setData(dbList);

		// 实例化一个等待框
		dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在加载...",
				true);
		// The receiver is registered here and unregistered in onDestroy, so it listens from view
		// creation until the fragment is destroyed.
		registerBoradcastReceiver();
	}

	@Override
	public void initEvent() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog = ProgressDialog.createLoadingDialog(getActivity(),
						"正在加载...", true);
				if (!dialog.isShowing()) {
					dialog.show();
				}
				// The adapter index is the list position minus one: a tap at position 1 opens
				// adapter item 0, which is passed under the key quotes.
				startActivity("quotes", mAdapter.getItem(position - 1),
						ACT_QuotesDeatil.class);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// A new dialog is built only when Common.mDialogContext is set. Otherwise the
				// dialog from an earlier long press, if there is one, is shown again.
				if (Common.mDialogContext != null) {
					if (mainQuotesDb == null) {
						mainQuotesDb = new MainQuotesDb(getActivity());
					}
					mDialog = LogicUtils.add2MainQuoteDialog(mContext,
							mainQuotesDb, mAdapter.getItem(arg2 - 1));
				}

				if (mDialog != null && !mDialog.isShowing()) {
					try {
						mDialog.show();
					} catch (Exception e) {
						// A dialog whose show call throws is dropped, so the next long press does
						// not retry it.
						mDialog = null;
					}
				}

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("action_refresh_quotes_start")) {
				dbList = new ArrayList<QuotesJSON>();
				dbList = mainQuotesDb.getQuotesByType(getActivity(), Common.BTC_TYPE);
				// Example: with five BTC ids, a database holding five or fewer BTC rows shows the
				// dialog, and six or more rows do not.
				if (QuotesService.QUOTES_TYPE == Common.BTC_TYPE
						&& isShowDialog
						&& (dbList == null || dbList.size() == 0
								|| dbList.size() <= intBtcId.length)) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			} else if (action.equals("action_refresh_quotes_finish")) {
				if (QuotesService.QUOTES_TYPE == Common.BTC_TYPE) {
					// Rows come from the database, not from the broadcast. The same time text goes
					// to the label, the saved preference and the pull header.
					list.clear();
					list = mainQuotesDb.getQuotesByType(mContext, Common.BTC_TYPE);
					mAdapter.setData(list);
					String rtime = "最近更新时间: "
							+ new SimpleDateFormat("MM-dd HH:mm:ss")
									.format(new Date());
					tv_lastRefreshTime.setText(rtime);
					SpUtil.getInstance(getActivity()).setLastThreeRefresshTime(
							rtime);
					pullDownListView.onRefreshComplete(rtime);
					pullDownListView.onLoadMoreComplete();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
	};

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_quotes_start");
		myIntentFilter.addAction("action_refresh_quotes_finish");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

}
