package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button that closes the screen.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

    private final Activity a;

    FinishOnClickListener(Activity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.finish();
    }
}
