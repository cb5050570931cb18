package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/**
 * "是否发送？" declined: the video is deleted and the camera opened again, so a new recording can start.
 */
class CancelSendListener implements DialogInterface.OnClickListener {

    private final RecorderVideoActivity a;

    CancelSendListener(RecorderVideoActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (a.videoFile != null) {
            a.videoFile.delete();
            a.videoFile = null;
        }
        a.openCamera();
        a.canRecord = true;
    }
}
