/*
 * Renders each QuotesJSON as a quote row with its name, a USD and an RMB price, and a colour and
 * arrow picked from its drift value. The adapter gives YunBaseAdapter the item_quotes layout and a
 * new ViewHolder. The holder's initHolder finds the three TextViews and its loadData fills them.
 * The up and down drawables are loaded once in the constructor and reused for every row.
 */
package com.allalia.mobile.btb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.StringUtils;
import com.allalia.mobile.btb.utils.UtilsCommon;

import java.math.BigDecimal;

public class QuotesAdapter extends YunBaseAdapter<QuotesJSON> {
	Drawable downDrawable, upDrawable;

	public QuotesAdapter(Context context) {
		super(context);
		downDrawable = context.getResources().getDrawable(
				R.drawable.ico_quotes_down_s);
		upDrawable = context.getResources().getDrawable(
				R.drawable.ico_quotes_up_s);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.item_quotes;
	}

	@Override
	public YunViewHolder getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends YunViewHolder<QuotesJSON> {

		TextView tv_quote_name, tv_quote_price_us, tv_quote_price_rmb;

		@Override
		public void initHolder(View itemView, int position) {
			tv_quote_name = (TextView) itemView.findViewById(R.id.tv_quote_name);
			tv_quote_price_us = (TextView) itemView.findViewById(R.id.tv_quote_price_us);
			tv_quote_price_rmb = (TextView) itemView.findViewById(R.id.tv_quote_price_rmb);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void loadData(QuotesJSON data, int position) {
			// Each price goes through its string form into a BigDecimal. The RMB line always
			// prints this value, but the USD line prints it only for types other than BTC and LTC.
			BigDecimal usd = new BigDecimal(data.getLast() + "");
			BigDecimal cny = new BigDecimal(data.getLastRmb() + "");
			String str_usd = "";
			// BTC uses StringUtils.getPointCount with a count of 2, and LTC uses a count of 3.
			if (data.getType() == Common.BTC_TYPE) {
				str_usd = StringUtils.getPointCount(data.getLast() + "", 2);
			} else if (data.getType() == Common.LTC_TYPE) {
				str_usd = StringUtils.getPointCount(data.getLast() + "", 3);
			} else {
				str_usd = usd + "";
			}
			String lastrmb = mContext.getResources().getString(R.string.quotes_price_ch, cny + "");
			String lasten = mContext.getResources().getString(R.string.quotes_price_en, str_usd);
			tv_quote_price_rmb.setText(lastrmb);
			tv_quote_price_us.setText(lasten);

			// Avoid scientific notation in the displayed prices
			if (!TextUtils.isEmpty(lastrmb)) {
				// BigDecimal keeps exponent form for small values: new BigDecimal("1.0E-7") prints
				// as "1.0E-7". So an E in the text rebuilds it from the raw double through
				// AndroidUtils.Double2Str, inside the same string resource.
				if(lastrmb.contains("E")){
					String str = AndroidUtils.Double2Str(data.getLastRmb());
					str = mContext.getResources().getString(R.string.quotes_price_ch, str);
					tv_quote_price_rmb.setText(str);
				}
			}
			if (!TextUtils.isEmpty(lasten)) {
				if(lasten.contains("E")){
					String str = AndroidUtils.Double2Str(data.getLast());
					str = mContext.getResources().getString(R.string.quotes_price_en, str);
					tv_quote_price_us.setText(str);
				}
			}
			
			// Drift 1 gets the down arrow and colour and drift 3 the up ones, while any other
			// value falls to the plain branch. Both price lines are coloured, but only the RMB
			// line shows an arrow.
			if (data.getDrift() == 1) {
				tv_quote_price_rmb.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
				UtilsCommon.setTextColor(mContext, tv_quote_price_rmb, R.color.color_quotes_down);
				UtilsCommon.setTextColor(mContext, tv_quote_price_us, R.color.color_quotes_down);
			} else if (data.getDrift() == 3) {
				tv_quote_price_rmb.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
				UtilsCommon.setTextColor(mContext, tv_quote_price_rmb, R.color.color_quotes_up);
				UtilsCommon.setTextColor(mContext, tv_quote_price_us, R.color.color_quotes_up);
				
			} else {
				// Clearing the arrow and resetting the colour stops a view bound earlier with
				// drift 1 or 3 from keeping its old look.
				tv_quote_price_rmb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				
				UtilsCommon.setTextColor(mContext, tv_quote_price_rmb, R.color.live_weibo_font_text);
				UtilsCommon.setTextColor(mContext, tv_quote_price_us, R.color.live_weibo_font_text);
			}

			tv_quote_name.setText(data.getName());
		}
	}

}
