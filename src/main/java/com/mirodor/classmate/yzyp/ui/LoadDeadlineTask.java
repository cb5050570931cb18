package com.mirodor.classmate.yzyp.ui;

import java.util.TimerTask;

/**
 * Runs at the assignment's deadline: the answers given so far are submitted.
 */
class LoadDeadlineTask extends TimerTask {

    private final AnswerActivity a;

    LoadDeadlineTask(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        a.handler.sendEmptyMessage(AnswerHandler.DEADLINE);
    }
}
