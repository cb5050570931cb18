package com.mirodor.classmate.yzyp.ui;

/**
 * Fetches the submitted answers of the current assignment into the local store (off the main thread).
 */
final class DownloadAnswerTask implements Runnable {

    private final AnswerActivity a;

    DownloadAnswerTask(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        boolean ok = a.downloadAnswerZip(a.userInfo.getToken(), a.currentAssignment);
        a.handler.sendEmptyMessage(ok ? AnswerHandler.DOWNLOAD_OK : AnswerHandler.DOWNLOAD_FAILED);
    }
}
