/*
 * Runs JSONSyncHttpClient.post on ThreadUtil's pool so the caller's thread never blocks. The
 * result is then posted to the main thread: a parsed reply goes to onReceive whatever its code,
 * and an HttpRequestException's error code and message go to onError. Each call uses a fresh
 * synchronous client, and calls share no state.
 */
package com.alviro.xui.net.json;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.util.ThreadUtil;

/**
 * 异步 JSON 请求：在后台线程 POST，回调在主线程执行。可在任意线程调用。
 */
public class JSONAsynHttpClient {

    public interface IJSONRequestCallback {
        void onError(int errorCode, String errorMessage);

        void onReceive(JSON json);
    }

    public static JSONAsynHttpClient create() {
        return new JSONAsynHttpClient();
    }

    /**
     * callback is invoked without a null check, so it must be non-null. The method returns before
     * the request starts.
     */
    public void post(final String url, final Params params, final IJSONRequestCallback callback) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSON json = JSONSyncHttpClient.create().post(url, params);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceive(json);
                        }
                    });
                } catch (final HttpRequestException e) {
                    // e is final so the posted Runnable can read its code and message later on the
                    // main thread.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getErrorCode(), e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
