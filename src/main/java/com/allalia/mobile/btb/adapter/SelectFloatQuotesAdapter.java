/*
 * Shows each quote with a checkbox that is ticked when its ID, as a string, is in the list from
 * SpUtil.getSelectFloatBackUpByList. Clicking the box or the row runs addOrRemove. That method
 * reloads the list, toggles the ID, saves the list back and sends the
 * ACTION_FLOATWINDOWBACKUP_FINISH broadcast.
 */
package com.allalia.mobile.btb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.utils.SpUtil;

import java.util.List;

/**
 * 自选浮动价格适配器
 * 
 * 
 */
public class SelectFloatQuotesAdapter extends YunBaseAdapter<QuotesApiBean> {
	/**
	 * One list is shared by all holders of this adapter and is reloaded from SpUtil on each bind
	 * and each toggle.
	 */
	private List<String> list;

	public SelectFloatQuotesAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.selectfloat_item;
	}

	@Override
	public YunViewHolder<QuotesApiBean> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends YunViewHolder<QuotesApiBean> {
		TextView tv_QuotesName;
		CheckBox cb_checks;
		LinearLayout rl_all;

		@Override
		public void initHolder(View itemView, int position) {
			rl_all = (LinearLayout) itemView.findViewById(R.id.rl_all);
			tv_QuotesName = (TextView) itemView.findViewById(R.id.tv_QuotesName);
			cb_checks = (CheckBox) itemView.findViewById(R.id.cb_checks);
		}

		@Override
		public void loadData(final QuotesApiBean data, int position) {
			list = SpUtil.getInstance(mContext).getSelectFloatBackUpByList();
			tv_QuotesName.setText(data.getName());
			if(list.contains(data.getID()+"")){
				cb_checks.setChecked(true);
			}else{
				cb_checks.setChecked(false);
			}
			// A CheckBox toggles itself before its click listener runs, so this listener only
			// updates the list. The row listener below must flip the box first.
			cb_checks.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addOrRemove(data.getID() + "");
				}
			});
			rl_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cb_checks.setChecked(!cb_checks.isChecked());
					addOrRemove(data.getID() + "");
				}
			});
		}
		public void addOrRemove(String ID){
			list = SpUtil.getInstance(mContext).getSelectFloatBackUpByList();
			if(list.contains(ID)){
				for(int x=0;x < list.size();x++){
					if(list.get(x).equals(ID)){
						list.remove(x);
					}
				}
			}else{
				list.add(ID);
			}
			// The list is saved before the broadcast, so a receiver that reads SpUtil sees the
			// updated list.
			SpUtil.getInstance(mContext).setSelectFloatBackup(list);
			mContext.sendBroadcast(new Intent("ACTION_FLOATWINDOWBACKUP_FINISH"));
		}
	}

}
