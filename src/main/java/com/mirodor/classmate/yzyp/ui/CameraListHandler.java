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

    static final int CAMERAS = 1;
    static final int TOKEN = 2;
    static final int ERROR = 3;

    private final CameraListActivity a;

    CameraListHandler(CameraListActivity a) {
        super(Looper.getMainLooper());
        this.a = a;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CAMERAS:
                a.cameraList.clear();
                a.cameraList.addAll((List) msg.obj);
                a.adapter.notifyDataSetChanged();
                break;
            case TOKEN:
                a.playCamera();
                break;
            case ERROR:
                AppUtils.showToast(a, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
