/*
 * Turns the bind screen's messages into progress dialog, toast and close steps. msg.what picks the
 * step, and for FAILED msg.obj supplies the reason that follows the prefix in the toast.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirodor.classmate.yzyp.common.AppUtils;

/**
 * The bind screen's messages: 6 binding started; then bound (closes the screen) or failed (message shown).
 */
final class UserBindCardHandler extends Handler {

    static final int BOUND = 1;
    static final int FAILED = 2;

    private final UserBindCardActivity activity;

    UserBindCardHandler(UserBindCardActivity activity) {
        // The main looper runs handleMessage on the UI thread, whichever thread sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The start code is the bare number 6, so senders must use 6, not a named constant, to
            // show the dialog.
            case 6:
                UserBindCardActivity.showProgressDialog(activity, "正在绑定…");
                break;
            case BOUND:
                UserBindCardActivity.dismissProgressDialog(activity);
                AppUtils.showToast(activity, "绑定成功");
                // Only success closes the screen; after FAILED the screen stays open so the user
                // can try again.
                activity.finish();
                break;
            case FAILED:
                UserBindCardActivity.dismissProgressDialog(activity);
                // String concatenation turns msg.obj into text, so the object's toString is what
                // the user reads.
                AppUtils.showToast(activity, "绑定失败：" + msg.obj);
                break;
            default:
                break;
        }
    }
}
