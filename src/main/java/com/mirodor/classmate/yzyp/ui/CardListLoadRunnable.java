/*
 * Requests the signed-in user's sign cards and posts them to the screen's handler as CARDS, or the
 * server's error text as ERROR.
 */
package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.SignCard;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;

/**
 * Asks the server for the signed-in parent's cards (card/list_app) and hands them to the screen's handler.
 */
final class CardListLoadRunnable implements Runnable {

    private final ManageJSkActivity activity;

    CardListLoadRunnable(ManageJSkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The id is taken from UserInfo.getInstance(), not from UserManager.
        long userId = UserInfo.getInstance().getUserid();
        BriviVanAPI.getInstance().requestSignCardList(userId, new IRequestListener<List<SignCard>>() {
            @Override
            public void onReceive(List<SignCard> cards) {
                // The message object is the card list.
                activity.handler.obtainMessage(ManageJSkHandler.CARDS, cards).sendToTarget();
            }

            @Override
            public void onError(int code, String msg) {
                activity.handler.obtainMessage(ManageJSkHandler.ERROR, msg).sendToTarget();
            }
        });
    }
}
