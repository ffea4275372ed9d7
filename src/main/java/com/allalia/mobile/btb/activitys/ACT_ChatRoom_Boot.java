/*
 * Shows a full-screen, untitled guide image for the chat room and closes when it is tapped.
 * initEvent clears the chat-room boot flag in SpUtil as soon as the screen is created, so the flag
 * is off even if the user leaves without tapping.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.SpUtil;

public class ACT_ChatRoom_Boot extends Activity{
	
	LinearLayout ll_chatRoom_Boot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.act_once_boot);
	    initView();
	    initListener();
	    initEvent();
	}
	
	private void initView() {
		ll_chatRoom_Boot = (LinearLayout) findViewById(R.id.ll_once_boot);
		AndroidUtils.setDrawable(this, ll_chatRoom_Boot, R.drawable.chatroom_boot);
	}
	
	private void initListener() {
		ll_chatRoom_Boot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ACT_ChatRoom_Boot.this.finish();
			}
		});
	}
	
	private void initEvent() {
		SpUtil.getInstance(this).setChatRoomBoot(false);
	}
	
}
