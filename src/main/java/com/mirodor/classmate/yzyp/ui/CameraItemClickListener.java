/*
 * Hands the camera at the tapped grid position to CameraListActivity.selectCamera.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;

/** A camera tapped in the grid is played. */
final class CameraItemClickListener implements AdapterView.OnItemClickListener {

    private final CameraListActivity activity;

    CameraItemClickListener(CameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes cameraList directly, so it relies on the grid showing that list in
        // the same order.
        CameraListActivity.selectCamera(activity, (Video) activity.cameraList.get(position));
    }
}
