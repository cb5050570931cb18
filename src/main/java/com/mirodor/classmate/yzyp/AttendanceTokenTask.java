package com.mirodor.classmate.yzyp;

/**
 * Fetches the parent's token (token/getTeaToken), then opens the attendance record.
 */
final class AttendanceTokenTask implements Runnable {

    private final MainActivity activity;

    AttendanceTokenTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CameraTokenTask.fetchToken(activity)) {
            activity.handler.sendEmptyMessage(MainHandler.OPEN_ATTENDANCE);
        }
    }
}
