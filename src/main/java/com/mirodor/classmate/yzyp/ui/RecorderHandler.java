package com.mirodor.classmate.yzyp.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * RecorderVideoActivity's handler: at the maximum length the recording stops as if the stop button was
 * pressed, and the send prompt shows.
 */
class RecorderHandler extends Handler {

    static final int MAX_DURATION_REACHED = 1;

    private final RecorderVideoActivity activity;

    RecorderHandler(RecorderVideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MAX_DURATION_REACHED && activity.recording) {
            activity.resetRecordingUi();
            activity.showSendDialog();
            activity.recording = false;
        }
    }
}
