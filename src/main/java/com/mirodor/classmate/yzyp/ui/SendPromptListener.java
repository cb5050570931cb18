package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/**
 * "是否发送？" confirmed after the recorder's own maximum length: send the recorded video.
 */
class SendPromptListener implements DialogInterface.OnClickListener {

    private final RecorderVideoActivity activity;

    SendPromptListener(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendVideo(null);
    }
}
