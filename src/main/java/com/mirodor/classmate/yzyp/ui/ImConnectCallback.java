/*
 * Records the outcome of the IM connection in UserSession's offline flag.
 */
package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.data.UserSession;

import io.rong.imlib.RongIMClient;

/**
 * LoginActivity's IM connection: a refused token (31004) or an incorrect one leaves the session offline.
 */
final class ImConnectCallback extends RongIMClient.ConnectCallback {

    private final LoginActivity activity;

    ImConnectCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String userId) {
        // A successful connection clears the offline flag.
        UserSession.getInstance().setOffline(false);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        // Only error 31004 sets offline; any other error code sets the flag to false.
        UserSession.getInstance().setOffline(errorCode.getValue() == 31004);
    }

    @Override
    public void onTokenIncorrect() {
        // An incorrect token leaves the session offline.
        UserSession.getInstance().setOffline(true);
    }
}
