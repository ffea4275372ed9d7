/*
 * Edits the ordered list of main quotes, where each row pairs a coin type with a trading platform.
 * Every row gets a view id from a rising counter. That id is the row's key in typeMap (type,
 * 1-based) and platMap (chosen QuotesJSON), and it is set as the tag on the row's controls.
 * initView rebuilds rows from the ids saved in SpUtil. The type and platform dialogs update the
 * maps, and save reads the platform ids back in layout order and finishes the activity.
 */
package com.allalia.mobile.btb.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.QuotesDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.YLog;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.List;

public class FM_AddMainQuote extends BaseFragment {
	Button btn_add_main_quotes;
	Button btn_save_main_quotes;
	LinearLayout layout_add_main_quotes;
	/**
	 * Starts at 1 and rises with each added row. Ids are not reused after a row is deleted, so map
	 * keys never collide.
	 */
	int mItemViewId = 1;
	QuotesDb mQuptesDb;
	QuotesJSON mQuotesData;
	String[] quotesTypeName;

	public FM_AddMainQuote() {
	}

	public FM_AddMainQuote(QuotesJSON data) {
		this.mQuotesData = data;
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
		return R.layout.add_main_quotes;
	}

	@Override
	public void initView(View parent) {
		btn_add_main_quotes = (Button) parent.findViewById(R.id.btn_add_main_quotes);
		btn_save_main_quotes = (Button) parent.findViewById(R.id.btn_save_main_quotes);
		layout_add_main_quotes = (LinearLayout) parent.findViewById(R.id.layout_add_main_quotes);
		// Adds one row per saved id, in saved order, using the QuotesJSON looked up in QuotesDb.
		int[] idList = SpUtil.getInstance(getActivity()).getMainQuotesIdList();
		mQuptesDb = new QuotesDb(getActivity());
		for (int i = 0; i < idList.length; i++) {
			QuotesJSON mBean = mQuptesDb.getQuotesById(idList[i]);
			addItemView(mBean);
		}
	}

	@Override
	public void initEvent() {
		btn_add_main_quotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addItemView(null);
			}
		});
		btn_save_main_quotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are read in layout order. A row with no platform chosen leaves 0 in its
				// slot, so two rows with the second one empty save as [id, 0].
				int[] idlist = new int[layout_add_main_quotes.getChildCount()];
				for (int i = 0; i < layout_add_main_quotes.getChildCount(); i++) {
					View view = layout_add_main_quotes.getChildAt(i);
					QuotesJSON bean = platMap.get(view.getId());
					if (bean != null) {
						idlist[i] = bean.getID();
					}
				}
				SpUtil.getInstance(getActivity()).setMainQuotesId(idlist);
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		});
	}

	/**
	 * 添加一个操作的条目
	 * 
	 * @param data
	 */
	public void addItemView(QuotesJSON data) {

		if (quotesTypeName == null) {
			quotesTypeName = getActivity().getResources().getStringArray(R.array.quotes_type_name);
		}
		// Each row's id is taken from the counter before any listener or map entry uses it,
		// because the tags and map keys all come from it.
		final View itemView = mInflater.inflate(R.layout.item_add_main_quotes, null);
		itemView.setId(mItemViewId++);
		ImageButton ibtn = (ImageButton) itemView.findViewById(R.id.ibtn_delete);
		ibtn.setTag(itemView.getId());
		ibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting a row removes it from the layout and from both maps, so save, which
				// walks only the layout's children, skips it.
				layout_add_main_quotes.removeView(itemView);
				typeMap.remove(itemView.getId());
				platMap.remove(itemView.getId());
			}
		});
		final TextView type = (TextView) itemView.findViewById(R.id.tv_quotes_type);
		type.setTag(itemView.getId());
		// A new row starts on the first type name, which matches the type 1 put in typeMap for
		// rows without data.
		type.setText(quotesTypeName[0]);
		final TextView plat = (TextView) itemView.findViewById(R.id.tv_quotes_plat);
		plat.setTag(itemView.getId());
		type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTypeDialog(view);
			}
		});
		plat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The platform dialog reads the row's type from typeMap through the row id held in
				// the tag.
				showPlatDialog(view, (Integer) type.getTag());
			}
		});

		if (data != null) {
			// A stored type no larger than the name count picks its name by subtracting one, so
			// type 2 gives index 1. A larger type falls back to index 0, the first name.
			int index = 0;
			if (data.getType() <= quotesTypeName.length) {
				index = data.getType() - 1;
			}
			type.setText(quotesTypeName[index]);
			plat.setText(data.getName());
			// typeMap holds the 1-based type value, as set in showTypeDialog
			typeMap.put(itemView.getId(), index + 1);
			platMap.put(itemView.getId(), data);
		} else {
			typeMap.put(itemView.getId(), 1);
			platMap.put(itemView.getId(), null);
		}

		layout_add_main_quotes.addView(itemView);
	}

	/**
	 * Both maps are keyed by row view id and hold one entry per row on screen. A platMap value of
	 * null means no platform has been chosen yet.
	 */
	HashMap<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
	HashMap<Integer, QuotesJSON> platMap = new HashMap<Integer, QuotesJSON>();

	public void showTypeDialog(final View view) {
		if (quotesTypeName == null) {
			quotesTypeName = getActivity().getResources().getStringArray(R.array.quotes_type_name);
		}
		AlertDialog.Builder builderType = new AlertDialog.Builder(getActivity());
		builderType.setTitle("请选择虚拟币种");
		builderType.setItems(quotesTypeName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				YLog.i(this, "showTypeDialog=" + view.getTag());
				// Maps the dialog position to a 1-based type: positions 0, 1 and 2 give 1, 2 and
				// 3, and any other position gives 1.
				int typeValue = 1;
				if (item == 1) {
					typeValue = 2;
				} else if (item == 2) {
					typeValue = 3;
				}
				// A new type clears the row's platform, which belongs to the old type.
				if (typeMap.put((Integer) view.getTag(), typeValue) != typeValue) {
					platMap.put((Integer) view.getTag(), null);
					((TextView) ((View) view.getParent()).findViewById(R.id.tv_quotes_plat)).setText("");
				}
				((TextView) view).setText(quotesTypeName[item]);
			}
		});
		alertType = builderType.create();
		alertType.show();
	}

	AlertDialog alertPlat;
	AlertDialog alertType;

	public void showPlatDialog(final View view, int type) {
		// Reads the row's type from typeMap, so the list follows the last type chosen in
		// showTypeDialog or the type set when the row was added.
		int typeValue = typeMap.get(view.getTag());
		final List<QuotesJSON> mlist = mQuptesDb.getQuotesByType(typeValue);
		// When the database returns no list, no dialog opens and the row keeps its current
		// platform.
		if (mlist == null) {
			return;
		}
		String[] nameList = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			nameList[i] = mlist.get(i).getName();
		}
		AlertDialog.Builder builderType = new AlertDialog.Builder(getActivity());
		builderType.setTitle("请选择交易平台");
		builderType.setItems(nameList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// save later reads the ID of the QuotesJSON stored here.
				platMap.put((Integer) view.getTag(), mlist.get(item));
				((TextView) view).setText(mlist.get(item).getName());
			}
		});
		alertPlat = builderType.create();
		alertPlat.show();
	}
}
