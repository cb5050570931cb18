/*
 * Handles touches on RecorderVideoActivity's preview: only a finger lift, with an open camera
 * whose focus mode is FOCUS_MODE_AUTO, starts one autoFocus with no callback.
 */
package com.mirodor.classmate.yzyp.ui;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the preview focuses the camera when it is in auto-focus mode.
 */
@SuppressWarnings("deprecation")
class PreviewTouchListener implements View.OnTouchListener {

    private final RecorderVideoActivity activity;

    PreviewTouchListener(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity.camera != null
                && Camera.Parameters.FOCUS_MODE_AUTO.equals(activity.focusMode)) {
            activity.camera.autoFocus(null);
        }
        // Returning true consumes every touch, including those that don't focus; returning false
        // on ACTION_DOWN would stop the later ACTION_UP from arriving.
        return true;
    }
}
