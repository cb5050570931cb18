/*
 * Each click hides the soft keyboard through VoiceButtonListener's helper, then flips the
 * extra-input panel. A VISIBLE panel becomes GONE, and any other state becomes VISIBLE.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * The "+" button: shows or hides the camera/album/video panel.
 */
class PlusButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    PlusButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VoiceButtonListener.hideKeyboard(activity);
        activity.moreChooseLayout.setVisibility(
                activity.moreChooseLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
