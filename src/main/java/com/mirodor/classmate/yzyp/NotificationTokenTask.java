package com.mirodor.classmate.yzyp;

/**
 * Fetches the parent's token (token/getTeaToken), then opens the notices.
 */
final class NotificationTokenTask implements Runnable {

    private final MainActivity activity;

    NotificationTokenTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CameraTokenTask.fetchToken(activity)) {
            activity.handler.sendEmptyMessage(MainHandler.OPEN_NOTIFICATION);
        }
    }
}
