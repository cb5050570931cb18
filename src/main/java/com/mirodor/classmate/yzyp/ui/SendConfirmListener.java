package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/**
 * "是否发送？" confirmed after the stop button: send the recorded video.
 */
class SendConfirmListener implements DialogInterface.OnClickListener {

    private final RecorderVideoActivity activity;

    SendConfirmListener(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendVideo(null);
    }
}
