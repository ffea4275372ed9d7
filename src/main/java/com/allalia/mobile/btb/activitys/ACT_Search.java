/*
 * Searches the chat room's messages for those sent by one user, found by nickname. onCreate
 * fetches the conversation for Common.CHATROOM_ID once. onClick maps the typed nickname through
 * OtherUserDB to an encoded screen name. It then collects the messages whose sender matches into
 * the shared list, which SearchAdapter renders as time and body rows. Nicknames not cached locally
 * produce only a toast.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.OtherUserDB;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.utils.DateUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ACT_Search extends Activity implements View.OnClickListener{
	
	EditText ed_name,ed_one,ed_two;
	ListView lv_search;
	Button btn_search;
	List<EMMessage> list;
	String name;
	OtherUserDB otherDB;
	HXUserInfo info;
	String HXName;
	EMConversation conversation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		conversation = EMChatManager.getInstance().getConversation(Common.CHATROOM_ID);
		list = new ArrayList<EMMessage>();
		otherDB = new OtherUserDB(this);
		ed_name = (EditText)findViewById(R.id.ed_name);
		ed_one = (EditText)findViewById(R.id.ed_one);
		ed_two = (EditText)findViewById(R.id.ed_two);
		lv_search = (ListView)findViewById(R.id.lv_search);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		name = ed_name.getText().toString().trim();
		// 每次搜索重新列出结果
		list.clear();
		lv_search.setAdapter(null);
		info = otherDB.getUserInfoByNickName(name);
		if(info!=null){
			HXName = info.getScreenNameEncode();
			Log.d("DEBUG", "HXName = "+HXName);
			// Scans by index up to getMsgCount, so only messages currently held in the
			// conversation are searched.
			for(int i=0;i<conversation.getMsgCount();i++){
				// The sender is compared case-insensitively with the encoded screen name, not with
				// the typed nickname.
				if(conversation.getMessage(i).getFrom().equalsIgnoreCase(HXName)){
					list.add(conversation.getMessage(i));
				}
			}
			// An adapter is attached only when at least one message matched; otherwise the list
			// view stays empty.
			if(list!=null && list.size()!=0){
				SearchAdapter adapter = new SearchAdapter();
				lv_search.setAdapter(adapter);
			}
		}else{
			Toast.makeText(ACT_Search.this, "接口有问题  只能搜索到已在本地缓存的用户 , 时间范围暂时不可搜", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Reads the activity's list directly, so its row count always equals list.size() at draw time.
	 */
	class SearchAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given, then reuses the holder stored in
			// its tag.
			if(arg1==null){
				arg1 = LayoutInflater.from(ACT_Search.this).inflate(R.layout.search_item, null);
				holder = new ViewHolder();
				// The view with id tv_name shows the message time, not a name.
				holder.time = (TextView)arg1.findViewById(R.id.tv_name);
				holder.message = (TextView)arg1.findViewById(R.id.tv_message);
				arg1.setTag(holder);
			}else{
				holder = (ViewHolder)arg1.getTag();
			}
			holder.time.setText(DateUtils.long2Time(list.get(arg0).getMsgTime()));
			// The body is turned into a string by concatenating it with "" before getBodyText
			// extracts the text.
			holder.message.setText(LogicUtils.getBodyText(list.get(arg0).getBody()+""));
			
			
			return arg1;
		}
		
	}
	
	static class ViewHolder{
		TextView time;
		TextView message;
	}
	
}
