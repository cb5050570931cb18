package com.mirodor.classmate.yzyp;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.mirodor.classmate.yzyp.api.BriviVanActions;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Fetches the parent's token (token/getTeaToken), then plays the chosen camera.
 */
final class CameraTokenTask implements Runnable {

    private final MainActivity activity;

    CameraTokenTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (fetchToken(activity)) {
            activity.handler.sendEmptyMessage(MainHandler.PLAY_CAMERA);
        }
    }

    /**
     * Asks the server for the signed-in parent's token and keeps it with the saved parent. Runs off the main
     * thread; a failure is shown through the home's handler.
     */
    static boolean fetchToken(MainActivity activity) {
        UserInfo user = UserManager.getInstance().get();
        if (user == null) {
            activity.handler.obtainMessage(MainHandler.ERROR, "请先登录").sendToTarget();
            return false;
        }
        Params params = new Params();
        params.put("userId", user.getUserid());
        try {
            JSON json = JSONSyncHttpClient.create().post(BriviVanActions.GET_RONG_IM_TOKEN, params);
            if (json.getCode() != 1000) {
                activity.handler.obtainMessage(MainHandler.ERROR, json.getMsg()).sendToTarget();
                return false;
            }
            user.setTokenId(json.getData());
            UserManager.getInstance().save();
            return true;
        } catch (HttpRequestException e) {
            activity.handler.obtainMessage(MainHandler.ERROR, e.getMessage()).sendToTarget();
            return false;
        }
    }
}
