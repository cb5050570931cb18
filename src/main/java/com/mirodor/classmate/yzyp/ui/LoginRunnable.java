package com.mirodor.classmate.yzyp.ui;

import android.os.Message;

import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * LoginActivity's online sign-in with the typed account and password. hasPicture is true for the automatic
 * sign-in at start, which shows the start-up layout instead of the progress dialog.
 */
final class LoginRunnable implements Runnable {

    private final LoginActivity a;
    private final Boolean hasPicture;

    LoginRunnable(LoginActivity a, Boolean hasPicture) {
        this.a = a;
        this.hasPicture = hasPicture;
    }

    @Override
    public void run() {
        if (!hasPicture) {
            a.handler.sendEmptyMessage(LoginHandler.STARTED);
        }
        try {
            UserInfo user = ServerSignIn.signIn(a, a.account, a.password);
            LoginActivity.finishOnlineLogin(a, user.getUserId(), a.account, a.password, user.getImToken(),
                    user.getUsername(), String.valueOf(user.getUserrole()));
            LoginActivity.connectImFor(a, user.getImToken());
        } catch (ServerSignIn.Failure e) {
            Message message = a.handler.obtainMessage(2);
            message.getData().putString("info", e.getMessage());
            a.handler.sendMessage(message);
        }
    }
}
