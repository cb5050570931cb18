package com.mirodor.classmate.yzyp;

import android.content.Intent;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.activity.TPInteractiveActivity;

import io.rong.imlib.RongIMClient;

/**
 * Opened from a push (extras PUSH_TOKEN, PUSH_INTENT): once connected, the message board opens, the
 * main version's list of conversations with the teachers. The board knows no IM conversation ids, so a
 * push for one conversation (list "conversation", its type and target id) opens the board too.
 */
final class PushConnectCallback extends RongIMClient.ConnectCallback {

    private final MainActivity activity;

    PushConnectCallback(MainActivity activity, String list, String type, String id) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String userId) {
        activity.loadingDialog.dismiss();
        activity.startActivity(new Intent(activity, TPInteractiveActivity.class));
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "连接失败（" + errorCode.getValue() + "）", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTokenIncorrect() {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, "连接失败，请重新登录", Toast.LENGTH_SHORT).show();
    }
}
