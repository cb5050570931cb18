/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils.exception.HttpException): a failed request, with the HTTP
 * status (0 when the connection itself failed).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
