/*
 * Attached to AnswerActivity's text field; a click only hides the "+" panel and leaves the
 * keyboard and buttons as they are.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * Tapping the text input closes the "+" panel.
 */
class MessageInputClickListener implements View.OnClickListener {

    private final AnswerActivity activity;

    MessageInputClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moreChooseLayout.setVisibility(View.GONE);
    }
}
