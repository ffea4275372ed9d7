/*
 * Base activity for the app's screens, built on FragmentActivity and implementing NetInterface.
 * onCreate installs a shared frame with a title bar and a content container, inflates the subclass
 * layout from getLayoutId into that container, and then runs view injection. Navigation helpers
 * build an Intent in the shared mIntent field, guarded against repeated launches until the next
 * onResume. It also provides cached toasts, a progress dialog updated through the UI thread, an
 * optional swipe-to-close gesture, and analytics calls in onPause and onResume. executeGet chains
 * the overridable URL, header, entity and handler getters into an AsyncHttpClient request.
 */
package com.allalia.mobile.btb.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.annotation.view.ViewUtils;
import com.allalia.mobile.btb.interfaces.NetInterface;
import com.allalia.mobile.btb.services.ChatService;
import com.allalia.mobile.btb.services.FloatWindowService;
import com.allalia.mobile.btb.services.MainQuotesService;
import com.allalia.mobile.btb.services.QuotesService;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.OnBackPressedListener;
import com.allalia.mobile.btb.widget.FddProgressDialog;
import com.allalia.mobile.btb.widget.TitleBarWidget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public abstract class YunActivity extends FragmentActivity implements NetInterface { 
	protected Context mContext;
    protected LayoutInflater mInflater = null;
	public TitleBarWidget titleLayout;
	public Toast mCenterToast;
	LinearLayout containtView;
	View contentView;
	Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		this.mInflater = LayoutInflater.from(this);
		// 去除标题栏
		try{
		    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}catch(Exception e){}
		this.setContentView(R.layout.yun_activity);
		titleLayout = (TitleBarWidget) this.findViewById(R.id.yun_title_bar_view);
		containtView = (LinearLayout) this.findViewById(R.id.yun_content_view_layout);
		// A zero layout id leaves the container empty; otherwise the inflated view fills it at
		// MATCH_PARENT in both directions.
		if (this.getLayoutId() != 0) {
			contentView = mInflater.inflate(this.getLayoutId(), null);
			containtView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Runs only after both the frame and the subclass layout are attached to the window.
		ViewUtils.inject(this);
	}
	
	// 初始化首页的服务
	public void initServer(){
		// 行情推送服务
		Intent mainQuotesService = new Intent(this, MainQuotesService.class);
		mainQuotesService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(mainQuotesService);
		
		Intent quotesService = new Intent(this, QuotesService.class);
		quotesService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(quotesService);
		
		// 启动浮动窗口服务
		Intent floatWindowService = new Intent(this, FloatWindowService.class);
		floatWindowService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(floatWindowService);
		
		// 启动代币环聊服务
		Intent chartService = new Intent(this, ChatService.class);
		floatWindowService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(chartService);
	}
	  
	 
	/**
	 * 设置顶部标题名称
	 * 
	 * @param textId
	 *            名称ID
	 */
	public void setTitleText(int textId) {
		titleLayout.createTitleTextView(textId);
	}

	public void setTitleText(String text) {
		titleLayout.createTitleTextView(text);
	}

	/**
	 * 显示Back按钮
	 */
	public ImageButton showBackButton(int r) {
		return titleLayout.showBackButton(this, r);
	}

	/**
	 * 取消标题栏
	 */
	public void CancelTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	/**
	 * Subclasses return the layout resource to inflate into the content container, or 0 for none;
	 * it is read in onCreate and again in refreshContentView.
	 */
	protected abstract int getLayoutId();

	/**
	 * Off by default; dispatchTouchEvent tracks the gesture only while this is true.
	 */
	private boolean mSlideFinish = false;

	/**
	 * 是否开启横向滑动关闭页面
	 * 
	 * @param arg
	 */
	public void setSlide2Finish(boolean arg) {
		mSlideFinish = arg;
	}

	/**
	 * Raw screen X of the last ACTION_DOWN, compared against the X of ACTION_UP.
	 */
	private int mDownX = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The event reaches the views first, so children still receive every touch; the swipe
		// check only decides afterwards whether to close.
		boolean res = super.dispatchTouchEvent(ev);
		if (mSlideFinish) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mDownX = (int) ev.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				Window win = getWindow();
				DisplayMetrics dm = new DisplayMetrics();
				win.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Closes when horizontal travel in either direction exceeds a third of the display
				// width: on a 1080-pixel-wide display the threshold is 360, so a 400-pixel swipe
				// finishes and a 300-pixel one does not. Vertical movement is not considered.
				if (Math.abs(ev.getRawX() - mDownX) > (dm.widthPixels / 3))
					finish();
				break;
			default:
				break;
			}
		}
		return res;
	}

	/**
	 * Exit animation chosen by finishWithLeftAnim or finishWithDownAnim; 0 keeps the default
	 * transition.
	 */
	private int finishAnimId = 0;

	public void finishWithLeftAnim() {
		finishAnimId = R.anim.from_left_out;
	}

	public void finishWithDownAnim() {
		finishAnimId = R.anim.from_up_out;
	}

	@Override
	public void finish() {
		super.finish();
		// The override follows super.finish and pairs no entering animation with the chosen exit
		// animation.
		if (finishAnimId != 0)
			overridePendingTransition(R.anim.none, finishAnimId);
	}

	/**
	 * Blocks a second launch from repeated taps; the class-based start methods set it and only
	 * onResume clears it, so further launches are ignored until this activity resumes again.
	 */
	boolean isStartActivity = false;
	
	public void startActivity(Class<? extends Activity> cls){
		if(!isStartActivity){
			isStartActivity = true;
			this.initIntent(cls);
			this.startActivity();
		}
	}
	
	public void startActivity(String key, Object values, Class<? extends Activity> cls){
		if(!isStartActivity){
			isStartActivity = true;
			this.initIntent(cls);
			this.putExtra(key, values);
			this.startActivity();
		}
	}
	
	/**
	 * Sends an implicit broadcast whose action is the given string, with no extras.
	 */
	public void sendBroadcast(String broadCast){
		Intent intent = new Intent(broadCast);
        this.sendBroadcast(intent);
	}
	
	/**
	 * Replaces the shared pending Intent; putExtra, startActivity() and
	 * startActivityForResult(int) all act on the most recent one.
	 */
	public void initIntent(Class<? extends Activity> cls){
		mIntent = new Intent(this, cls);
	}
	
	/**
	 * A null key, value or pending Intent adds nothing, as does a value matching none of the
	 * listed types. Checks run in order, so the first matching type picks the putExtra overload.
	 */
	public void putExtra(String key, Object values){
		if(mIntent != null && key!= null && values != null){
			if(values instanceof Integer){
				mIntent.putExtra(key, (Integer)values);
			}else if(values instanceof String){
				mIntent.putExtra(key, (String)values);
			}else if(values instanceof Serializable){
				mIntent.putExtra(key, (Serializable)values);
			}else if(values instanceof Boolean){
				mIntent.putExtra(key, (Boolean)values);
			}else if(values instanceof Long){
				mIntent.putExtra(key, (Long)values);
			}else if(values instanceof Double){
				mIntent.putExtra(key, (Double)values);
			}
		}
	}
	
	/**
	 * Does nothing before initIntent has been called, and calling it directly bypasses the
	 * isStartActivity guard.
	 */
	public void startActivity(){
		if(mIntent != null)
			startActivity(mIntent);
	}
	
	public void startActivityForResult(String key, Object values, Class<? extends Activity> cls, int result){
		if(!isStartActivity){
			isStartActivity = true;
			this.initIntent(cls);
			this.putExtra(key, values);
			this.startActivityForResult(result);
		}
	}
	
	public void startActivityForResult(Class<? extends Activity> cls, int result){
		if(!isStartActivity){
			isStartActivity = true;
			this.initIntent(cls);
			this.startActivityForResult(result);
		}
	}
	
	/**
	 * Like startActivity(): uses the pending Intent and skips the guard.
	 */
	public void startActivityForResult(int result){
		if(mIntent != null)
			startActivityForResult(mIntent, result);
	}
	
	/**
	 * One cached toast per duration; a repeat call changes the text of the same toast instead of
	 * queueing a new one.
	 */
	Toast mSToast = null;
	Toast mLToast = null;

	public void showToastShort(final String text) {
		if (mSToast == null) {
			mSToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		mSToast.setText(text);
		mSToast.show();
	}
	
	public void showToastShort(final int textID) {
		if (mSToast == null) {
			mSToast = Toast.makeText(this, textID, Toast.LENGTH_SHORT);
		}
		mSToast.setText(textID);
		mSToast.show();
	}

	public void showToastLong(final String text) {
		if (mLToast == null) {
			mLToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		}
		mLToast.setText(text);
		mLToast.show();
	}
	
	/**
	 * 显示Toast 提示信息.
	 * 
	 * @param strResID
	 *            资源ID
	 */
	public void showToast(int strResID) {
		// Resource-id messages are shown long, while showToast(String) shows them short.
		String msgStr = this.getResources().getString(strResID);
		showToastLong(msgStr);
	}

	/**
	 * 显示Toast 提示信息.
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void showToast(String msg) {
		showToastShort(msg);
	}
	
	public void showToastInCenter(int strResID){
		String msgStr = this.getResources().getString(strResID);
		showToastInCenter(msgStr);
	}
	
	/**获取停留的Activity*/
	protected  Activity getActivity(){
		return this;
	}
	
	/**
	 * Routes the runnable through AndroidUtils with this activity; opening and closing the
	 * progress dialog both go through it.
	 */
	protected void runOnUiThreadSafety(Runnable runnable){
		AndroidUtils.runOnUiThreadSafety(getActivity(), runnable);
	}
	
	/** 关闭正在等待的弹出窗*/
	protected void toCloseProgressMsg(){
		runOnUiThreadSafety(new Runnable() {
			public void run() {
				closeProgressDialog();
			}
		});
	}
	
	/**
	 * The single progress dialog of this activity, created by toShowProgressMsg and reused while
	 * it is showing.
	 */
	protected Dialog progressDialog;
	
	protected Dialog getProgressDialog(String msg) {
		FddProgressDialog d = new FddProgressDialog(getActivity());
		
		// The back-press listener is attached only when a dialog is built, so a listener set later
		// does not reach an existing dialog.
		if(mBackPressListener != null){
			d.setOnBackPressedListener(mBackPressListener);
		}
		
		d.setMessage(msg);
		return d;
	}
	
	private void closeProgressDialog() {
		AndroidUtils.clossDialog(progressDialog);
	}
	
	/** 显示一个正在等待的弹出窗*/
	protected void toShowProgressMsg(final String msg){
		runOnUiThreadSafety(new Runnable() {
			public void run() {
				 // A dialog already on screen is reused and only its message changes, so repeated
				 // calls never stack dialogs.
				 if (progressDialog != null && progressDialog.isShowing()) {
					 if(progressDialog instanceof ProgressDialog){
						 ((ProgressDialog)progressDialog).setMessage(msg);
					 }else{
					 	 try {
						 	// Other dialog types are updated by reflection on a public
						 	// setMessage(String); if that fails, the exception is printed and the
						 	// old message stays.
						 	Method m = progressDialog.getClass().getMethod("setMessage",  new Class[] { String.class });
						 	m.invoke(progressDialog, msg);
					 	 } catch (Exception e) {
						 	e.printStackTrace();
					 	 }
					 }
	            } else {
	            	// After the dialog has closed, the next call builds a new one through
	            	// getProgressDialog instead of reshowing the old one.
	            	progressDialog = getProgressDialog(msg);
	            	progressDialog.show();
	            }
			}
		});
	}
	
	/**
	 * 在屏幕中间显示Toast 提示信息.
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void showToastInCenter(String msg){
		// Gravity is set once, when the toast is created; later calls only change the text of the
		// same centered toast.
		if(mCenterToast == null){
			mCenterToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
			mCenterToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mCenterToast.setText(msg);
		mCenterToast.show();
	} 
    
	/**
	 * 释放图片资源
	 * 
	 * @param bitmap
	 */
	public void recycleBitmap(Bitmap bitmap) {
		// Null or already recycled bitmaps are skipped, so a second call on the same bitmap does
		// nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the launch helpers once this activity is in front again and records it in
		// Common.mDialogContext.
		isStartActivity = false;
		Common.mDialogContext = this;
		MobclickAgent.onResume(this);
	}
	
	protected void mobClickEvent(String record){
		MobclickAgent.onEvent(this.mContext, record);
	}
	
	OnBackPressedListener mBackPressListener = null;
	/**设置返回按钮监听*/
	public void setOnBackPressedListener(OnBackPressedListener listener){
	    mBackPressListener = listener;
	}
	
	/**
	 * Each activity has its own client unless setAsyncHttpClient replaces it;
	 * onCancelButtonPressed cancels requests tied to this context.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Handles returned by executeGet are collected here; addRequestHandle skips null handles.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	
	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}
	
	@Override
	public void addRequestHandle(RequestHandle handle){
		if (handle != null) {
			requestHandles.add(handle);
		}
	}
	
    public void onCancelButtonPressed() {
		/* Will cancel all HTTP requests for a given Context (Android Context life-cycle),
		 * but only when parameter mayInterruptIfRunning == true. */
		asyncHttpClient.cancelRequests(this.mContext, true);
	}
	
	@Override
    public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}
	
	@Override
    public void setAsyncHttpClient(AsyncHttpClient httpClient) {
		asyncHttpClient = httpClient;
	}
	
	public void executeGet() {
		// Builds the request from the overridable getters; the defaults here return null for the
		// URL, headers, entity and handler, so a subclass supplies at least the URL and handler.
		addRequestHandle(executeNet(getAsyncHttpClient(), getDefaultURL(), getRequestHeaders(), getRequestEntity(), getResponseHandler()));
	}
	
	@Override
	public Header[] getRequestHeaders() {
		return null;
	}
	
	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}
	
	@Override
	public RequestHandle executeNet(AsyncHttpClient client, String URL, Header[] headers,
            HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// A null entity selects GET with the supplied headers; a non-null entity selects POST with
		// that entity, and the headers are not passed on.
		return entity == null ? client.get(this.mContext, URL, headers, null, responseHandler) :
			client.post(this.mContext, URL, entity, null, responseHandler);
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
	
	/**
	 * Repeats the onCreate layout steps, replacing the whole content view and reassigning
	 * titleLayout and the container, so any state held in the old views is lost.
	 */
	public void refreshContentView(){
		this.setContentView(R.layout.yun_activity);
		titleLayout = (TitleBarWidget) this.findViewById(R.id.yun_title_bar_view);
		containtView = (LinearLayout) this.findViewById(R.id.yun_content_view_layout);
		if (this.getLayoutId() != 0) {
			contentView = mInflater.inflate(this.getLayoutId(), null);
			containtView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		ViewUtils.inject(this);
	}
	
	boolean themeNightFlag = false;
    
}
