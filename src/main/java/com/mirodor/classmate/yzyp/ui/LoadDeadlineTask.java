package com.mirodor.classmate.yzyp.ui;

import java.util.TimerTask;

/**
 * Runs at the assignment's deadline: the answers given so far are submitted.
 */
class LoadDeadlineTask extends TimerTask {

    private final AnswerActivity activity;

    LoadDeadlineTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(AnswerHandler.DEADLINE);
    }
}
