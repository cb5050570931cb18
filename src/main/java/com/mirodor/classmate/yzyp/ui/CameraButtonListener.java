package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The camera button: the camera app writes the photo to recordPath (request 0); the screen then shows it
 * for confirmation (CameraActivity) before it becomes an answer item.
 */
class CameraButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    CameraButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File photo = new File(activity.recordPath);
        photo.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, 0);
    }
}
