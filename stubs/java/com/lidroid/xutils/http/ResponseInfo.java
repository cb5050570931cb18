/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils.http.ResponseInfo): the answer handed to RequestCallBack.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{result=" + result + "}";
    }
}
