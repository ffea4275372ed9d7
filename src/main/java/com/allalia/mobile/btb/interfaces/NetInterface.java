/*
 * Lets activities, fragments and services share one request flow: each supplies a client, URL,
 * headers, entity and response handler, executeNet runs the request, and its handle is collected
 * through addRequestHandle. In BaseFragment a null URL means no request is sent.
 */
package com.allalia.mobile.btb.interfaces;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.List;

/**
 * 网络请求的公共接口，Activity、Fragment和Service实现
 */
public interface NetInterface {

	List<RequestHandle> getRequestHandles();

	void addRequestHandle(RequestHandle handle);

	AsyncHttpClient getAsyncHttpClient();

	void setAsyncHttpClient(AsyncHttpClient client);

	ResponseHandlerInterface getResponseHandler();

	/** 默认请求地址 */
	String getDefaultURL();

	boolean isCancelButtonAllowed();

	Header[] getRequestHeaders();

	/** 不为null时以POST提交 */
	HttpEntity getRequestEntity();

	RequestHandle executeNet(AsyncHttpClient client, String URL, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface responseHandler);
}
