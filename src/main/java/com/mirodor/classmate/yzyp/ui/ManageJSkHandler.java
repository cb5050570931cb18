/*
 * Applies the results of the card list request on the main looper. CARDS replaces the cards with
 * the List carried in msg.obj, and ERROR toasts msg.obj after a fixed prefix.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirodor.classmate.yzyp.common.AppUtils;

import java.util.List;

/**
 * The card list screen's messages: the parent's cards arrived, or the list could not be had.
 */
final class ManageJSkHandler extends Handler {

    static final int CARDS = 1;
    static final int ERROR = 2;

    private final ManageJSkActivity activity;

    ManageJSkHandler(ManageJSkActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CARDS:
                // Clear then addAll changes the list in place rather than replacing the field, so
                // anything holding that list sees the new cards before notifyDataSetChanged.
                activity.cards.clear();
                activity.cards.addAll((List) msg.obj);
                activity.cardAdapter.notifyDataSetChanged();
                break;
            case ERROR:
                AppUtils.showToast(activity, "获取接送卡列表失败：" + msg.obj);
                break;
            default:
                break;
        }
    }
}
