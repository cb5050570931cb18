/*
 * Runs LoginActivity_yx's sign-in on a worker thread. ServerSignIn.signIn does the network work,
 * then the activity stores the result and connects IM with the returned token. Any
 * ServerSignIn.Failure becomes a handler message instead.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Message;

import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * LoginActivity_yx's online sign-in. Message 11 shows the loading dialog, or, when the automatic sign-in
 * with the stored account fails, goes back to the start screen; 2 (Bundle "info") shows a refusal.
 */
final class LoginTask implements Runnable {

    private final LoginActivity_yx activity;
    private final Boolean isAutoLogin;

    LoginTask(LoginActivity_yx activity, Boolean isAutoLogin) {
        this.activity = activity;
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public void run() {
        // A manual sign-in shows the loading dialog first; an automatic one stays silent unless it
        // fails.
        if (!isAutoLogin) {
            activity.handler.sendEmptyMessage(11);
        }
        try {
            UserInfo user = ServerSignIn.signIn(activity, activity.account, activity.password);
            // Read after signIn has kept the class list; a null current class passes a null class
            // name on.
            Classes current = ClassesManager.getInstance().get();
            activity.completeLogin(activity.account, activity.password, String.valueOf(user.getUserrole()), user.getUserId(),
                    current == null ? null : current.getClsname(), user.getImToken());
            activity.connectIm(user.getImToken());
        } catch (ServerSignIn.Failure e) {
            // A failed automatic sign-in sends no refusal text.
            if (isAutoLogin) {
                activity.handler.sendEmptyMessage(11);
            } else {
                Message message = activity.handler.obtainMessage(2);
                message.getData().putString("info", e.getMessage());
                activity.handler.sendMessage(message);
            }
        }
    }
}
