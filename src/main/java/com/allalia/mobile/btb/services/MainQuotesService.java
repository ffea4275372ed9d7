/*
 * Keeps a background Android service that polls quote URLs, stores their results and raises price
 * alerts with ring, vibration, a notification and a dialog. A manual refresh broadcast starts a
 * round: runnable sends one GET per saved quote id, and each response handler gathers its result
 * into mData until every expected answer has arrived. It then writes the batch to the quote
 * database, runs Warn, and, while the app is in the background and warnings exist, schedules the
 * next round after the saved flash time. The receiver also routes auto-login, guest registration
 * and news-blocking requests onto the handlers.
 */
package com.allalia.mobile.btb.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.activitys.MainTabActivity;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.interfaces.NetInterface;
import com.allalia.mobile.btb.json.HXUserInfo;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.json.WarningBean;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.QuotesUtils;
import com.allalia.mobile.btb.utils.SocialUtils;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.YLog;
import com.allalia.mobile.btb.widget.ConfirmDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class MainQuotesService extends Service implements NetInterface {
	/**
	 * Replaced by a fresh client on every executeGet, so this holds only the client of the latest
	 * request.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	Context mContext;
	/**
	 * Milliseconds left in the running alarm countdown; Warn starts a new countdown only while
	 * this is below the warning's count, and the dialog handlers reset it to 0.
	 */
	private int recLen = 0;
	/**
	 * Starting length of the countdown in milliseconds, copied from the warning's count.
	 */
	private int warnTime = 0;
	/**
	 * Number of one-second ticks taken so far; runnableWarn subtracts count * 1000 from warnTime.
	 */
	private int count = 1;
	/**
	 * True when warnTime holds an even number of whole seconds; this picks which ticks ring, so
	 * the first tick always rings.
	 */
	private boolean OddEven = false;
	QuotesApiDB mApiDb;
	MainQuotesDb mQuotesDb;
	WarningDb mWarningDb;
	String CoinType;
	List<String> QuotesIdList;
	String QuotesName;
	String LastPrcie;
	String setPrice;
	String upDown;
	int WainingCount;
	private Vibrator vibrator;
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	// 刷新轮次，上一轮的请求结果不计入本轮
	private int mRound = 0;
	/**
	 * Results gathered in the current round for URLs that are not in problemUrl; cleared when a
	 * batch is saved or a new round starts.
	 */
	private List<QuotesJSON> mData;
	boolean isDifficulty = false;
	/**
	 * URLs of the current round whose ids appear in DifficultyApiArr; their results go straight to
	 * the database and are left out of the batch count.
	 */
	private List<String> problemUrl;
	/**
	 * Quote ids whose URLs are handled apart from the batch.
	 */
	int[] DifficultyApiArr;
	/**
	 * Runs on the thread that creates the service, so the refresh runnables and alarm ticks posted
	 * here all run one at a time on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Tells the personal and chat screens to reload and records the login state in
			// preferences.
			case Common.LOGIN_SUCCESS:// social登录成功后
				Log.d("DEBUG", "social登录成功");
				mContext.sendBroadcast(new Intent("ACTION_PERSONAL_REFRESH"));

				SpUtil.getInstance(mContext).setLoginOrRegister(1);

				mContext.sendBroadcast(new Intent("AVTION_FMCHAT_REFRESH"));
				break;
			// Passes the stored account, password and user info to the chat login, with this
			// handler for the reply.
			case 1:
				Bundle bundle = msg.getData();
				if (bundle != null) {

					SocialUtils.LoginHX(mContext,
							bundle.getString("HXAccount"),
							bundle.getString("HXPwd"),
							(HXUserInfo) bundle.getSerializable("hxInfo"),
							false, handler);

				}
				break;
			// Turns a message into the broadcast that starts guest registration.
			case 2:
				sendBroadcast(new Intent("action_autoregister"));
				break;
			}

		}

	};
	List<Integer> list_QuotesName;

	// 发送消息
	public void sendMyBroadcast(String str) {
		// The intent carries only the action string.
		Intent intent = new Intent(str);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The databases, lists and receiver set up here must exist before any broadcast or refresh
		// arrives.
		super.onCreate();
		YLog.i(this, "services onCreate");
		mContext = getBaseContext();
		mQuotesDb = new MainQuotesDb(this);
		mWarningDb = new WarningDb(this);
		mApiDb = new QuotesApiDB(this);
		mData = new ArrayList<QuotesJSON>();
		problemUrl = new ArrayList<String>();
		// Fixed set of ids that runnable turns into problemUrl each round.
		DifficultyApiArr = QuotesUtils.getInstance(mContext).problemApi;
		list_QuotesName = new ArrayList<Integer>();
		registerBoradcastReceiver();
		// 悬浮窗服务
		if (AndroidUtils.isServiceRunning(mContext, "FloatWindowService")) {
			startService(new Intent(mContext, FloatWindowService.class));
		}

		// The chat service runs only when background notifications are turned on.
		if (SpUtil.getInstance(mContext).getShowNotificationInBackgroud())
			startService(new Intent(mContext, ChatService.class));
	}

	/**
	 * Each branch removes its pending runnable before posting it again, so a burst of broadcasts
	 * leaves at most one queued run of each kind.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if (action.equals("action_refresh_quotes_hand")) {
				// Cancelling open requests and bumping mRound together makes the handlers of the
				// old round drop their results; clearing mData keeps stale entries out of the new
				// count.
				onCancelButtonPressed(); // 取消上一轮的请求
				mRound++;
				mData.clear();
				handler.removeCallbacks(runnable);
				handler.post(runnable);

			} else if (action.equals("action_autologin")) {
				handler.removeCallbacks(runnable_login);
				handler.post(runnable_login);
			} else if (action.equals("action_autoregister")) {
				Log.d("DEBUG", "接到消息开始游客注册");
				handler_register.removeCallbacks(runnable_register);
				handler_register.post(runnable_register);
			} else if (action.equals("ACTION_BLOCKNEWS")) {
				handler.removeCallbacks(runnable_blockNews);
				handler.post(runnable_blockNews);
			}
		}
	};

	/**
	 * The receiver is registered on the base context but removed through the service in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_quotes_hand");
		myIntentFilter.addAction("action_autologin");
		myIntentFilter.addAction("action_autoregister");
		myIntentFilter.addAction("ACTION_BLOCKNEWS");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Posted rather than run at once, so the check runs after onStart returns.
		Handler handler_start = new Handler();
		handler_start.post(new Runnable() {

			@Override
			public void run() {
				// With no saved warnings nothing needs polling, so the service stays idle.
				if (mWarningDb.getAllWarning().size() == 0) {
					return;
				} else {
					// Only in the background does the service drive refreshes itself; it cancels
					// any queued round and starts a fresh one by broadcast.
					if (!AndroidUtils.isAppOnForeground(mContext)) {
						Log.d("DEBUG", "重启线程自动刷新1");
						handler.removeCallbacks(runnable);
						sendMyBroadcast("action_refresh_quotes_hand");

					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d("DEBUG", "mainquotes onDestroy");
		// Later broadcasts no longer reach this instance.
		unregisterReceiver(mBroadcastReceiver);
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		// The field is nulled after its callbacks are removed, so a late callback of this instance
		// cannot post it again.
		runnable = null;
		// Restarts the float window service when the setting is on and its check reports it is not
		// running.
		if (SpUtil.getInstance(mContext).getIsShowFloatWindow()
				&& !AndroidUtils.isServiceRunning(mContext,
						"FloatWindowService")) {

			startService(new Intent(mContext, FloatWindowService.class));
			Log.d("DEBUG", "float被杀 从Mainserver重启");
		}
		if (SpUtil.getInstance(mContext).getShowNotificationInBackgroud()) {
			startService(new Intent(mContext, ChatService.class));
		}

		// Asks the system to start this service again right after it is destroyed.
		startService(new Intent(mContext, MainQuotesService.class));

		super.onDestroy();

	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle requestHandle) {
		// Null handles are skipped, so the list holds only requests that can be cancelled.
		if (requestHandle != null) {
			requestHandles.add(requestHandle);
		}

	}

	public void onCancelButtonPressed() {
		// 每个请求各用一个client，逐个取消
		for (RequestHandle requestHandle : requestHandles) {
			requestHandle.cancel(true);
		}
		// Emptied once all are cancelled, so each handle is cancelled at most once.
		requestHandles.clear();
		return;
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient asyncHttpClient) {
		this.asyncHttpClient = asyncHttpClient;

	}

	@Override
	public String getDefaultURL() {
		return null;

	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	public void executeGet(String Url) {
		if (TextUtils.isEmpty(Url))
			return;
		// A new client per call lets each request keep its own timeout and headers.
		asyncHttpClient = new AsyncHttpClient();
		// Timeout is 2000 ms on a valid Wi-Fi network and 5000 ms otherwise.
		if (AndroidUtils.isWifiNetworkValid(mContext))
			asyncHttpClient.setTimeout(2000);
		else
			asyncHttpClient.setTimeout(5000);
		// 设置请求头
		asyncHttpClient
				.addHeader("Accept",
						"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		asyncHttpClient.addHeader("Accept-Encoding", "gzip,deflate,sdch");
		asyncHttpClient.addHeader("Connection", "keep-alive");
		asyncHttpClient
				.addHeader("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
		asyncHttpClient.addHeader("Cache-Control", "max-age=0");

		// Clears any redirect handler on the new client.
		asyncHttpClient.setRedirectHandler(null);

		// getAsyncHttpClient returns the client just built; the handle is saved so a manual
		// refresh can cancel it.
		addRequestHandle(executeNet(getAsyncHttpClient(), Url,
				getRequestHeaders(), getRequestEntity(), getResponseHandler()));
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
	public RequestHandle executeNet(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		// getRequestEntity returns null here, so every request from executeGet takes the GET
		// branch.
		if (entity == null) {
			return client.get(mContext, URL, headers, null, responseHandler);
		} else {
			return client.post(mContext, URL, entity, null, responseHandler);
		}
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		// Captured at creation; executeGet builds each handler after mRound is bumped, so it
		// belongs to the round that sent it.
		final int round = mRound;
		return new BaseJsonHttpResponseHandler<QuotesJSON>() {
			@Override
			public void onFinish() {
				super.onFinish();
				// 请求结束时
			}

			@Override
			public void onStart() {
				// Each request start is broadcast so listeners can show that loading began.
				sendMyBroadcast("action_refresh_quotes_start1");

				// 请求开始时
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, QuotesJSON response) {
				// Results from a cancelled or older round are ignored.
				if (round != mRound)
					return;
				String uriString = getRequestURI() + "";

				// Builds the quote from the raw text through the stored API entry for this URL;
				// parseResponse returns null, so the parsed argument goes unused.
				QuotesJSON entity = QuotesUtils.getInstance(mContext)
						.getQuotesApiBean(mApiDb, uriString, rawJsonResponse);

				isDifficulty = false;
				for (int i = 0; i < problemUrl.size(); i++) {
					if (getRequestURI().toString().equals(problemUrl.get(i))) {
						isDifficulty = true;
						break;
					}
				}

				// Problem-URL results are saved one by one; all others wait for the batch.
				if (!isDifficulty) {
					mData.add(entity);
				} else {
					mQuotesDb.addNewData(entity);
				}

				// The batch is complete when the gathered count equals saved ids minus problem
				// URLs; with 5 ids and 2 problem URLs, the third normal result triggers the save.
				if (mData.size() == SpUtil.getInstance(mContext)
						.getMainQuotesIdList2(mContext).size()
						- problemUrl.size()) {
					try {
						LogicUtils.setMianQuotes2DB(mContext, mData, mQuotesDb);
					} catch (Exception e) {
					}
					mData.clear();
					sendMyBroadcast("action_refresh_quotes_finish1");
					Warn();
					// After a success the exchange rate is fetched again when none is stored or
					// the stored one is over an hour old.
					long time = SpUtil.getInstance(mContext).getRateTime();
					if (time == 0 || new Date().getTime() - time > 60 * 60
							* 1000) {
						getRateTime();
					}
					// Only a background app with active warnings keeps polling; a foreground app
					// waits for the next manual refresh broadcast.
					if (!AndroidUtils.isAppOnForeground(mContext)) {
						if (LogicUtils.isHasWarning(mContext)) {
							int time1 = SpUtil.getInstance(mContext)
									.getFlashTime();
							Log.d("DEBUG", "自动循环刷新time = " + time1);
							handler.postDelayed(runnable, time1);
						}
					}
				}

			}

			@Override
			protected QuotesJSON parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, QuotesJSON errorResponse) {
				// Same stale-round filter as onSuccess, so failures still count toward the batch
				// only in their own round.
				if (round != mRound)
					return;
				isDifficulty = false;
				for (int i = 0; i < problemUrl.size(); i++) {
					if (getRequestURI().toString().equals(problemUrl.get(i))) {
						isDifficulty = true;
						break;
					}
				}

				// The error response is added so a failed URL still counts toward batch
				// completion.
				if (!isDifficulty) {
					mData.add(errorResponse);
				}
				if (mData.size() == SpUtil.getInstance(mContext)
						.getMainQuotesIdList2(mContext).size()
						- problemUrl.size()) {
					try {
						LogicUtils.setMianQuotes2DB(mContext, mData, mQuotesDb);
					} catch (Exception e) {

					}
					mData.clear();
					sendMyBroadcast("action_refresh_quotes_finish1");
					Warn();
					long time = SpUtil.getInstance(mContext).getRateTime();
					// After a failed request the rate is fetched again only when it is more than
					// 24 hours old.
					if (time == 0 || new Date().getTime() - time > 24 * 60
							* 60 * 1000) {
						getRateTime();
					}
					if (!AndroidUtils.isAppOnForeground(mContext)) {
						if (LogicUtils.isHasWarning(mContext)) {
							int time1 = SpUtil.getInstance(mContext)
									.getFlashTime();
							Log.d("DEBUG", "自动循环刷新time = " + time1);
							handler.postDelayed(runnable, time1);
						}
					}
				}

			}
		};
	}

	Handler handler_register = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies from registration arrive here; what 2 through 4 mean is set by that code.
			switch (msg.what) {
			case 2:
				String account = SocialUtils.getAccount(mContext);
				String pwd = AndroidUtils.getDeviceId(mContext);
				// The guest name takes the last six characters of the device id, so the id must
				// hold at least six or substring throws.
				SocialUtils.Register(
						"游客"+ pwd.substring(pwd.length() - 6), account,
						AndroidUtils.getDeviceId(mContext), handler_register);
				break;
			// Same as case 2 but with the last seven characters, and the device id is read once
			// and used for the password too.
			case 3:
				String account1 = SocialUtils.getAccount(mContext);
				String pwd1 = AndroidUtils.getDeviceId(mContext);
				SocialUtils
						.Register(
								"游客"
										+ pwd1.substring(pwd1.length() - 7),
								account1, pwd1, handler_register);
				break;
			case 4:
				break;
			// Any other reply leads to a login attempt by broadcast.
			default:

				sendBroadcast(new Intent("action_autologin"));
				break;
			}
		}

	};

	ConfirmDialog mDialog = null;

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Rebuilt every round because the saved id list can change between rounds.
			problemUrl.clear();
			QuotesIdList = SpUtil.getInstance(mContext).getMainQuotesIdList2(
					mContext);
			// Looks up the URL of each difficulty id that also appears in the saved list; an id
			// listed twice adds its URL twice.
			for (int j = 0; j < DifficultyApiArr.length; j++) {
				for (int i = 0; i < QuotesIdList.size(); i++) {
					if (QuotesIdList.get(i).equals(DifficultyApiArr[j] + ""))
						problemUrl.add(mApiDb
								.getQuotesApiUrlById(DifficultyApiArr[j]));

				}
			}
			// Ids below 1000 are passed to the old-to-new id conversion; every id must parse as an
			// integer or this throws.
			for (int i = 0; i < QuotesIdList.size(); i++) {
				if (Integer.parseInt(QuotesIdList.get(i)) < 1000) {
					LogicUtils.oldID2NewID(mContext, QuotesIdList.get(i));
				}
			}
			for (int i = 0; i < QuotesIdList.size(); i++) {
				String url;
				int id = Integer.parseInt(QuotesIdList.get(i));
				url = mApiDb.getQuotesApiUrlById(Integer.parseInt(QuotesIdList
						.get(i)));
				// Ids without a stored URL are dropped from the saved list and not requested.
				if (TextUtils.isEmpty(url)) {
					SpUtil.getInstance(mContext).deleteMainQuotesId(id);
				} else {
					executeGet(url);
				}
			}
		}
	};
	Runnable runnable_login = new Runnable() {
		@Override
		public void run() {
			// The reply goes to handler.
			SocialUtils.LoginMyServer(SocialUtils.getAccount(mContext),
					AndroidUtils.getDeviceId(mContext), handler);
		}
	};
	Runnable runnable_register = new Runnable() {

		@Override
		public void run() {
			Log.d("DEBUG", "游客注册");
			String account = SocialUtils.getAccount(mContext);
			String pwd = AndroidUtils.getDeviceId(mContext);
			// Math.random is in [0, 1), so this gives 10 to 99; 0.5 gives 54.5, rounded to 55.
			long randNum = Math.round(Math.random() * 89 + 10);
			SocialUtils.Register("游客" + pwd.substring(pwd.length() - 4) + randNum,
					account, pwd, handler_register);

		}

	};
	Runnable runnable_blockNews = new Runnable() {

		@Override
		public void run() {
			// Runs the blocking call off the main thread.
			new bolockNewTask().execute("");
		}

	};

	/** 报警部分逻辑******************************************************************************* */

	public void removeQuotesByList(int id) {
		// Matching is by value through unboxing of each Integer.
		if (list_QuotesName != null) {
			for (int i = 0; i < list_QuotesName.size(); i++) {
				if (list_QuotesName.get(i) == id) {
					list_QuotesName.remove(i);
				}
			}
		}
	}

	public void removeQuotesByListAll() {
		if (list_QuotesName != null)
			list_QuotesName.clear();
	}

	private void getRateTime() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		// The reply is handled by the text handler below.
		mClient.get("https://www.okcoin.com/api/v1/exchange_rate.do", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// A missing or non-numeric rate throws and is swallowed, leaving the old rate
					// and time in place, so a later batch tries again.
					float rate = Float
							.parseFloat(json.getString("rate"));
					SpUtil.getInstance(mContext).setExchangeRate(rate);
					SpUtil.getInstance(mContext).setRateTime(
							new Date().getTime());
					Log.d("DEBUG", "getRate Success " + rate);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}
		});
	}

	int loading = 0;

	private void Warn() {
		// Each saved warning is checked against the latest stored quotes after every batch.
		List<WarningBean> mWarning = mWarningDb.getAllWarning();

		if (mWarning != null) {
			for (final WarningBean wb : mWarning) {
				QuotesJSON quotes = null;
				// The high check runs first; the low check runs only when no high match was found,
				// and HightLow records which one last ran.
				if (wb.getHighWarning()) {
					quotes = mQuotesDb.getWraningHighById(wb.id, wb.high);
					HightLow = 1;
				}
				if (quotes == null && wb.getLowWarning()) {
					quotes = mQuotesDb.getWraningLowById(wb.id, wb.low);
					HightLow = 2;
				}
				// Player and vibrator are created on the first match and reused.
				if (quotes != null) {
					if (mMediaPlayer == null)
						mMediaPlayer = new MediaPlayer();
					// 设置sensor
					if (vibrator == null)
						vibrator = (Vibrator) this
								.getSystemService(Service.VIBRATOR_SERVICE);
					// A new countdown starts only when the running one has less time left than
					// this warning, so an alarm in progress is not cut short by a shorter one.
					if (recLen < wb.WarningCount) {// 第一次递减之前要先清除消息队列
						if (runnableWarn == null)
							break;

						handler.removeCallbacks(runnableWarn);// 每次removeCallBack是为了在警报过程中点击已处理，跳过休眠
						// Example: a count of 5000 gives warnTime 5000 and OddEven false, so ticks
						// ring at 5, 3 and 1 seconds left.
						warnTime = wb.WarningCount;
						OddEven = warnTime / 1000 % 2 == 0;
						this.recLen = wb.WarningCount;
						count = 1;
						handler.post(runnableWarn);
					}
					// Clears the id from the shown list so its dialog can be shown for this alarm.
					removeQuotesByList(quotes.getID());
					wb.ringWarning = 0;// 每次报警在报警后并处理的时候，关闭报警，只有在用户处理预警后才可以更改伴停
					wb.shakeWarning = 0;
					// Ring and shake flags are cleared and the count reloaded from preferences
					// before saving, so the warning is stored in this state.
					wb.WarningCount = SpUtil.getInstance(mContext).getWarnCount(
							quotes.getID());
					mWarningDb.saveWarning(wb);
					Intent intent = new Intent();// 创建Intent对象
					intent.setAction("action_refresh_quotes_finish1");// 添加Action
					mContext.sendBroadcast(intent);

					switch (quotes.getType()) {

					case Common.BTC_TYPE:
						CoinType = "比特币";
						break;
					case Common.LTC_TYPE:
						CoinType = "莱特币";
						break;
					case Common.SZC_TYPE:
						CoinType = "山寨币";
						break;
					}

					if (quotes.getName().equals("796期货"))
						quotes.getLast();
					else
						quotes.getLastRmb();
					// HightLow picks the threshold text and whether the price rose above or fell
					// below it.
					if (HightLow == 1) {
						BigDecimal high = new BigDecimal(wb.high + "");
						setPrice = high + "";
						upDown = "突破";
					} else {
						BigDecimal low = new BigDecimal(wb.low + "");
						setPrice = low + "";
						upDown = "跌破";
					}
					// The quote with this name shows its plain last price; all others show the
					// local-currency price.
					if (quotes.getName().equals("796期货")) {
						BigDecimal last = new BigDecimal(quotes.getLast() + "");
						LastPrcie = last + "";
					} else {
						BigDecimal lastRMB = new BigDecimal(
								quotes.getLastRmb() + "");
						LastPrcie = lastRMB + "";
					}
					final String WarnText = "#比特帮# " + CoinType
							+ quotes.getName() + "平台价格预警提示！现价为："
							+ LastPrcie + upDown + "：" + setPrice;
					// Tapping the notification opens the main tab activity.
					Intent notificationIntent = new Intent(mContext,
							MainTabActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, notificationIntent, 0);
					AndroidUtils.notify(mContext, R.drawable.ic_launcher,
							mContext.getResources()
									.getString(R.string.app_name), WarnText,
							WarnText, contentIntent, 0, false);
					final int id = quotes.getID();
					// A new dialog is built only when a context for dialogs is set; otherwise any
					// earlier dialog in the field is reused.
					if (Common.mDialogContext != null) {
						mDialog = new ConfirmDialog(
								Common.mDialogContext,
								(CoinType + "\n" + quotes.getName() + "平台\n") + "价格预警提示！"
										+ "\n现价为：" + LastPrcie + "\n" + upDown
										+ "：" + setPrice,
								"",
								true,
								"取消提示",
								"继续提示",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Either button stops the ring and vibration through
										// mHandle, clears the id from the shown list and resets
										// recLen so a later alarm can start.
										mHandle.sendEmptyMessage(0);
										removeQuotesByList(id);

										recLen = 0;
										Intent intent = new Intent();// 创建Intent对象
										intent.setAction("action_refresh_quotes_finish1");// 添加Action
										mContext.sendBroadcast(intent);

									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										Log.d("DEBUG", "取消提示");
										mHandle.sendEmptyMessage(0);
										removeQuotesByList(id);
										recLen = 0;
										mWarningDb.saveWarning(wb);
										Intent intent = new Intent();// 创建Intent对象
										intent.setAction("action_refresh_quotes_finish1");// 添加Action
										mContext.sendBroadcast(intent);
									}
								});
						// The user must pick a button; back cannot close the dialog.
						mDialog.setCancelable(false);
					}
					if (mDialog != null) {
						// Shows the dialog only if none is showing, this id has not been shown
						// yet, and the welcome page is not up.
						if (!mDialog.isShowing()
								&& !list_QuotesName.contains(quotes.getID())
								&& !SpUtil.getInstance(mContext)
										.getIsWelcomePage()) {
							try {
								mDialog.show();

								// Recording the id stops the same quote from opening another
								// dialog until it is handled.
								list_QuotesName.add(quotes.getID());
							} catch (Exception e) {
								mDialog = null;
							}
						}

						// the dialog is dropped when showing it failed
						if (mDialog != null) {
							// Dismissing runs the same cleanup as the buttons and saves the
							// warning again.
							mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									mHandle.sendEmptyMessage(0);
									removeQuotesByList(id);
									recLen = 0;
									mWarningDb.saveWarning(wb);
									Intent intent = new Intent();// 创建Intent对象
									intent.setAction("action_refresh_quotes_finish1");// 添加Action
									mContext.sendBroadcast(intent);

								}
							});
						}
					}
				}
			}
		} else {
			// With no warning list at all, no id stays marked as shown.
			list_QuotesName.clear();
		}
	}

	MediaPlayer mMediaPlayer = null;
	/**
	 * Any message stops the alarm: queued ticks are removed and vibration is cancelled.
	 */
	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler.removeCallbacks(runnableWarn);
			AndroidUtils.cancelShake(vibrator);
		}
	};

	/**
	 * 判断价格是突破还是跌破，是高价还是低价
	 **/
	int HightLow = 1;

	Runnable runnableWarn = new Runnable() {
		@Override
		public void run() {
			// OddEven chooses even or odd whole seconds left for ringing; the starting second
			// always matches, so the alarm opens with a ring and then alternates.
			if (OddEven) {
				if (recLen / 1000 % 2 == 0) {
					if (!AndroidUtils.isMute(mContext)
							&& mMediaPlayer != null) {
						AndroidUtils.startRing(mContext);
					}
					AndroidUtils.openShakeByMilli(vibrator, 1000);// 震动时间
				}
			} else {
				if (recLen / 1000 % 2 != 0) {
					if (!AndroidUtils.isMute(mContext)
							&& mMediaPlayer != null) {
						AndroidUtils.startRing(mContext);
						Log.d("DEBUG", "响铃");
					}
					AndroidUtils.openShakeByMilli(vibrator, 1000);
				}
			}
			// recLen is figured from the start value, not the last one, so ticks cannot drift;
			// 5000 - 2 * 1000 leaves 3000.
			recLen = warnTime - count * 1000;
			// Ticks continue each second while at least one full second is left; at 0 the
			// countdown stops.
			if (recLen >= 1000) {// 睡眠时间
				count++;
				handler.postDelayed(runnableWarn, 1000);
			} else {
				handler.removeCallbacks(runnableWarn);
			}

		}
	};

	/**
	 * doInBackground returns null, so no result is passed on.
	 */
	class bolockNewTask extends AsyncTask<String, TextView, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			SocialUtils.blockNews(mContext);

			return null;
		}

	}
}
