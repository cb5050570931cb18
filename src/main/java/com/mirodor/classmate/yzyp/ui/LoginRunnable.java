package com.mirodor.classmate.yzyp.ui;

import android.os.Message;

import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * LoginActivity's online sign-in with the typed account and password. hasPicture is true for the automatic
 * sign-in at start, which shows the start-up layout instead of the progress dialog.
 */
final class LoginRunnable implements Runnable {

    private final LoginActivity activity;
    private final Boolean hasPicture;

    LoginRunnable(LoginActivity activity, Boolean hasPicture) {
        this.activity = activity;
        this.hasPicture = hasPicture;
    }

    @Override
    public void run() {
        if (!hasPicture) {
            activity.handler.sendEmptyMessage(LoginHandler.STARTED);
        }
        try {
            UserInfo user = ServerSignIn.signIn(activity, activity.account, activity.password);
            LoginActivity.finishOnlineLogin(activity, user.getUserId(), activity.account, activity.password, user.getImToken(),
                    user.getUsername(), String.valueOf(user.getUserrole()));
            LoginActivity.connectImFor(activity, user.getImToken());
        } catch (ServerSignIn.Failure e) {
            Message message = activity.handler.obtainMessage(2);
            message.getData().putString("info", e.getMessage());
            activity.handler.sendMessage(message);
        }
    }
}
