/*
 * Keeps a small floating quotes window on screen while the app is in the background, and refreshes
 * its data in rounds. A Timer checks every two seconds whether the window should be created. A
 * main-thread Handler then posts a Runnable that fetches one URL per saved quote id through the
 * shared AsyncHttpClient. The response callbacks collect results in mData until the round is
 * complete, write them to the database, update the window and post the Runnable again after the
 * user's refresh interval. Broadcasts start or stop the cycle, and onDestroy restarts the service
 * while the floating window preference is on.
 */
package com.allalia.mobile.btb.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.interfaces.NetInterface;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.QuotesUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.WindowManagerUtils;
import com.allalia.mobile.btb.utils.YLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class FloatWindowService extends Service implements NetInterface {
	/**
	 * Created on the main thread along with the service, so work posted from the Timer thread runs
	 * on the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * Holds one round's results that are not difficulty URLs, until their count reaches the batch
	 * target.
	 */
	private List<QuotesJSON> mData;
	Context mContext;
	MainQuotesDb mQuotesDb;
	QuotesApiDB mApiDb;
	private Timer timer;

	/**
	 * URLs of saved ids that also appear in DifficultyApiArr; their responses go straight to
	 * mQuotesDb and are excluded from the batch count.
	 */
	private List<String> problemUrl;
	int[] DifficultyApiArr;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated startService calls reuse the first Timer, so only one two-second check runs.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0L,
					2 * 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Acts only when no floating window is showing and the app is in the background, so
			// the window is created once per return to the home screen.
			if (!WindowManagerUtils.isWindowShowing() && !AndroidUtils.isAppOnForeground(mContext)) {
				if ((SpUtil.getInstance(mContext).getIsShowFloatWindow()) && (handler != null)) {
					// 当前界面是桌面，且没有悬浮窗显示，则创建悬浮窗。
					handler.post(new Runnable() {
						@Override
						public void run() {
							WindowManagerUtils.createSmallWindow(getApplicationContext());
							// runnable is null only after a STOP broadcast or onDestroy; the
							// replacement built here skips the lock-screen check and converts
							// short legacy ids.
							if (runnable == null && handler != null) {
								runnable = new Runnable() {
									public void run() {
										problemUrl.clear();
										floatQuotesIdList = SpUtil
												.getInstance(mContext)
												.getFloatQuotesIdList(mContext);
										for (int i = 0; i < DifficultyApiArr.length; i++) {
											for (int j = 0; j < floatQuotesIdList
													.size(); j++) {
												if (floatQuotesIdList
														.get(j)
														.equals(""
																+ DifficultyApiArr[i])) {
													problemUrl.add(mApiDb
															.getQuotesApiUrlById(DifficultyApiArr[i]));
												}
											}
										}
										for (int i = 0; i < floatQuotesIdList
												.size(); i++) {
											int id = Integer
													.parseInt(floatQuotesIdList
															.get(i));
											// Ids shorter than four characters are old-format ids,
											// e.g. "12" is mapped through oldID2NewID, while
											// "1001" is used as parsed.
											if (floatQuotesIdList.get(i)
													.length() < 4) {
												id = Integer.parseInt(LogicUtils
														.oldID2NewID(mContext,
																floatQuotesIdList
																		.get(i)));
											}
											String apiUrl = mApiDb
													.getQuotesApiUrlById(id);
											// The empty-URL id is dropped from preferences;
											// executeGet then ignores the empty string, so no
											// request is sent for it.
											if (TextUtils.isEmpty(apiUrl))
												SpUtil.getInstance(mContext).deleteFloatQuotesId(id);
											executeGet(apiUrl);
										}
										// 删除的id不计入本轮
										floatQuotesIdList = SpUtil.getInstance(mContext)
												.getFloatQuotesIdList(mContext);
									}
								};
							}
							// Removing before posting leaves at most one pending copy of the
							// refresh on the handler.
							handler.removeCallbacks(runnable);
							handler.post(runnable);
						}
					});
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Context used by every database, preference and network call in this service.
		mContext = getBaseContext();
		problemUrl = new ArrayList<String>();
		DifficultyApiArr = QuotesUtils.getInstance(mContext).problemApi;
		mData = new ArrayList<QuotesJSON>();

		mQuotesDb = new MainQuotesDb(mContext);
		mApiDb = new QuotesApiDB(mContext);
		floatQuotesIdList = SpUtil.getInstance(mContext).getFloatQuotesIdList(
				mContext);

		// Registered here and unregistered in onDestroy.
		registerBoradcastReceiver();
		// Starts MainQuotesService only when isServiceRunning reports it is already running.
		if (AndroidUtils.isServiceRunning(mContext, "MainQuotesService")) {
			startService(new Intent(mContext, MainQuotesService.class));
		}
		if (!AndroidUtils.isAppOnForeground(mContext)) {
			if (SpUtil.getInstance(mContext).getShowNotificationInBackgroud()) {
				startService(new Intent(mContext, ChatService.class));
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// ---------------实现NetInterface接口的方法---------------
	@Override
	public String getDefaultURL() {
		return null;
	}

	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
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
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle handle) {
		if (handle != null) {
			requestHandles.add(handle);
		}
	}

	public void onCancelButtonPressed() {
		asyncHttpClient.cancelRequests(mContext, true);
	}

	@Override
	public RequestHandle executeNet(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		// Sends a POST only when an entity is supplied; getRequestEntity here returns null, so
		// executeGet always issues GETs with the client's own headers.
		return ((entity == null) ? client.get(mContext, URL, headers, null,
				responseHandler) : client.post(mContext, URL, entity, null,
				responseHandler));
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		// Each request gets a new handler, but all of them share mData, problemUrl and the batch
		// count.
		return new BaseJsonHttpResponseHandler<QuotesJSON>() {

			@Override
			public void onFinish() {

				super.onFinish();
				YLog.i(this, "parseResponse=");
			}

			@Override
			protected QuotesJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// The typed response is not used; onSuccess builds the QuotesJSON from the raw
				// text and request URI instead.
				return null;

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, QuotesJSON response) {
				QuotesJSON entity = QuotesUtils.getInstance(mContext)
						.getQuotesApiBean(mApiDb, getRequestURI() + "",
								rawJsonResponse);
				// Decides by exact string match of the request URI against problemUrl which path
				// the result takes.
				isDifficulty = false;
				for (int i = 0; i < problemUrl.size(); i++) {
					if (getRequestURI().toString().equals(problemUrl.get(i))) {
						isDifficulty = true;
						break;
					}
				}
				if (!isDifficulty) {
					mData.add(entity);
				} else {
					mQuotesDb.addNewData(entity);
				}

				// Example: 5 saved ids, 2 of them in DifficultyApiArr, so problemUrl has 2 entries
				// and the round closes when the third ordinary result arrives.
				if (mData.size() == (floatQuotesIdList.size() - problemUrl
						.size())) {
					try {
						LogicUtils.setMianQuotes2DB(mContext, mData, mQuotesDb);
					} catch (Exception e) {
					}
					mData.clear();
					WindowManagerUtils.updateUsedPercent(mContext);
					mData.clear();

					int time = SpUtil.getInstance(mContext).getFlashTime();
					// Schedules the next round only after the whole batch has reported, so rounds
					// do not overlap.
					handler.postDelayed(runnable, time);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, QuotesJSON response) {
				isDifficulty = false;
				for (int i = 0; i < problemUrl.size(); i++) {
					if (getRequestURI().toString().equals(problemUrl.get(i))) {
						isDifficulty = true;
						break;
					}
				}
				if (!isDifficulty) {
					// A failed request still adds an entry, so the batch count can still reach its
					// target and the cycle keeps running.
					mData.add(response);
				}

				if (mData.size() == (floatQuotesIdList.size() - problemUrl
						.size())) {
					try {
						LogicUtils.setMianQuotes2DB(mContext, mData, mQuotesDb);
					} catch (Exception e) {
					}
					mData.clear();

					WindowManagerUtils.updateUsedPercent(mContext);
					mData.clear();

					int time = SpUtil.getInstance(mContext).getFlashTime();
					handler.postDelayed(runnable, time);
				}
			}
		};
	}

	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient client) {
	}

	/**
	 * Reloaded at the end of each round after deletions, so removed ids are not counted in the
	 * batch target.
	 */
	List<String> floatQuotesIdList;
	boolean isDifficulty = false;
	/**
	 * Default refresh round; it reloads ids, marks difficulty URLs and sends one request per id
	 * with a stored URL.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			problemUrl.clear();
			// While the screen is locked no requests are sent; the round is retried after the
			// refresh interval instead.
			if (!AndroidUtils.getkeyguardScreen(mContext)) {
				floatQuotesIdList = SpUtil.getInstance(mContext)
						.getFloatQuotesIdList(mContext);
				for (int i = 0; i < DifficultyApiArr.length; i++) {
					for (int j = 0; j < floatQuotesIdList.size(); j++) {
						if (floatQuotesIdList.get(j).equals(
								"" + DifficultyApiArr[i])) {
							problemUrl
									.add(mApiDb
											.getQuotesApiUrlById(DifficultyApiArr[i]));
						}
					}
				}
				for (int i = 0; i < floatQuotesIdList.size(); i++) {
					int id = Integer.parseInt(floatQuotesIdList.get(i));
					String apiUrl = mApiDb.getQuotesApiUrlById(id);
					// Ids with no stored URL are removed from the saved list so they stop holding
					// up the batch count.
					if (TextUtils.isEmpty(apiUrl)) {
						// Deleted ids get no request, and the list reload below drops them from
						// the batch target.
						SpUtil.getInstance(mContext).deleteFloatQuotesId(id);
					} else {
						executeGet(apiUrl);
					}

				}
				// 删除的id不计入本轮
				floatQuotesIdList = SpUtil.getInstance(mContext)
						.getFloatQuotesIdList(mContext);
			} else {
				int time = SpUtil.getInstance(mContext).getFlashTime();
				handler.postDelayed(this, time);
			}
		}
	};

	/**
	 * Empty URLs are ignored here, which lets callers pass lookup results without checking them.
	 */
	public void executeGet(String apiUrl) {
		if (!TextUtils.isEmpty(apiUrl)) {
			// The timeout is set on the shared client, so it applies to every later request from
			// this service.
			if (AndroidUtils.isWifiNetworkValid(mContext)) {
				asyncHttpClient.setTimeout(2 * 1000);// 设置2秒
			} else {
				asyncHttpClient.setTimeout(5 * 1000);// 设置5秒
			}
			asyncHttpClient
					.addHeader(
							"Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			asyncHttpClient.addHeader("Accept-Encoding", "gzip,deflate,sdch");
			asyncHttpClient.addHeader("Connection", "keep-alive");
			asyncHttpClient
					.addHeader("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			asyncHttpClient.addHeader("Cache-Control", "max-age=0");
			// Passes null as the redirect handler on the shared client before each request.
			asyncHttpClient.setRedirectHandler(null);

			addRequestHandle(executeNet(getAsyncHttpClient(), apiUrl,
					getRequestHeaders(), getRequestEntity(),
					getResponseHandler()));

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops START and STOP broadcasts from reaching a service that is
		// shutting down.
		mContext.unregisterReceiver(mBroadcastReceiver);
		// 停止本实例的定时器和刷新
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		runnable = null;
		// When the window preference is on, the service restarts itself; the window is removed in
		// the background so the new instance's RefreshTask can create it again.
		if (SpUtil.getInstance(mContext).getIsShowFloatWindow()) {
			startService(new Intent(this, FloatWindowService.class));
			if ((!AndroidUtils.isAppOnForeground(mContext))) {
				// 当前界面是桌面：移除悬浮窗，由重启的服务重新创建并刷新
				WindowManagerUtils.removeSmallWindow(mContext);
			}
		}
		// A second restart condition: this service is started again when MainQuotesService is
		// reported running.
		if (AndroidUtils.isServiceRunning(mContext, "MainQuotesService")) {
			startService(new Intent(mContext, FloatWindowService.class));
		}
		if (SpUtil.getInstance(mContext).getShowNotificationInBackgroud()) {
			Intent intent = new Intent(mContext, ChatService.class);
			startService(intent);
		} 
	}

	/**
	 * The receiver acts only on the START and STOP actions; other registered actions reach
	 * onReceive with no effect.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_FLOATWINDOWREFRESH_CYCLE_START");
		myIntentFilter.addAction("ACTION_FLOATWINDOWREFRESH_CYCLE_STOP");
		myIntentFilter.addAction("ACTION_START_BAROD");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** 广播接收者 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Starting removes any pending copy first, so a repeated START does not run two
			// cycles.
			if (action.equals("ACTION_FLOATWINDOWREFRESH_CYCLE_START")) {
				// 开始刷新
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			} else if (action
					.equals("ACTION_FLOATWINDOWREFRESH_CYCLE_STOP")) {
				// 停止刷新
				WindowManagerUtils.removeSmallWindow(mContext);
				// Exceptions from cancelling requests are swallowed so that the handler cleanup
				// below still runs.
				try {
					asyncHttpClient.cancelAllRequests(true);
				} catch (Exception e) {
				}
				handler.removeCallbacks(runnable);
				// Clearing runnable lets the next RefreshTask tick build a fresh one when the
				// window is created again.
				runnable = null;
			}
		}
	};

	// 发送广播
	public void sendMyBroadcast(String action) {
		// Sends an implicit broadcast; actions in registerBoradcastReceiver's filter reach this
		// service's own receiver.
		Intent intent = new Intent(action);
		this.sendBroadcast(intent);
	}
}
