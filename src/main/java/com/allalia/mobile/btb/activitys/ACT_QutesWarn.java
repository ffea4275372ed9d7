/*
 * Shows the price-warning page for one quote, passed in as the Serializable extra "quotes", inside
 * a single-page pager with an indicator. The quote sets the title when present and is handed to
 * FM_PriceWarning as is, even when the extra was missing.
 */
package com.allalia.mobile.btb.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.adapter.MyViewPagerAdapter;
import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.fragments.FM_PriceWarning;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.widget.ImagePageIndicator;
import com.loopj.android.http.ResponseHandlerInterface;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ACT_QutesWarn extends YunActivity implements View.OnClickListener {

	@ViewInject(R.id.indicator)
	PageIndicator mIndicator;
	@ViewInject(R.id.pager)
	ViewPager mPager;
	@ViewInject(R.id.tv_quotesDetail)
	TextView mTab1;

	TextView tv_new_prices, tv_low_prices, tv_high_prices, tv_vol;

	MyViewPagerAdapter mAdapter;

	QuotesJSON mQuotesData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initTitle and the fragment are built, since both use it;
		// getSerializableExtra gives null when the extra is absent.
		mQuotesData = (QuotesJSON) getIntent().getSerializableExtra("quotes");
		
		initTitle();


		// The pager holds only this fragment, so the indicator shows a single page.
		Fragment tab1Fragment = new FM_PriceWarning(mQuotesData);
		List<Fragment> mData = new ArrayList<Fragment>();
		mData.add(tab1Fragment);

		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mData);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);


		ImagePageIndicator indicator = (ImagePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setFades(false);
		mIndicator = indicator;

		mTab1.performClick();

	}
	
	private void initTitle() {
		// Without a quote the title is left unchanged, but the back button is still shown.
		if (mQuotesData != null) {
			this.setTitleText(mQuotesData.getName());
		}
		
		this.showBackButton(R.drawable.bg_back);
	}
	
	

	@Override
	protected int getLayoutId() {
		return R.layout.act_quoteswarn;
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
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.tv_tab_1:
			mTab1.setSelected(true);
			break;

		default:
			break;
		}

	}


}
