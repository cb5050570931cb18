/*
 * Opens the system picker for any image type; the choice returns to AnswerActivity's
 * onActivityResult under request code 3.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.view.View;

/**
 * The album button: picks a picture (request 3).
 */
class AlbumButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    AlbumButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // This 3 must match the request code AnswerActivity checks for the album result.
        activity.startActivityForResult(intent, 3);
    }
}
