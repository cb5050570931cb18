package com.mirodor.classmate.yzyp.ui;

/**
 * Writes the answers' json, then zips and uploads them (off the main thread).
 */
final class SubmitTask implements Runnable {

    private final AnswerActivity activity;

    SubmitTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            activity.updateAnswerTime();
            activity.writeAnswerJson();
            ok = activity.submitAnswer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(ok ? AnswerHandler.SUBMIT_OK : AnswerHandler.SUBMIT_FAILED);
    }
}
