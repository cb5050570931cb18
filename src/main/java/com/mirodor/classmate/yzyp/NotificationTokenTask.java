package com.mirodor.classmate.yzyp;

/**
 * Fetches the parent's token (token/getTeaToken), then opens the notices.
 */
final class NotificationTokenTask implements Runnable {

    private final MainActivity a;

    NotificationTokenTask(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (CameraTokenTask.fetchToken(a)) {
            a.handler.sendEmptyMessage(MainHandler.OPEN_NOTIFICATION);
        }
    }
}
