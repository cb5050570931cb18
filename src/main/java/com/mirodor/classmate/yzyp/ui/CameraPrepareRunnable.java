/*
 * Fetches a token for the saved user with a synchronous POST, so the call blocks its thread. The
 * token is stored on the user and saved, and the TOKEN message then makes the screen play the
 * chosen camera. Every failure is reported as ERROR with a text.
 */
package com.mirodor.classmate.yzyp.ui;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.mirodor.classmate.yzyp.api.BriviVanActions;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Fetches the signed-in parent's token (token/getTeaToken) and keeps it with the saved parent, then the
 * chosen camera is played.
 */
final class CameraPrepareRunnable implements Runnable {

    private final CameraListActivity activity;

    CameraPrepareRunnable(CameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserInfo user = UserManager.getInstance().get();
        // With no saved user, no request is made and the sign-in prompt is shown as the error.
        if (user == null) {
            activity.handler.obtainMessage(CameraListHandler.ERROR, "请先登录").sendToTarget();
            return;
        }
        Params params = new Params();
        params.put("userId", user.getUserid());
        try {
            JSON json = JSONSyncHttpClient.create().post(BriviVanActions.GET_RONG_IM_TOKEN, params);
            // Only code 1000 counts as success; for any other code the server's message is shown.
            if (json.getCode() != 1000) {
                activity.handler.obtainMessage(CameraListHandler.ERROR, json.getMsg()).sendToTarget();
                return;
            }
            // The token is set on the user object before save, so it is persisted with the user.
            user.setTokenId(json.getData());
            UserManager.getInstance().save();
            activity.handler.sendEmptyMessage(CameraListHandler.TOKEN);
        } catch (HttpRequestException e) {
            // Network and HTTP failures are reported with the exception's message.
            activity.handler.obtainMessage(CameraListHandler.ERROR, e.getMessage()).sendToTarget();
        }
    }
}
