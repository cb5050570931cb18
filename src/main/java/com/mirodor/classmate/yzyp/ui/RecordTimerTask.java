package com.mirodor.classmate.yzyp.ui;

import java.util.TimerTask;

/**
 * Counts the seconds of a recording; at maxDuration it tells the handler to stop.
 */
class RecordTimerTask extends TimerTask {

    private final RecorderVideoActivity a;

    RecordTimerTask(RecorderVideoActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        a.elapsedSeconds++;
        if (a.elapsedSeconds >= a.maxDuration) {
            cancel();
            a.messageHandler.sendEmptyMessage(RecorderHandler.MAX_DURATION_REACHED);
        }
    }
}
