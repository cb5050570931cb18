package com.mirodor.classmate.yzyp.ui;

/**
 * Fetches the submitted answers of the current assignment into the local store (off the main thread).
 */
final class DownloadAnswerTask implements Runnable {

    private final AnswerActivity activity;

    DownloadAnswerTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean ok = activity.downloadAnswerZip(activity.userInfo.getToken(), activity.currentAssignment);
        activity.handler.sendEmptyMessage(ok ? AnswerHandler.DOWNLOAD_OK : AnswerHandler.DOWNLOAD_FAILED);
    }
}
