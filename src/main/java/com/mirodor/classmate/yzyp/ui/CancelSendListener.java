package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/**
 * "是否发送？" declined: the video is deleted and the camera opened again, so a new recording can start.
 */
class CancelSendListener implements DialogInterface.OnClickListener {

    private final RecorderVideoActivity activity;

    CancelSendListener(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.videoFile != null) {
            activity.videoFile.delete();
            activity.videoFile = null;
        }
        activity.openCamera();
        activity.canRecord = true;
    }
}
