/*
 * Edits the list of quotes shown on the main screen. Each row is an inflated view given a fresh id
 * from mItemViewId. typeMap and platMap, keyed by that id, hold the row's coin type and chosen
 * QuotesApiBean, and the row's type and platform labels carry the same id as their tag so dialog
 * callbacks can find the entries. initView rebuilds rows from the ids saved in SpUtil and the
 * dialogs update the maps. Save writes the platform ids back in row order, broadcasts two refresh
 * actions and closes.
 */
package com.allalia.mobile.btb.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.YLog;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.List;

public class ACT_AddMainQuote extends YunActivity{

	//添加自定义行情按钮
	Button btn_add_main_quotes;
	
	//保存自定义行情按钮
	Button btn_save_main_quotes;
	
	//自定义行情列表
	LinearLayout layout_add_main_quotes;
	
	/**
	 * Row ids start at 1 and only grow, so a deleted row's id is never reused on this screen.
	 */
	int mItemViewId=1;
	android.app.AlertDialog alertType,alertPlat;
	String[] quotesTypeName;
	HashMap<Integer,Integer> typeMap=new HashMap<Integer,Integer>();
	HashMap<Integer,QuotesApiBean> platMap=new HashMap<Integer,QuotesApiBean>();
	MainQuotesDb mainQuotesDb;
	QuotesApiDB mApiDB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("主行情显示");
		showBackButton(R.drawable.bg_back);
		initView();
		initEvent();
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

	public void initView(){
		btn_add_main_quotes=(Button)findViewById(R.id.btn_add_main_quotes);
		btn_save_main_quotes=(Button)findViewById(R.id.btn_save_main_quotes);
		layout_add_main_quotes=(LinearLayout)findViewById(R.id.layout_add_main_quotes);
		
		List<String> list=SpUtil.getInstance(getActivity()).getMainQuotesIdList2(mContext);
		mainQuotesDb=new MainQuotesDb(getActivity());
		mApiDB=new QuotesApiDB(getActivity());
		
		for(int i=0;i<list.size();i++){
			// A "0" entry stands for a slot with no platform, as Save writes it, and is skipped.
			if(!"0".equals(list.get(i))){
				try{
					
					String str=list.get(i);
					// Ids shorter than four characters are converted with LogicUtils.oldID2NewID
					// before lookup; any exception while converting, parsing or adding drops that
					// row silently.
					if(str.length()<4){
						str=LogicUtils.oldID2NewID(mContext,list.get(i));
					}
					QuotesApiBean mBean=mApiDB.getQuotesApiById(Integer.parseInt(str));
					addItemView(mBean);
				}catch(Exception e){
				}
				
			}	
		}
		
	}
	

	public void initEvent(){
		//添加点击事件
		btn_add_main_quotes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addItemView(null);
			}
		});
		
		btn_save_main_quotes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The array follows the rows' on-screen order, and a row with no chosen platform
				// leaves its slot 0. For example, rows A, empty, B save as {A's id, 0, B's id}.
				int[] idlist=new int[layout_add_main_quotes.getChildCount()];
				for(int i=0;i<layout_add_main_quotes.getChildCount();i++){
					View view=layout_add_main_quotes.getChildAt(i);
					QuotesApiBean json=platMap.get(view.getId());
					if(json!=null){
						
						idlist[i]=json.getID();
					}
				}
				SpUtil.getInstance(getActivity()).setMainQuotesId(idlist);
				Intent intent = new Intent();
                // The same Intent is sent twice, once per action, so listeners of either action
                // hear of the change.
                intent.setAction("action_refresh_quotes_finish1");
                sendBroadcast(intent);
                intent.setAction("action_refresh_quotes_hand");
                sendBroadcast(intent);
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		});
		
	}



	
	
	
	
	
	
	
	

	public void addItemView(final QuotesApiBean data){
		if(quotesTypeName==null){
			quotesTypeName=getActivity().getResources().getStringArray(R.array.quotes_type_name);
		}
		final View itemView=mInflater.inflate(R.layout.item_add_main_quotes, null);
		itemView.setId(mItemViewId++);
		ImageButton ibtn=(ImageButton)itemView.findViewById(R.id.ibtn_delete);
		ibtn.setTag(itemView.getId());
		
		ibtn.setOnClickListener(new View.OnClickListener() {
			
		
			@Override
			public void onClick(View v) {
				// Deleting removes the row and both of its map entries, so Save no longer sees it.
				layout_add_main_quotes.removeView(itemView);
				typeMap.remove(itemView.getId());
				platMap.remove(itemView.getId());
			}
		});
		final TextView type=(TextView)itemView.findViewById(R.id.tv_quotes_type);
		type.setTag(itemView.getId());
		type.setText(quotesTypeName[0]);
		final TextView plat=(TextView)itemView.findViewById(R.id.tv_quotes_plat);
		plat.setTag(itemView.getId());
		
		type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTypeDialog(v);
			}
		});
		plat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPlatDialog(v,(Integer)type.getTag());
			}
		});
		if(data!=null){
			
			// Maps the stored 1-based type to an index into quotesTypeName, falling back to the
			// first name when the type exceeds the array length. With three names, type 2 gives
			// index 1 and type 5 gives index 0; typeMap then keeps typeIndex+1.
			int typeIndex=data.getType()>quotesTypeName.length?0:data.getType()-1;
			type.setText(quotesTypeName[typeIndex]);
			plat.setText(data.getName());
			typeMap.put(itemView.getId(), typeIndex+1);
			platMap.put(itemView.getId(), data);
		}else{
			// A new empty row starts as Common.BTC_TYPE with no platform chosen.
			typeMap.put(itemView.getId(), Common.BTC_TYPE);
			platMap.put(itemView.getId(), null);
		}
		layout_add_main_quotes.addView(itemView);
		
	}
	
	
	public void showTypeDialog(final View view){
		if(quotesTypeName==null){
			quotesTypeName=getActivity().getResources().getStringArray(R.array.quotes_type_name);
		}
		android.app.AlertDialog.Builder builderType=new android.app.AlertDialog.Builder(getActivity());
		builderType.setTitle("请选择虚拟币种");
			builderType.setItems(quotesTypeName, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int item) {
					YLog.i(this, "showTypeDialog="+view.getTag());
					int tag=Common.BTC_TYPE;
					
					// Dialog positions map to coin types: 0 to BTC_TYPE, 1 to LTC_TYPE and 2 to
					// SZC_TYPE; any other position keeps BTC_TYPE.
					if(item==1){
						tag=Common.LTC_TYPE;
					}else if(item==2){
						tag=Common.SZC_TYPE;
					}
					
					typeMap.put((Integer)view.getTag(),tag);
					((TextView)view).setText(quotesTypeName[item]);
					// When a platform is already chosen, it looks up the platform with the same
					// name under the new type; if none exists, the old bean stays in platMap.
					if(platMap.get(view.getTag())!=null){
						QuotesApiBean bean=mApiDB.getQuotesApiByTypeAndName(tag, platMap.get(view.getTag()).getName());
						if(bean!=null){
							platMap.put((Integer)view.getTag(), bean);
						}
					}
					
				}
			});
		alertType=builderType.create();
		alertType.show();
		
	}
	
	public void showPlatDialog(final View view,int type){
	// The coin type is read from typeMap by the label's row-id tag, so the list offered follows
	// the last type chosen for this row.
	int coinType=	typeMap.get(view.getTag());
	
		
		
		final List<QuotesApiBean> apiList=mApiDB.getQuotesApiUrlByType(coinType);
		// A null list from the database shows no dialog.
		if(apiList!=null){
			String[] nameList=new String[apiList.size()];
			for(int i=0;i<apiList.size();i++){
				nameList[i]=apiList.get(i).getName();
			}
			android.app.AlertDialog.Builder builderType=new android.app.AlertDialog.Builder(getActivity());
			builderType.setTitle("请选择交易平台");
				builderType.setItems(nameList, new DialogInterface.OnClickListener() {
					
					
					
					@Override
					public void onClick(DialogInterface dialog, int item) {
						
						// Stores the picked bean by row id so Save can read its ID.
						platMap.put((Integer)view.getTag(), apiList.get(item));
						((TextView)view).setText(apiList.get(item).getName());
					}
				});
			alertPlat=builderType.create();
			alertPlat.show();
			
			
		}
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}
	
}
