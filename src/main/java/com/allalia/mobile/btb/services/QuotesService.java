/*
 * Runs a background service that, on each "action_refresh_quotes_hand2" broadcast, cancels any
 * requests still in flight, starts a new numbered round and posts a runnable on the service's
 * handler. The runnable loads the API entries for the current QUOTES_TYPE from the API database,
 * records the URLs of entries whose IDs are in the problem-API array, broadcasts a start action
 * and issues one GET per entry. Each response handler is tied to the round it was created in, and
 * results from older rounds are dropped. Ordinary results are collected in mData and saved
 * together once the expected count is reached, followed by a finish broadcast; results from
 * problem URLs go straight into the quotes database one at a time.
 */
package com.allalia.mobile.btb.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.db.QuotesApiDB;
import com.allalia.mobile.btb.db.WarningDb;
import com.allalia.mobile.btb.interfaces.NetInterface;
import com.allalia.mobile.btb.json.QuotesApiBean;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.QuotesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class QuotesService extends Service implements NetInterface {

    /**
     * API entries of the current round; their count minus the problem-URL count is the number of
     * ordinary results that completes a round.
     */
    List<QuotesApiBean> list;
    private List<QuotesJSON> mData;
    private List<String> problemUrl;
    Context mContext;
    QuotesApiDB mApiDb;
    MainQuotesDb mQuotesDb;
    WarningDb mWarningDb;
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Static, so it is shared by every instance; setType changes it, and the change takes effect
     * the next time the runnable runs.
     */
    public static int QUOTES_TYPE = Common.BTC_TYPE;
    /**
     * IDs of API entries whose responses are stored one by one through addNewData instead of
     * joining the batch in mData.
     */
    int DifficultyApiArr[];
    Handler handler = new Handler();
    /**
     * Scratch flag that is written and then read inside a single callback; it carries nothing from
     * one response to the next.
     */
    boolean isDifficulty = false;
    /**
     * Handles of started requests, kept so that a new round can cancel them; onCancelButtonPressed
     * empties the list.
     */
    private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
    // 刷新轮次，上一轮的请求结果不计入本轮
    private int mRound = 0;

    /**
     * 设置行情数据类型
     */
    public static void setType(int type) {
        QUOTES_TYPE = type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getBaseContext();
        mQuotesDb = new MainQuotesDb(QuotesService.this);
        mWarningDb = new WarningDb(QuotesService.this);
        mApiDb = new QuotesApiDB(QuotesService.this);
        mData = new ArrayList<QuotesJSON>();
        problemUrl = new ArrayList<String>();
        DifficultyApiArr = QuotesUtils.getInstance(mContext).problemApi;
        // Registered through the base context; onDestroy unregisters the same receiver.
        registerBoradcastReceiver();
    }

    /**
     * Runs once per refresh round; if the database returns null for the type, it sends nothing and
     * starts no request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rebuilt each round so that problem URLs from an earlier type or list do not skew the
            // completion count.
            problemUrl.clear();
            list = mApiDb.getQuotesApiUrlByType(QUOTES_TYPE);
            if (list != null) {
                // Each problem ID adds its URL once for every matching entry. For example, entries
                // with IDs 1, 2, 3 and problem IDs {2} give one problem URL, so the round
                // completes after 2 ordinary results.
                for (int i = 0; i < DifficultyApiArr.length; i++) {
                    for (int position = 0; position < list.size(); position++) {
                        if (list.get(position).getID() == DifficultyApiArr[i]) {
                            // 记录问题URl
                            problemUrl.add(mApiDb.getQuotesApiUrlById(DifficultyApiArr[i]));
                        }
                    }
                }
                // Sent once per round, before any request is issued.
                sendMyBroadcast("action_refresh_quotes_start");
                for (int i = 0; i < list.size(); i++) {
                    // With an empty list no request is made, so no callback runs and no finish
                    // broadcast is sent for that round.
                    executeGet(list.get(i).getQuotesApi());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    public void sendMyBroadcast(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public List<RequestHandle> getRequestHandles() {
        return requestHandles;
    }

    @Override
    public void addRequestHandle(RequestHandle requestHandle) {
        // Null handles are skipped, so the cancel loop needs no null check.
        if (requestHandle != null) {
            requestHandles.add(requestHandle);
        }
    }

    @Override
    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    @Override
    public void setAsyncHttpClient(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    public void executeGet(String quotesApi) {
        // A fresh client is created for every request, so the timeout and headers below belong to
        // this request alone; getAsyncHttpClient then returns this client.
        asyncHttpClient = new AsyncHttpClient();
        if (AndroidUtils.isWifiNetworkValid(mContext)) {
            // Timeout in milliseconds: 2 s on Wi-Fi and 5 s on other networks.
            asyncHttpClient.setTimeout(2000);
        } else {
            asyncHttpClient.setTimeout(5000);
        }
        asyncHttpClient.addHeader("Accept", "text/html,application/xhtml+xml," +
                "application/xml;q=0.9,image/webp,*/*;q=0.8");
        asyncHttpClient.addHeader("Accept-Encoding", "gzip,deflate,sdch");
        asyncHttpClient.addHeader("Connection", "keep-alive");
        asyncHttpClient.addHeader("User-Agent", "Mozilla/5.0 " +
                "(Windows NT 6.1) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
        asyncHttpClient.addHeader("Cache-Control", "max-age=0");
        asyncHttpClient.setRedirectHandler(null);
        // The header and entity getters both return null here, so executeNet always takes its GET
        // branch.
        addRequestHandle(executeNet(getAsyncHttpClient(), quotesApi, getRequestHeaders(), getRequestEntity(),
                getResponseHandler()));
    }

    @Override
    public ResponseHandlerInterface getResponseHandler() {
        // Captures the round number at the moment the request is made; both callbacks compare it
        // with mRound and ignore responses that belong to an earlier round.
        final int round = mRound;
        return new BaseJsonHttpResponseHandler<QuotesJSON>() {
            @Override
            protected QuotesJSON parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // No typed object is produced; onSuccess parses the raw JSON text through
                // QuotesUtils instead.
                return null;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  QuotesJSON response) {
                if (round != mRound)
                    return;
                Log.d("DEBUG", "副 Success Url = " + getRequestURI());
                // Appending an empty string turns the request URI into the string key that is used
                // to look up the API entry.
                QuotesJSON entity = QuotesUtils.getInstance(mContext).getQuotesApiBean(mApiDb, getRequestURI() + "", rawJsonResponse);
                isDifficulty = false;
                // A response counts as a problem URL only when its URI string exactly equals one
                // of the recorded URLs.
                for (int i = 0; i < problemUrl.size(); i++) {
                    if (getRequestURI().toString().equals(problemUrl.get(i))) {
                        isDifficulty = true;
                        break;
                    }
                }
                if (!isDifficulty) {
                    mData.add(entity);
                } else {
                    // 行情问题行情信息
                    mQuotesDb.addNewData(entity);
                }
                // The equality check fires once, when the last expected ordinary result arrives.
                // For example, 5 entries with 1 problem URL finish on the 4th ordinary result.
                if (mData.size() == list.size() - problemUrl.size()) {
                    Log.d("DEBUG", "全部获取完毕! size = " + mData.size());
                    try {
                        // Save errors are swallowed, so mData is still cleared and the finish
                        // broadcast is still sent.
                        LogicUtils.setMianQuotes2DB(mContext, mData, mQuotesDb);
                    } catch (Exception e) {
                    }
                    mData.clear();
                    sendMyBroadcast("action_refresh_quotes_finish");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData,
                                  QuotesJSON errorResponse) {
                if (round != mRound)
                    return;
                Log.d("DEBUG", "副行情失败  " + e + " URL = " + getRequestURI() + " statCode = " + statusCode);
                isDifficulty = false;
                for (int i = 0; i < problemUrl.size(); i++) {
                    if (getRequestURI().toString().equals(problemUrl.get(i))) {
                        isDifficulty = true;
                        break;
                    }
                }
                if (!isDifficulty) {
                    // A failed ordinary request still adds an entry, so the count can reach its
                    // target and the round can finish. A failed problem URL adds nothing and is
                    // not counted.
                    mData.add(errorResponse);
                }
                if (mData.size() == list.size() - problemUrl.size()) {
                    Log.d("DEBUG", "全部获取完毕! size = " + mData.size());
                    try {
                        LogicUtils.setMianQuotes2DB(mContext, mData, mQuotesDb);
                    } catch (Exception e1) {
                    }
                    mData.clear();
                    sendMyBroadcast("action_refresh_quotes_finish");
                }

            }
        };
    }

    /**
     * Cancels each handle with interruption allowed and then forgets all of them; the receiver
     * calls this before each new round starts.
     */
    public void onCancelButtonPressed() {
        // 每个请求各用一个client，逐个取消
        for (RequestHandle requestHandle : requestHandles) {
            requestHandle.cancel(true);
        }
        requestHandles.clear();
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
    public Header[] getRequestHeaders() {
        return null;
    }

    @Override
    public HttpEntity getRequestEntity() {
        return null;
    }

    @Override
    public RequestHandle executeNet(AsyncHttpClient asyncHttpClient, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // Without an entity the request is a GET with no query parameters; with one it is a POST
        // with no explicit content type.
        return entity == null ?
                asyncHttpClient.get(mContext, URL, headers, null, responseHandler) :
                asyncHttpClient.post(mContext, URL, entity, null, responseHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only reacts to broadcasts.
        return null;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter admits only this action, so this check works as a guard.
            if (action.equals("action_refresh_quotes_hand2")) {
                onCancelButtonPressed(); // 取消上一轮的请求
                // Incrementing the round after cancelling makes callbacks from any request that
                // escaped cancellation fail their round check.
                mRound++;
                mData.clear();
                // Removing before posting leaves at most one pending run, so several quick
                // broadcasts collapse into one round.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_refresh_quotes_hand2");
        // 注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
