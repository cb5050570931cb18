/*
 * Passes the tapped row's item, cast to Video, to MainActivity.onCameraSelected along with the
 * held activity. Adapter items that are not Video instances throw a ClassCastException on that
 * cast.
 */
package com.mirodor.classmate.yzyp;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;

/**
 * A camera picked in the home's camera dialog is played.
 */
final class CameraItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    CameraItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.onCameraSelected(activity, (Video) parent.getItemAtPosition(position));
    }
}
