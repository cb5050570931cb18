package com.mirodor.classmate.yzyp;

/**
 * Fetches the parent's token (token/getTeaToken), then opens the attendance record.
 */
final class AttendanceTokenTask implements Runnable {

    private final MainActivity a;

    AttendanceTokenTask(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (CameraTokenTask.fetchToken(a)) {
            a.handler.sendEmptyMessage(MainHandler.OPEN_ATTENDANCE);
        }
    }
}
