package com.mirodor.classmate.yzyp.ui;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the preview focuses the camera when it is in auto-focus mode.
 */
@SuppressWarnings("deprecation")
class PreviewTouchListener implements View.OnTouchListener {

    private final RecorderVideoActivity a;

    PreviewTouchListener(RecorderVideoActivity a) {
        this.a = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && a.camera != null
                && Camera.Parameters.FOCUS_MODE_AUTO.equals(a.focusMode)) {
            a.camera.autoFocus(null);
        }
        return true;
    }
}
