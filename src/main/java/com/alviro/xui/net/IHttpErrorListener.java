/*
 * Callback for a failed HTTP request, taking a numeric error code and a message.
 */
package com.alviro.xui.net;

public interface IHttpErrorListener {
    void onError(int errorCode, String errorMessage);
}
