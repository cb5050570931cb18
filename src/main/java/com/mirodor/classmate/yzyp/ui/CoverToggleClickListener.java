package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * A tap on LoginActivity's dialog bar slides the cover up or back down.
 */
final class CoverToggleClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    CoverToggleClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.slideCover(activity);
    }
}
