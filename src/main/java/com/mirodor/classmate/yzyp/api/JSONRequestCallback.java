/*
 * Adapts JSONAsynHttpClient's callback. A reply whose code is not 1000 goes to onError with the
 * server's message; any other reply goes to onReceiveJSON. Transport errors and server errors both
 * reach the listener, if one was given.
 */
package com.mirodor.classmate.yzyp.api;

import com.alviro.xui.net.IHttpErrorListener;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;

public abstract class JSONRequestCallback implements JSONAsynHttpClient.IJSONRequestCallback {
	private IHttpErrorListener errorListener;

	public JSONRequestCallback(IHttpErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void onError(int errorid, String error) {
		// With a null listener, errors are dropped.
		if (errorListener != null) {
			errorListener.onError(errorid, error);
		}
	}

	@Override
	public void onReceive(JSON json) {
		// 1000 表示请求成功
		if (json.getCode() != 1000) {
			onError(json.getCode(), json.getMsg());
		} else {
			onReceiveJSON(json);
		}
	}

	protected abstract void onReceiveJSON(JSON json);
}
