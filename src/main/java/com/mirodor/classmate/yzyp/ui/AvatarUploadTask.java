/*
 * Uploads the cropped avatar file for the saved user, then asks the server to make the returned
 * file the user's portrait, and reports the outcome to the screen's handler. The two requests are
 * chained: the portrait change starts only inside the upload's success callback. The local user is
 * changed and saved only after both steps succeed. A failure at either step ends in message 2 with
 * nothing changed locally.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Bundle;
import android.os.Message;

import com.alviro.xui.net.json.JSON;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.api.IUpdateUserInfoListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Uploads the cropped avatar (extra "path" of CropImageActivity's result) with uploadPicture, makes the
 * uploaded file the parent's portrait (modifyUserInfo) and keeps it in the saved parent; then message 3 with
 * "avatarUrl", or 2 on failure.
 */
final class AvatarUploadTask implements Runnable {

    /** Where the server serves uploaded files, by the id that the upload answers. */
    static final String RES_URL = "http://brivivan.example:8086/brivivan/res/";

    /**
     * Screen whose handler receives message 3 or 2.
     */
    private final PersonalInfomationActivity activity;
    /**
     * Carries the cropped file's path under CropImageActivity.EXTRA_PATH.
     */
    private final Bundle criteria;

    AvatarUploadTask(PersonalInfomationActivity activity, Bundle criteria) {
        this.activity = activity;
        this.criteria = criteria;
    }

    @Override
    public void run() {
        // This same user object is updated and saved in the success callback below, so the local
        // copy follows the server only after it accepted the change.
        final UserInfo user = UserManager.getInstance().get();
        BriviVanAPI.getInstance().uploadPicture(user.getUserid(), criteria.getString(CropImageActivity.EXTRA_PATH),
                new IRequestListener<JSON>() {
                    @Override
                    public void onReceive(JSON data) {
                        // The id from the upload's answer is appended to RES_URL; for example an
                        // answer of "a.jpg" gives RES_URL followed by "a.jpg".
                        final String url = RES_URL + data.getData();
                        // A fresh UserInfo carrying only the id and the new portrait is sent, so
                        // the request names just the field being changed.
                        UserInfo change = new UserInfo();
                        change.setUserid(user.getUserid());
                        change.setPortraiturl(url);
                        BriviVanAPI.getInstance().modifyUserInfo(change, new IUpdateUserInfoListener() {
                            @Override
                            public void onUpdateSucceed() {
                                user.setPortraiturl(url);
                                UserManager.getInstance().save();
                                // Message 3 carries the new address in its data bundle under
                                // "avatarUrl".
                                Message msg = activity.handler.obtainMessage(3);
                                msg.getData().putString("avatarUrl", url);
                                msg.sendToTarget();
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Uses the same code as an upload failure, so the screen cannot
                                // tell which step failed.
                                activity.handler.sendEmptyMessage(2);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        activity.handler.sendEmptyMessage(2);
                    }
                });
    }
}
