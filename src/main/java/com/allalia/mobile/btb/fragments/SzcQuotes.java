/*
 * Lists digital-currency quotes of type Common.SZC_TYPE read from a local MainQuotesDb, and makes
 * no HTTP request of its own. A pull-down refresh sets the type on QuotesService and broadcasts a
 * manual refresh request. The fragment then reacts to start and finish broadcasts: at start it may
 * show a loading dialog, and at finish it reloads rows from the database, updates the refresh-time
 * label and saves that time through SpUtil. The receiver is registered in initView and
 * unregistered in onDestroy. A tap opens a detail screen, and a long press shows a dialog built by
 * LogicUtils.add2MainQuoteDialog.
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
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.ConfirmDialog;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 数字货币fragment
public class SzcQuotes extends BaseFragment {
	QuotesAdapter mAdapter;
	MainQuotesDb mainQuotesDb;
	List<QuotesJSON> dbList;
	ListView mListView;
	KDPullDownListView pullDownListView;
	Dialog dialog;
	int[] intSzcId;
	List<QuotesJSON> list;
	ConfirmDialog mDialog;
	TextView tv_lastRefreshTime;
	/**
	 * A pull-down refresh clears this flag and nothing in this class sets it back, so afterwards
	 * start broadcasts no longer open the loading dialog.
	 */
	boolean isShowDialog=true;
	@Override
	public void onResume() {
		super.onResume();		
		// Redraws the rows when the fragment comes back and closes any loading dialog an item tap
		// left open.
		mAdapter.notifyDataSetChanged();
		if (dialog != null && dialog.isShowing()) {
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
		pullDownListView = (KDPullDownListView) parent
				.findViewById(R.id.mainquotes_pull_list);
		tv_lastRefreshTime = (TextView) parent.findViewById(R.id.tv_lastRefreshTime);
		// Shows the time saved at the last finished refresh before any new data arrives.
		tv_lastRefreshTime.setText(SpUtil.getInstance(getActivity()).getLastThreeRefresshTime());
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;	
		// Load-more is disabled and onLoadMore does nothing, so new rows come only from refresh
		// broadcasts.
		pullDownListView.setHasMore(false);
		mainQuotesDb = new MainQuotesDb(getActivity());
		list = new ArrayList<QuotesJSON>();
		intSzcId = QuotesUtils.getInstance(mContext).AllSZCQuotes;
		dbList = new ArrayList<QuotesJSON>();
		// Rows cached in the database fill the list at once, before any refresh finishes.
		dbList = mainQuotesDb.getQuotesByType(getActivity(), Common.SZC_TYPE);
		mListView = (ListView) parent.findViewById(R.id.list);
		mAdapter = new QuotesAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mainQuotesDb = new MainQuotesDb(getActivity());
		mAdapter.setData(dbList);
		dialog = ProgressDialog.createLoadingDialog(getActivity(),
				"正在加载...", true);
		registerBoradcastReceiver();
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_quotes_start");
		myIntentFilter.addAction("action_refresh_quotes_finish");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_refresh_quotes_start")) {
				dbList = new ArrayList<QuotesJSON>();
				dbList = mainQuotesDb.getQuotesByType(getActivity(), Common.SZC_TYPE);
				// Example: with five ids in intSzcId, a cache of five rows still shows the dialog
				// but a cache of six does not. The dialog never opens while another quote type is
				// being refreshed.
				if (QuotesService.QUOTES_TYPE == Common.SZC_TYPE && !dialog.isShowing()&&isShowDialog) {
					if(dbList==null||dbList.size()==0||dbList.size()<=intSzcId.length){
						dialog.show();
					}
				}				
			} else if (action.equals("action_refresh_quotes_finish")) {
				YLog.i(this, "szc mBroadcastReceiver");
				// Finish broadcasts for other quote types are ignored, so this list reloads only
				// when QUOTES_TYPE is SZC_TYPE.
				if (QuotesService.QUOTES_TYPE == Common.SZC_TYPE) {
					list.clear();
					list = mainQuotesDb.getQuotesByType(mContext, Common.SZC_TYPE);
					mAdapter.setData(list);
					String mLastRefreshDate = "最近更新时间: "
							+ new SimpleDateFormat("MM-dd HH:mm:ss")
									.format(new Date());	
						tv_lastRefreshTime.setText(mLastRefreshDate);
						SpUtil.getInstance(getActivity()).setLastThreeRefresshTime(mLastRefreshDate);
						pullDownListView.onRefreshComplete(mLastRefreshDate);
						pullDownListView.onLoadMoreComplete();					
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
				}

			}
		}
	};
	// 下拉刷新-------------------------------------------------------
	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {
		@Override
		public void onRefresh() {
			isShowDialog=false;
			QuotesService.setType(Common.SZC_TYPE);
			getActivity().sendBroadcast(
					new Intent("action_refresh_quotes_hand2"));
		}

		@Override
		public void onLoadMore() {

		}
	};
	@Override
	public void initEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap creates and shows a new loading dialog. It is dismissed right after
				// startActivity returns if still showing, and onResume dismisses it as well.
				dialog = ProgressDialog.createLoadingDialog(getActivity(),
						"正在加载...", true);
				if (!dialog.isShowing()) {
					dialog.show();
				}				
				// The tapped position minus one is the adapter index, and that item goes to the
				// detail screen under the key "quotes".
				startActivity("quotes",
						mAdapter.getItem(position - 1),
						ACT_QuotesDeatil.class);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new dialog is built only when Common.mDialogContext is set. Otherwise the
				// dialog from an earlier long press, if any, is shown again.
				if (Common.mDialogContext != null) {
					if (mainQuotesDb == null) {
						mainQuotesDb = new MainQuotesDb(getActivity());
					}
					mDialog = LogicUtils.add2MainQuoteDialog(mContext,mainQuotesDb,
							mAdapter.getItem(position - 1));
				}
				if (mDialog != null && !mDialog.isShowing()) {
					try {
					mDialog.show();
					}catch(Exception e){
						// If showing fails, the dialog is dropped so a later long press does not
						// reuse it.
						mDialog=null;
					}
				}
				// Returning true consumes the long press, so no tap is delivered for it as well.
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity that initView registered the receiver with.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
}
