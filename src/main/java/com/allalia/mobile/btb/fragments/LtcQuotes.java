/*
 * Lists quotes of type LTC_TYPE read from MainQuotesDb and refreshes them through broadcasts
 * rather than its own request, so its response handler and URL are null. A pull-down sets
 * QuotesService's type to LTC_TYPE and broadcasts a refresh request. The receiver registered in
 * initView then reacts to the start and finish broadcasts only while that shared static type is
 * LTC_TYPE. On start it may show the loading dialog; on finish it reloads rows from the database,
 * updates and saves the refresh label, and closes the pull header and dialog.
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

/**
 * 莱特币行情
 */

public class LtcQuotes extends BaseFragment {
	ListView mListView;
	QuotesAdapter mAdapter;
	List<QuotesJSON> list;
	List<QuotesJSON> dbList;
	int[] intLtcId;// ltc 用到的所有id
	MainQuotesDb mainQuotesDb;
	View parent;
	Dialog dialog;
	/**
	 * True until the first pull-down; onRefresh clears it and nothing sets it back, so after that
	 * the start broadcast never shows the dialog.
	 */
	boolean isShowDialog = true;
	TextView tv_lastRefreshTime;
	ConfirmDialog mDialog;
	KDPullDownListView pullDownListView;
	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {

		@Override
		public void onRefresh() {
			isShowDialog = false;
			QuotesService.setType(Common.LTC_TYPE);
			getActivity().sendBroadcast(
					new Intent("action_refresh_quotes_hand2"));

		}

		@Override
		public void onLoadMore() {
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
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
		return R.layout.fm_quotes;
	}

	@Override
	public void initView(View parent) {
		this.parent = parent;
		pullDownListView = (KDPullDownListView) parent
				.findViewById(R.id.mainquotes_pull_list);
		tv_lastRefreshTime = (TextView) parent
				.findViewById(R.id.tv_lastRefreshTime);
		// Restores the label saved by the last finish broadcast, so the time survives recreating
		// the fragment.
		tv_lastRefreshTime.setText(SpUtil.getInstance(getActivity())
				.getLastThreeRefresshTime());
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;
		pullDownListView.setHasMore(false);
		 mainQuotesDb = new MainQuotesDb(getActivity());
		list = new ArrayList<QuotesJSON>();
		intLtcId =
		QuotesUtils.getInstance(mContext).AllLTCQuotes;
		dbList = new ArrayList<QuotesJSON>();
		 // Rows already in the database are shown at once, before any refresh broadcast arrives.
		 dbList=mainQuotesDb.getQuotesByType(getActivity(), Common.LTC_TYPE);
		mListView = (ListView) parent.findViewById(R.id.list);
		mAdapter = new QuotesAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mainQuotesDb = new MainQuotesDb(getActivity());

		mAdapter.setData(dbList);
		dialog = ProgressDialog.createLoadingDialog(getActivity(), "正在加载...",
				true);
		// The receiver is registered on the activity, which is why onDestroy unregisters it
		// through getActivity().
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
				// The dialog is dismissed right after startActivity returns, and onResume
				// dismisses it again if it is still up when the user comes back.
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

				// A new dialog is built only when Common.mDialogContext is set; otherwise mDialog
				// keeps whatever an earlier long-click left in it, possibly null.
				if (Common.mDialogContext != null) {
					mDialog = LogicUtils.add2MainQuoteDialog(mContext,
							mainQuotesDb, mAdapter.getItem(arg2 - 1));
				}

				if (mDialog != null) {
					if (!mDialog.isShowing()) {
						try {
							mDialog.show();
						} catch (Exception e) {
							// If show() throws, mDialog is dropped so the next long-click does not
							// reuse it.
							mDialog = null;
						}
					}
				}

				// Returning true consumes the long-click, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_refresh_quotes_start")) {
				// The receiver reads no extras from the intent, so the static
				// QuotesService.QUOTES_TYPE, set to LTC_TYPE in onRefresh, decides whether this
				// fragment reacts.
				if (QuotesService.QUOTES_TYPE == Common.LTC_TYPE) {
					dbList = new ArrayList<QuotesJSON>();
					dbList = mainQuotesDb.getQuotesByType(getActivity(), Common.LTC_TYPE);
					if (!dialog.isShowing() && isShowDialog) {
						// The dialog appears only before any pull-down and only when the database
						// holds no more LTC rows than intLtcId has ids: with 4 ids it shows for 0
						// to 4 rows and not for 5.
						if (dbList == null || dbList.size() == 0
								|| dbList.size() <= intLtcId.length) {
							dialog.show();
						}
					}
				}
				
			} else if (action.equals("action_refresh_quotes_finish")) {
				if (QuotesService.QUOTES_TYPE == Common.LTC_TYPE) {
				list.clear();
				 list = mainQuotesDb.getQuotesByType(mContext, Common.LTC_TYPE);
				mAdapter.setData(list);
				SimpleDateFormat format = new SimpleDateFormat(
						"MM-dd HH:mm:ss");
				String label = "最近更新时间: " + format.format(new Date());
				tv_lastRefreshTime.setText(label);
				// Saved so initView can restore it; the same label goes to the text view and the
				// pull header.
				SpUtil.getInstance(getActivity()).setLastThreeRefresshTime(
						label);
				pullDownListView.onRefreshComplete(label);
				pullDownListView.onLoadMoreComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_quotes_start");
		myIntentFilter.addAction("action_refresh_quotes_finish");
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
