/*
 * Turns the card screen's messages into progress dialog, toast and close steps on the main looper.
 * Codes 6 and 16 only show the dialog, each with its own wording. DONE and FAILED both dismiss the
 * dialog and show msg.obj, which is cast to String, as the toast. Only DONE finishes the activity.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirodor.classmate.yzyp.common.AppUtils;

/**
 * The card screen's messages: 6 rebinding started, 16 unbinding started; then done (the text to show,
 * closes the screen) or failed (message shown).
 */
final class UserUpdateCardHandler extends Handler {

    static final int DONE = 1;
    static final int FAILED = 2;

    private final UserUpdateCardActivity activity;

    UserUpdateCardHandler(UserUpdateCardActivity activity) {
        // The main looper makes every dialog and toast call in handleMessage run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                UserUpdateCardActivity.showProgressDialog(activity, "正在重新绑定…");
                break;
            // 16 is the unbind counterpart of 6, and the same DONE or FAILED ends it.
            case 16:
                UserUpdateCardActivity.showProgressDialog(activity, "正在解除绑定…");
                break;
            case DONE:
                UserUpdateCardActivity.dismissProgressDialog(activity);
                // The cast throws ClassCastException if a sender puts anything but a String or
                // null in obj.
                AppUtils.showToast(activity, (String) msg.obj);
                activity.finish();
                break;
            case FAILED:
                UserUpdateCardActivity.dismissProgressDialog(activity);
                AppUtils.showToast(activity, (String) msg.obj);
                // On failure the screen stays open with the message shown, so the user can try
                // again.
                break;
            default:
                break;
        }
    }
}
