/*
 * Turns LoginActivity's sign-in progress messages, posted from worker threads such as
 * LoginRunnable, into screen changes on the main looper. The failures (2, 3) hide the start-up
 * layout and close the progress dialog before a toast. Success (5) replaces the screen with
 * MainActivity, and 10 refreshes the choice list before its dialog shows.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.MainActivity;

/**
 * LoginActivity's messages: 1 signing in, 2 refused (Bundle "info"), 3 the sign-in could not be kept,
 * 5 signed in (the home), 10 several parents to choose from.
 */
final class LoginHandler extends Handler {

    static final int STARTED = 1;

    private final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread,
        // where the views may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case STARTED:
                LoginActivity.showProgressDialog(activity);
                break;
            case 2:
                activity.startupLayout.setVisibility(View.GONE);
                activity.dismissProgressDialog();
                Toast.makeText(activity, msg.getData().getString("info"), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                activity.startupLayout.setVisibility(View.GONE);
                activity.dismissProgressDialog();
                Toast.makeText(activity, "登录信息保存失败", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                activity.dismissProgressDialog();
                // finish() after starting MainActivity removes the login screen from the back
                // stack.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
            case 10:
                activity.dismissProgressDialog();
                activity.choiceAdapter.notifyDataSetChanged();
                activity.choiceDialog.show();
                break;
            default:
                break;
        }
    }
}
