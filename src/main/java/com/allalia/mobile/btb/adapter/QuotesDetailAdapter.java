/*
 * Fills depth rows from QuotesDepthBean: bid and ask prices with their counts as text, plus a
 * green bar for the bid percent and a red one for the ask percent. YunBaseAdapter gets the
 * item_quotes_detail layout and a new ViewHolder, which finds the six views in initHolder and sets
 * them in loadData.
 */
package com.allalia.mobile.btb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.QuotesDepthBean;
import com.allalia.mobile.btb.utils.StringUtils;

/**
 * 报价详情Adapter
 * 
 */
public class QuotesDetailAdapter extends YunBaseAdapter<QuotesDepthBean> {

	public QuotesDetailAdapter(Context context) {
		super(context);

	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.item_quotes_detail;
	}

	@Override
	public YunViewHolder<QuotesDepthBean> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends YunViewHolder<QuotesDepthBean> {
		ProgressBar pb_green, pb_red;
		TextView buyOne;
		TextView buyOne_num;
		TextView sellOne;
		TextView sellOne_num;

		@Override
		public void initHolder(View itemView, int position) {
			buyOne = (TextView) itemView.findViewById(R.id.quotes_detail_1);
			buyOne_num = (TextView) itemView
					.findViewById(R.id.quotes_detail_2);
			sellOne = (TextView) itemView.findViewById(R.id.quotes_detail_3);
			sellOne_num = (TextView) itemView.findViewById(R.id.quotes_detail_4);

			pb_green = (ProgressBar) itemView.findViewById(R.id.pb_green);
			pb_red = (ProgressBar) itemView.findViewById(R.id.pb_red);
		}

		@Override
		public void loadData(QuotesDepthBean data, int position) {
			// Prices go to StringUtils.getPointCount with a count of 2 and quantities with a count
			// of 3, each from its string form.
			buyOne.setText(StringUtils.getPointCount(data.getBidPrice() + "", 2));
			buyOne_num.setText(StringUtils.getPointCount(data.getBidCount() + "", 3));
			sellOne.setText(StringUtils.getPointCount(data.getAskPrice() + "",2));
			sellOne_num.setText(StringUtils.getPointCount(data.getAskCount() + "",3));
			
			// The cast truncates, so a percent of 42.9 sets progress 42.
			pb_red.setProgress((int)data.getAskPercent()); 
			pb_green.setProgress((int)data.getBidPercent());
		}
	}
}
