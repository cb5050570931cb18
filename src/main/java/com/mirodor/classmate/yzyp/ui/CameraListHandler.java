/*
 * Main-thread handler for the camera grid. It replaces the grid's list when cameras arrive, plays
 * the chosen camera when a token is ready, and toasts errors.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirodor.classmate.yzyp.common.AppUtils;

import java.util.List;

/**
 * The camera grid's messages: the cameras arrived, the token arrived (play the chosen camera), or an error.
 */
final class CameraListHandler extends Handler {

    /**
     * The message object is the List of cameras.
     */
    static final int CAMERAS = 1;
    /**
     * Carries no payload.
     */
    static final int TOKEN = 2;
    /**
     * The message object is the error text.
     */
    static final int ERROR = 3;

    private final CameraListActivity activity;

    CameraListHandler(CameraListActivity activity) {
        // Bound to the main looper, so the list, adapter and toast are touched on the UI thread
        // whichever thread posts.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CAMERAS:
                // The list is cleared before the new cameras are added, so a refresh replaces the
                // cameras instead of duplicating them.
                activity.cameraList.clear();
                activity.cameraList.addAll((List) msg.obj);
                activity.adapter.notifyDataSetChanged();
                break;
            case TOKEN:
                activity.playCamera();
                break;
            case ERROR:
                AppUtils.showToast(activity, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
