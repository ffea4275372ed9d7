/*
 * Shows the quote API entries of type Common.SZC_TYPE from QuotesApiDB through a
 * SelectFloatQuotesAdapter, with no network request and no event handling of its own.
 */
package com.allalia.mobile.btb.fragments;

import android.view.View;
import android.widget.ListView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.SelectFloatQuotesAdapter;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 涨跌幅子类-数字货币
 */
public class fm_FloatSZC extends BaseFragment{
	ListView lv_selectFloat;
	SelectFloatQuotesAdapter mAdapter;
	QuotesApiDB mApiDb;
	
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
		return R.layout.selectfloat;
	}

	@Override
	public void initView(View parent) {
		lv_selectFloat = (ListView) parent.findViewById(R.id.lv_selectFloat);
        mAdapter=new SelectFloatQuotesAdapter(getActivity());
        mApiDb=new QuotesApiDB(getActivity());
		lv_selectFloat.setAdapter(mAdapter);
		// The adapter is filled a single time during initView, so later database changes appear
		// only after the view is built again.
		mAdapter.setData(mApiDb.getQuotesApiUrlByType(Common.SZC_TYPE));
	}

	@Override
	public void initEvent() {	

	}

}
