/*
 * Checked exception for a failed request that carries a numeric error code alongside the message
 * and an optional cause. The code is set once and read through getErrorCode.
 */
package com.alviro.xui.net.exception;

/**
 * 网络请求失败：errorCode 为 HTTP 状态码，网络或解析失败时为 -1。
 */
public class HttpRequestException extends Exception {

    private final int errorCode;

    public HttpRequestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public HttpRequestException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
