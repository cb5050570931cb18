package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * A tap on LoginActivity's dialog bar slides the cover up or back down.
 */
final class CoverToggleClickListener implements View.OnClickListener {

    private final LoginActivity a;

    CoverToggleClickListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.slideCover(a);
    }
}
