package com.allalia.mobile.btb.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalia.mobile.btb.activitys.YunActivity;
import com.allalia.mobile.btb.interfaces.NetInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Fragment的父类，与YunActivity相同的写法：布局id、initView/initEvent、网络请求和跳转。
 */
public abstract class BaseFragment extends Fragment implements NetInterface {
	protected Context mContext;
	protected LayoutInflater mInflater = null;
	protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	View mRootView;
	/**
	 * Blocks a second page from opening on quick repeated taps. It is reset in onResume.
	 */
	boolean isStartActivity = false;

	public abstract int getLayoutId();

	public abstract void initView(View parent);

	public abstract void initEvent();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext and mInflater stay null until the fragment is attached.
		this.mContext = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and initialised once per instance; when a pager destroys and
		// re-creates the view, the same view (with its state) is handed back.
		if (mRootView == null) {
			mRootView = inflater.inflate(getLayoutId(), container, false);
			initView(mRootView);
			initEvent();
		} else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this fragment allows the next startActivity call to take effect.
		isStartActivity = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Callbacks of pending requests touch this fragment's views and dialogs.
		asyncHttpClient.cancelRequests(mContext, true);
	}

	public void startActivity(Class<? extends Activity> cls) {
		// Only the first call takes effect until onResume runs again.
		if (!isStartActivity) {
			isStartActivity = true;
			startActivity(new Intent(mContext, cls));
		}
	}

	/** Starts cls with one extra, put as the host page (a YunActivity) puts it. */
	public void startActivity(String key, Object values, Class<? extends Activity> cls) {
		if (!isStartActivity) {
			isStartActivity = true;
			// The host activity must be a YunActivity, or this cast throws.
			YunActivity host = (YunActivity) getActivity();
			host.initIntent(cls);
			host.putExtra(key, values);
			host.startActivity();
		}
	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		// The live list is returned, not a copy.
		return requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle handle) {
		// Null handles, such as from a skipped request, are not kept.
		if (handle != null) {
			requestHandles.add(handle);
		}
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
		// getDefaultURL is read once per request (subclasses change state in it); no URL, no request.
		String url = getDefaultURL();
		if (url != null) {
			addRequestHandle(executeNet(getAsyncHttpClient(), url, getRequestHeaders(), getRequestEntity(), getResponseHandler()));
		}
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
		// A null entity selects GET with the given headers; any entity selects POST.
		return entity == null ? client.get(mContext, URL, headers, null, responseHandler) :
			client.post(mContext, URL, entity, null, responseHandler);
	}
}
