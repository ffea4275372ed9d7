/*
 * Lets the user set a high and a low price alert for one quote, plus how long the alert lasts,
 * then saves it. initView loads the stored WarningBean for the quote's ID from WarningDb, or
 * builds a new one seeded with the latest price, and restores the duration from SpUtil. updataView
 * then writes the prices into the views. The text watchers, icon clicks and duration dialog all
 * edit the same mWarningBean, which the save button writes to WarningDb and SpUtil before closing
 * the activity. initView has to run before initEvent and updataView, because they use the views
 * and the bean it sets up.
 */
package com.allalia.mobile.btb.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.json.WarningBean;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.YLog;
import com.loopj.android.http.ResponseHandlerInterface;

import java.math.BigDecimal;

@SuppressLint("ValidFragment")
public class FM_PriceWarning extends BaseFragment implements View.OnClickListener {

	ImageView iv_price_up_warning, iv_price_down_warning;
	EditText et_up_prices, et_down_prices;
	TextView tv_new_prices;
	Button saveBtn;
	TextView tv_warn_type;// 提醒事件
	QuotesJSON mQuotesData;
	WarningBean mWarningBean;
	WarningDb mDB;

	/**
	 * Formatted price strings last shown by updataView; the text watchers compare against up_price
	 * and down_price to tell the text set by updataView apart from the user's edits.
	 */
	String curPrice, up_price, down_price;

	/**
	 * Duration labels in dialog order; index 0, 1 and 2 pair with WarningCount 5000, 30000 and
	 * 60000, and the last label pairs with Integer.MAX_VALUE.
	 */
	String[] quotesTypeName;

	AlertDialog alertType;

	int WarnCount = 0;

	@SuppressLint("ValidFragment")
	public FM_PriceWarning(QuotesJSON data) {
		this.mQuotesData = data;
		if (quotesTypeName == null)
			quotesTypeName = new String[] { "5秒", "30秒", "60秒", "一直提醒" };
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
		return R.layout.fm_price_warning;
	}

	@Override
	public void initView(View parent) {
		tv_new_prices = (TextView) parent.findViewById(R.id.tv_new_prices);
		iv_price_up_warning = (ImageView) parent
				.findViewById(R.id.iv_price_up_warning);// 高于提醒
		et_up_prices = (EditText) parent.findViewById(R.id.et_up_prices);
		iv_price_down_warning = (ImageView) parent
				.findViewById(R.id.iv_price_down_warning);// 低于提醒
		et_down_prices = (EditText) parent.findViewById(R.id.et_down_prices);
		saveBtn = (Button) parent.findViewById(R.id.save);
		mDB = new WarningDb(getActivity());
		if (mQuotesData != null)
			mWarningBean = mDB.getWarning(mQuotesData.getID());
		tv_warn_type = (TextView) parent.findViewById(R.id.tv_quotes_type);
		// With no saved alert, the current price and both thresholds start at the latest price; a
		// quote named "796期货" uses getLast and every other name uses getLastRmb.
		if (mWarningBean == null) {
			mWarningBean = new WarningBean();
			mWarningBean.id = mQuotesData.getID();
			if (mQuotesData.getName().equals("796期货")) {
				mWarningBean.curPrice = mQuotesData.getLast();
				mWarningBean.high = mQuotesData.getLast();
				mWarningBean.low = mQuotesData.getLast();
			} else {
				mWarningBean.curPrice = mQuotesData.getLastRmb();
				mWarningBean.high = mQuotesData.getLastRmb();
				mWarningBean.low = mQuotesData.getLastRmb();
			}
			tv_warn_type.setText(quotesTypeName[quotesTypeName.length - 1]);// 默认为一直提醒
			mWarningBean.WarningCount = Integer.MAX_VALUE;
		} else {
			// A saved alert keeps its thresholds and only the current price is refreshed, here
			// always from getLastRmb.
			mWarningBean.curPrice = mQuotesData.getLastRmb();
			int count = SpUtil.getInstance(mContext).getWarnCount(
					mQuotesData.getID());
			// Maps the stored count back to a label, e.g. 30000 selects index 1; any other value,
			// including Integer.MAX_VALUE, falls through to the last label.
			switch (count) {
			case 5000:
				tv_warn_type.setText(quotesTypeName[0]);
				mWarningBean.WarningCount = 5000;
				break;
			case 30000:
				tv_warn_type.setText(quotesTypeName[1]);
				mWarningBean.WarningCount = 30000;
				break;
			case 60000:
				tv_warn_type.setText(quotesTypeName[2]);
				mWarningBean.WarningCount = 60000;
				break;
			default:
				tv_warn_type.setText(quotesTypeName[quotesTypeName.length - 1]);// 默认为一直提醒
				mWarningBean.WarningCount = Integer.MAX_VALUE;
				break;

			}

		}
		updataView();
	}

	@Override
	public void initEvent() {
		iv_price_up_warning.setOnClickListener(this);
		iv_price_down_warning.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		tv_warn_type.setOnClickListener(this);

		// Every callback parses the field into high; text that is not a float is ignored, so the
		// bean keeps the last value that parsed.
		et_up_prices.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String high = s.toString();
				try {
					float hf = Float.parseFloat(high);
					mWarningBean.high = hf;
					// updataView assigns up_price before it calls setText, so the text it sets
					// equals up_price and leaves the alert alone; any other value the user types
					// turns the high alert on and selects its icon.
					if (!high.equals(up_price)) {
						mWarningBean.highWarning = 1;
						iv_price_up_warning.setSelected(mWarningBean
								.getHighWarning());
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Parses the text as it was before the change, so the old value is stored first
				// and then overwritten here or in afterTextChanged once the new text parses.
				String high = s.toString();
				try {
					float hf = Float.parseFloat(high);
					mWarningBean.high = hf;
				} catch (Exception e) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String high = s.toString();
				try {
					float hf = Float.parseFloat(high);
					mWarningBean.high = hf;
				} catch (Exception e) {
				}
			}
		});

		// Same scheme as the high field, but it writes low and lowWarning and compares against
		// down_price.
		et_down_prices.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String high = s.toString();
				try {
					float hf = Float.parseFloat(high);
					mWarningBean.low = hf;
					if (!high.equals(down_price)) {
						mWarningBean.lowWarning = 1;
						iv_price_down_warning.setSelected(mWarningBean
								.getLowWarning());
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String high = s.toString();
				try {
					float hf = Float.parseFloat(high);
					mWarningBean.low = hf;
				} catch (Exception e) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String high = s.toString();
				try {
					float hf = Float.parseFloat(high);
					mWarningBean.low = hf;
				} catch (Exception e) {
				}
			}
		});
	}

	public void updataView() {
		if (mWarningBean != null) {
			if (mQuotesData.getName().equals("796期货")) {
				// Each value goes through its String form so BigDecimal keeps the float's short
				// decimal: 0.1f becomes "0.1" rather than the 0.100000001490116119384765625 that a
				// float-to-double conversion would give.
				BigDecimal last = new BigDecimal(mQuotesData.getLast() + "");
				BigDecimal high = new BigDecimal(mWarningBean.high + "");
				BigDecimal low = new BigDecimal(mWarningBean.low + "");
				curPrice = getActivity().getResources().getString(
						R.string.quotes_price_high, "" + last);
				up_price = getActivity().getResources().getString(
						R.string.quotes_price_high, high);
				down_price = getActivity().getResources().getString(
						R.string.quotes_price_high, low);

				tv_new_prices.setText(curPrice);
				et_up_prices.setText(up_price);
				et_down_prices.setText(down_price);
			} else {
				BigDecimal lastRMB = new BigDecimal(mWarningBean.curPrice + "");
				BigDecimal high = new BigDecimal(mWarningBean.high + "");
				BigDecimal low = new BigDecimal(mWarningBean.low + "");
				curPrice = getActivity().getResources().getString(
						R.string.quotes_price_high, lastRMB);
				up_price = getActivity().getResources().getString(
						R.string.quotes_price_high, high);
				down_price = getActivity().getResources().getString(
						R.string.quotes_price_high, low);

				tv_new_prices.setText(curPrice);
				et_up_prices.setText(up_price);
				et_down_prices.setText(down_price);
			}

			iv_price_up_warning.setSelected(mWarningBean.getHighWarning());
			iv_price_down_warning.setSelected(mWarningBean.getLowWarning());

		}
	}

	@Override
	public void onClick(View v) {
		// Both icon clicks flip their flag between 0 and 1; whichever view was clicked, both icons
		// are resynced from the bean at the end.
		if (mWarningBean != null) {
			switch (v.getId()) {
			case R.id.iv_price_up_warning:
				if (mWarningBean.highWarning == 0)
					mWarningBean.highWarning = 1;
				else
					mWarningBean.highWarning = 0;
				break;
			case R.id.iv_price_down_warning:
				if (mWarningBean.lowWarning == 0)
					mWarningBean.lowWarning = 1;
				else
					mWarningBean.lowWarning = 0;
				break;
			case R.id.tv_quotes_type:
				showTypeDialog(v);
				break;
			case R.id.save:
				// Saving turns ring and shake on, stores the bean and the duration keyed by quote
				// ID, adds the quote to the main list, broadcasts a refresh and closes the host
				// activity.
				mWarningBean.ringWarning = 1;
				mWarningBean.shakeWarning = 1;
				mDB.saveWarning(mWarningBean);
				SpUtil.getInstance(mContext).setWarnCount(mQuotesData.getID(),
						mWarningBean.WarningCount);
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				SpUtil.getInstance(getActivity()).addMainQuotesId(
						mQuotesData.getID());
				Intent intent = new Intent();
				intent.setAction("action_refresh_quotes_finish1");
				getActivity().sendBroadcast(intent);
				getActivity().finish();
				break;
			default:
				break;
			}

			iv_price_up_warning.setSelected(mWarningBean.getHighWarning());
			iv_price_down_warning.setSelected(mWarningBean.getLowWarning());

		}
	}

	public void showTypeDialog(final View view) {
		// Falls back to the resource array only when the names are null.
		if (quotesTypeName == null)
			quotesTypeName = getActivity().getResources().getStringArray(
					R.array.quotes_type_name);
		AlertDialog.Builder builderType = new AlertDialog.Builder(getActivity());
		builderType.setTitle("请选择提醒持续时间");
		builderType.setItems(quotesTypeName,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						YLog.i(this, "showTypeDialog=" + view.getTag());
						// The item index picks the duration: 0 gives 5000, 1 gives 30000, 2 gives
						// 60000 and anything else gives Integer.MAX_VALUE; the clicked view must
						// be a TextView, because it then shows the chosen label.
						if (item == 0)
							mWarningBean.WarningCount = 5000;
						else if (item == 1)
							mWarningBean.WarningCount = 30000;
						else if (item == 2)
							mWarningBean.WarningCount = 60000;
						else
							mWarningBean.WarningCount = Integer.MAX_VALUE;
						((TextView) view).setText(quotesTypeName[item]);

					}
				});
		alertType = builderType.create();
		alertType.show();
	}
}
