package com.mirodor.classmate.yzyp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The home screen's messages: a class was chosen (0), badge counts and cameras arrived, a token arrived for
 * the screen that waited for it, or an error to show.
 */
final class MainHandler extends Handler {

    static final int CLASS_CHANGED = 0;
    static final int NOTICE_COUNT = 1;
    static final int TASK_COUNT = 2;
    static final int CAMERAS = 3;
    static final int PLAY_CAMERA = 4;
    static final int OPEN_NOTIFICATION = 5;
    static final int OPEN_ATTENDANCE = 6;
    static final int ERROR = 7;

    private final MainActivity activity;

    MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CLASS_CHANGED:
                // the names follow the class; its cameras and counts are fetched again
                activity.classNameView.setText(activity.selectedClass.getClassName());
                activity.refreshSchoolName();
                activity.cameraList.clear();
                new Thread(new ResumeRefreshTask(activity)).start();
                ResumeLoadTask.loadCameras(activity);
                break;
            case NOTICE_COUNT:
                MainActivity.updateTzBadge(activity);
                break;
            case TASK_COUNT:
                MainActivity.updateJtrwBadge(activity);
                break;
            case CAMERAS:
                MainActivity.updateKbbVisibility(activity);
                break;
            case PLAY_CAMERA:
                activity.playCameraVideo();
                break;
            case OPEN_NOTIFICATION:
                activity.openNotificationPage();
                break;
            case OPEN_ATTENDANCE:
                activity.openAttendanceRecord();
                break;
            case ERROR:
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
