/*
 * Sends the card add request for the signed-in user and reports back through the activity's
 * handler. DONE carries a success text and FAILED carries the error text appended to a prefix,
 * both as msg.obj.
 */
package com.mirodor.classmate.yzyp.ui;

import com.alviro.xui.net.json.JSON;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Rebinds the card to the signed-in parent with the chosen role (card/add_app: the same parent adding a
 * card again changes its role).
 */
final class UpdateBindCardRunnable implements Runnable {

    private final UserUpdateCardActivity activity;
    private final String cardNumber;
    private final String role;

    UpdateBindCardRunnable(UserUpdateCardActivity activity, String cardNumber, String role) {
        this.activity = activity;
        this.cardNumber = cardNumber;
        this.role = role;
    }

    @Override
    public void run() {
        // role must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before any request is made.
        BriviVanAPI.getInstance().addSignCard(UserInfo.getInstance().getUserid(), Integer.parseInt(role), cardNumber,
                new IRequestListener<JSON>() {
                    @Override
                    public void onReceive(JSON data) {
                        // obtainMessage(...).sendToTarget() lets the callback run on any thread
                        // while the handler applies the result on its own looper.
                        activity.handler.obtainMessage(UserUpdateCardHandler.DONE, "重新绑定成功").sendToTarget();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        activity.handler.obtainMessage(UserUpdateCardHandler.FAILED, "重新绑定失败：" + msg).sendToTarget();
                    }
                });
    }
}
