/*
 * Dialog listener that finishes the given activity, whichever button it is attached to.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button that closes the screen.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
