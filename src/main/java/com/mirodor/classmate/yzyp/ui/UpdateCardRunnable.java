/*
 * Sends the card update request by card number and reports the outcome to UserUpdateCardActivity's
 * handler as DONE or FAILED, with a text in msg.obj.
 */
package com.mirodor.classmate.yzyp.ui;

import com.alviro.xui.net.json.JSON;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;

/**
 * Unbinds the card (card/update_app, by card number; the role is not sent).
 */
final class UpdateCardRunnable implements Runnable {

    private final UserUpdateCardActivity activity;
    private final String cardNumber;

    UpdateCardRunnable(UserUpdateCardActivity activity, String cardNumber, String role) {
        this.activity = activity;
        this.cardNumber = cardNumber;
    }

    @Override
    public void run() {
        BriviVanAPI.getInstance().updataSignCard(cardNumber, new IRequestListener<JSON>() {
            @Override
            public void onReceive(JSON data) {
                // Both callbacks go through obtainMessage and sendToTarget, so the resulting
                // screen change happens on the handler's thread, not the callback's.
                activity.handler.obtainMessage(UserUpdateCardHandler.DONE, "解除绑定成功").sendToTarget();
            }

            @Override
            public void onError(int code, String msg) {
                activity.handler.obtainMessage(UserUpdateCardHandler.FAILED, "解除绑定失败：" + msg).sendToTarget();
            }
        });
    }
}
