package com.mirodor.classmate.yzyp.ui;

import java.util.TimerTask;

/**
 * Counts the seconds of a recording; at maxDuration it tells the handler to stop.
 */
class RecordTimerTask extends TimerTask {

    private final RecorderVideoActivity activity;

    RecordTimerTask(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.elapsedSeconds++;
        if (activity.elapsedSeconds >= activity.maxDuration) {
            cancel();
            activity.messageHandler.sendEmptyMessage(RecorderHandler.MAX_DURATION_REACHED);
        }
    }
}
