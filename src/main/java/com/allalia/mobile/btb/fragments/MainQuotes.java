/*
 * Shows the quotes the user picked for the main list: ids stored by SpUtil are looked up one by
 * one in MainQuotesDb and handed to MainQuotesAdapter. A pull-down sends a refresh request as a
 * broadcast rather than fetching data here. The receiver reloads the list and saves a new label on
 * the finish broadcast, and reloads on a list-changed broadcast. On a failure broadcast it only
 * closes the pull header. The footer opens a screen for adding quotes, and onResume reloads the
 * list so changes made there appear on return.
 */
package com.allalia.mobile.btb.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.ACT_AddMainQuote;
import com.allalia.mobile.btb.activitys.ACT_QuotesDeatil;
import com.allalia.mobile.btb.adapter.MainQuotesAdapter;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.MainQuotesDialog;
import com.allalia.mobile.btb.utils.ProgressDialog;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.KDPullDownListView;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行情
 */
@SuppressLint("ValidFragment")
public class MainQuotes extends BaseFragment {

	/**
	 * Fragments need a public no-argument constructor so Android can recreate them from saved
	 * state.
	 */
	@SuppressLint("ValidFragment")
	public MainQuotes() {
	}

	ListView mListView;
	LinearLayout QuotesFoot;
	String quotesTypeName[];
	MainQuotesAdapter mAdapter;
	MainQuotesDb mainQuotesDb;
	TextView tv_mainQuotes_Tips, tv_lastRefreshTime;
	KDPullDownListView pullDownListView;
	String[] mItems;
	int[] flashTime;
	Dialog dialog;

	KDPullDownListView.OnRefreshListioner refreshListene = new KDPullDownListView.OnRefreshListioner() {

		@Override
		public void onRefresh() {
			getActivity().sendBroadcast(
					new Intent("action_refresh_quotes_hand"));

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
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(refreshListene);
		mListView = pullDownListView.mListView;
		pullDownListView.setHasMore(false);
		// Before any refresh, the pull header shows the label saved by the last successful
		// refresh.
		pullDownListView.onRefreshComplete(SpUtil.getInstance(getActivity())
				.getLastRefreshTime());

		tv_mainQuotes_Tips = (TextView) parent
				.findViewById(R.id.tv_mainQuotes_Tips);
		tv_lastRefreshTime = (TextView) parent
				.findViewById(R.id.tv_lastRefreshTime);
		tv_lastRefreshTime.setVisibility(View.VISIBLE);
		tv_lastRefreshTime.setText(SpUtil.getInstance(getActivity())
				.getLastRefreshTime());
		// Inflated with no parent; only the QuotesFoot layout inside it gets a click listener, in
		// initEvent.
		View foot = mInflater.inflate(R.layout.act_mainquotesfoot, null);
		QuotesFoot = (LinearLayout) foot.findViewById(R.id.QuotesFoot);
		registerBoradcastReceiver();

		mListView = (ListView) parent.findViewById(R.id.list);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		mListView.addFooterView(foot);
		mAdapter = new MainQuotesAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		initListener();
		updataListView();

	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog = ProgressDialog.createLoadingDialog(getActivity(),
						"正在加载...", true);
				if (!dialog.isShowing()) {
					dialog.show();
				}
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
				// Each long-press builds a new MainQuotesDialog for the pressed item's ID;
				// returning true keeps the click listener from also firing.
				MainQuotesDialog dialog = new MainQuotesDialog(getActivity(),
						mAdapter.getItem(arg2 - 1).getID());
				if (dialog != null) {
					dialog.show();
				}
				return true;
			}
		});
	}

	public void updataListView() {
		// Created lazily because onResume and the receiver call this method as well as initView.
		if (mainQuotesDb == null) {
			mainQuotesDb = new MainQuotesDb(getActivity());
		}
		List<String> list = SpUtil.getInstance(getActivity())
				.getMainQuotesIdList2(getActivity());
		// The tip depends on how many ids are stored, not on how many rows are found, so stored
		// ids that match no row still hide it.
		if (list.size() == 0) {
			tv_mainQuotes_Tips.setVisibility(View.VISIBLE);
		} else {
			tv_mainQuotes_Tips.setVisibility(View.GONE);
		}
		List<QuotesJSON> mData = new ArrayList<QuotesJSON>();
		// Ids are looked up in stored order. An id that fails Integer.parseInt, a lookup that
		// throws, or a null result is skipped without notice. For example, stored ids "12", "abc"
		// and "40" with only 12 in the database give one row and a hidden tip.
		for (int i = 0; i < list.size(); i++) {
			try {
				QuotesJSON mBean = mainQuotesDb.getQuotesById(Integer
						.parseInt(list.get(i)));
				if (mBean != null) {

					mData.add(mBean);
				}
			} catch (Exception e) {
			}
		}
		mAdapter.setData(mData);
	}

	@Override
	public void initEvent() {
		QuotesFoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(ACT_AddMainQuote.class);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so ids added or removed elsewhere show up without a refresh
		// broadcast.
		updataListView();

		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The start broadcast is accepted but ignored; only the other three actions change the
			// view.
			if (action.equals("action_refresh_quotes_start1")) {

			} else if (action.equals("action_refresh_quotes_finish1")) {
				YLog.i(this, "main mBroadcastReceiver");
				SimpleDateFormat format = new SimpleDateFormat(
						"MM-dd HH:mm:ss");
				String label = "最近更新时间: " + format.format(new Date());
				pullDownListView.onRefreshComplete(label);
				pullDownListView.onLoadMoreComplete();
				tv_lastRefreshTime.setText(label);
				// The saved label is reused by initView and by the failure branch below.
				SpUtil.getInstance(getActivity()).setLastRefreshTime(label);
				updataListView();
			} else if (action.equals("ACTION_MAINQUOTES_UPDATA_LV")) {
				updataListView();
			} else if (action
					.equals("ACTION_REFRESH_MAINQUOTES_FAILE")) {
				// On failure the pull header goes back to the last saved success label, and the
				// list keeps its current rows.
				pullDownListView.onRefreshComplete(SpUtil.getInstance(
						getActivity()).getLastRefreshTime());
				pullDownListView.onLoadMoreComplete();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_quotes_start1");
		myIntentFilter.addAction("action_refresh_quotes_finish1");
		myIntentFilter.addAction("ACTION_MAINQUOTES_UPDATA_LV");
		myIntentFilter.addAction("ACTION_REFRESH_MAINQUOTES_FAILE");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering through getActivity() pairs with registerBoradcastReceiver, which initView
		// calls.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
}
