package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.view.View;

/**
 * The album button: picks a picture (request 3).
 */
class AlbumButtonListener implements View.OnClickListener {

    private final AnswerActivity a;

    AlbumButtonListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        a.startActivityForResult(intent, 3);
    }
}
