/*
 * Splash screen that runs startup work and then opens the next screen. onCreate starts an
 * asynchronous update check whose result is saved through SpUtil, marks the welcome page, locks
 * portrait and starts the background services. It calls checkDB last, and checkDB decides when
 * startFlash runs. If the installed version code is above the saved one, the database is upgraded.
 * When the quotes table is then empty, the quotes fetch is started and the screen waits for three
 * LogicUtils flags. If the installed version is not above the saved one, startFlash runs at once.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.DBHelper;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.json.UpdateJSON;
import com.allalia.mobile.btb.services.ChatService;
import com.allalia.mobile.btb.services.FloatWindowService;
import com.allalia.mobile.btb.services.MainQuotesService;
import com.allalia.mobile.btb.services.QuotesService;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ACT_StartFlash extends Activity
{
	ImageView iv_welcome;
	QuotesApiDB db;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_startflash);
		
		// The update request is asynchronous and does not hold back checkDB, so the next screen
		// can open before its callback runs.
		checkVersion();
		initView();
		initServer();
		checkDB();
	}
	
	private void checkVersion() {
		AsyncHttpClient mClient=new AsyncHttpClient();
		// The float version is concatenated into the query, so a version code of 7 is sent as
		// version=7.0.
		float VersionCode=AndroidUtils.getCurrentAppVersionCode(ACT_StartFlash.this);
		mClient.get("https://api.service.example/api/index/getupdate?version="+VersionCode, new TextHttpResponseHandler() {			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) 
			{
				UpdateJSON json=null;
				// A body that fails to parse leaves json null, and then nothing is written, so the
				// previously saved update info stays as it was.
				try 
				{
					json=new ObjectMapper().readValue(arg2, UpdateJSON.class);
				} catch (Exception e) {}
				if (json!=null) 
				{
					if (json.getUpdate()) {
						SpUtil.getInstance(ACT_StartFlash.this).setNewVersionInfo(true, json.getUrl(),json.getAppUpdContent());
						SpUtil.getInstance(ACT_StartFlash.this).setServerNewVersion(json.getNewVersion());
					}else {
						SpUtil.getInstance(ACT_StartFlash.this).setNewVersionInfo(false,"","");
					}	
					
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) 
			{
				SpUtil.getInstance(ACT_StartFlash.this).setNewVersionInfo(false,"","");
			}
			@Override
			public void onFinish() 
			{
				super.onFinish();
			}
		});
	}

	/**
	 * 检查更新数据库版本号
	 */
	private void checkDB() {
		float lastVersion=SpUtil.getInstance(ACT_StartFlash.this).getVersionNum();
		float Version=AndroidUtils.getCurrentAppVersionCode(ACT_StartFlash.this);
		try {
			// Example: a saved version of 6 and an installed version of 7 take the upgrade path,
			// while equal values go straight to startFlash.
			if(Version>lastVersion)
			{
				SQLiteDatabase data=DBHelper.getInstance(ACT_StartFlash.this).getWritableDatabase();
				// The upgrade is called with the fixed numbers 6 and 7, whatever the saved and
				// installed versions are.
				DBHelper.getInstance(ACT_StartFlash.this).onUpgrade(data, 6, 7);
				// The new version is saved here, so later launches skip this branch even if the
				// quotes fetch below has not finished.
				SpUtil.getInstance(ACT_StartFlash.this).setVersionNum(Version);
				db=new QuotesApiDB(ACT_StartFlash.this);
				if(db.getAllData()==null||db.getAllData().size()==0)	//当数据库为空时，启动行情API爬虫
				{
					LogicUtils.checkAllQuotesAPI(ACT_StartFlash.this);
					//轮询等待各行情数据写入数据库（每100毫秒查一次，不阻塞主线程）
					final Handler handler=new Handler();
					// The runnable reposts itself every 100 ms on the main thread, with no retry
					// limit, until all three write flags are true.
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							if(LogicUtils.btcWirte2DB && LogicUtils.ltcWirte2DB && LogicUtils.szcWrite2DB)
							{
								startFlash();
							}else {
								handler.postDelayed(this, 100);
							}
						}
					});
				}
			}else {
				startFlash();
			}	
		} catch (Exception e) 
		{
			// Any exception on the upgrade path still moves the app on to the next screen.
			startFlash();
		}
		
		
	}
	
	private void initView() 
	{
		SpUtil.getInstance(this).setIsWelcomePage(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	private void initServer() 
	{
		Intent mainQuotes=new Intent(ACT_StartFlash.this,MainQuotesService.class);
		mainQuotes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(mainQuotes);
		Intent fuQuotes=new Intent(ACT_StartFlash.this,QuotesService.class);
		fuQuotes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(fuQuotes);
		Intent floatService=new Intent(ACT_StartFlash.this,FloatWindowService.class);
		floatService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(floatService);
		Intent chatServer = new Intent(ACT_StartFlash.this,ChatService.class);
		floatService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(chatServer);
	}
	
	private void startFlash() 
	{
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run()
			{
				// The first run goes to ACT_Viewpage and clears the flag, so every later launch
				// goes to MainTabActivity.
				if(SpUtil.getInstance(ACT_StartFlash.this).getIsFirst())
				{
					Intent intent=new Intent(ACT_StartFlash.this,ACT_Viewpage.class);
					startActivity(intent);
					SpUtil.getInstance(ACT_StartFlash.this).setIsFirst(false);
				}else 
				{
					Intent intent=new Intent(ACT_StartFlash.this,MainTabActivity.class);
					startActivity(intent);
				}
				// Finishing removes the splash, so Back from the next screen does not return to
				// it.
				finish();
			}
		}, 1500);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		JPushInterface.onResume(ACT_StartFlash.this);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		JPushInterface.onPause(ACT_StartFlash.this);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		SpUtil.getInstance(ACT_StartFlash.this).setIsWelcomePage(false);
	}
}
