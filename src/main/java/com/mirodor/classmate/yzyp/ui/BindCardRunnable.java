/*
 * Sends a request binding a card number to the signed-in user with a numeric role. The result goes
 * to UserBindCardActivity's handler as BOUND, or as FAILED with the server's message.
 */
package com.mirodor.classmate.yzyp.ui;

import com.alviro.xui.net.json.JSON;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Binds the card number to the signed-in parent with the chosen role (card/add_app).
 */
final class BindCardRunnable implements Runnable {

    private final UserBindCardActivity activity;
    private final String cardNumber;
    private final String role;

    BindCardRunnable(UserBindCardActivity activity, String cardNumber, String role) {
        this.activity = activity;
        this.cardNumber = cardNumber;
        this.role = role;
    }

    @Override
    public void run() {
        // The role arrives as text and is parsed here; a non-numeric role throws
        // NumberFormatException before any request is made. For example, "2" becomes 2.
        BriviVanAPI.getInstance().addSignCard(UserInfo.getInstance().getUserid(), Integer.parseInt(role), cardNumber,
                new IRequestListener<JSON>() {
                    @Override
                    public void onReceive(JSON data) {
                        activity.handler.sendEmptyMessage(UserBindCardHandler.BOUND);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Unlike BOUND, FAILED carries the server's error text as the message
                        // object.
                        activity.handler.obtainMessage(UserBindCardHandler.FAILED, msg).sendToTarget();
                    }
                });
    }
}
