package com.mirodor.classmate.yzyp.ui;

/**
 * Writes the answers' json, then zips and uploads them (off the main thread).
 */
final class SubmitTask implements Runnable {

    private final AnswerActivity a;

    SubmitTask(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            a.updateAnswerTime();
            a.writeAnswerJson();
            ok = a.submitAnswer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        a.handler.sendEmptyMessage(ok ? AnswerHandler.SUBMIT_OK : AnswerHandler.SUBMIT_FAILED);
    }
}
