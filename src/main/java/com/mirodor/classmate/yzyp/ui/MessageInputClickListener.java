package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * Tapping the text input closes the "+" panel.
 */
class MessageInputClickListener implements View.OnClickListener {

    private final AnswerActivity a;

    MessageInputClickListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.moreChooseLayout.setVisibility(View.GONE);
    }
}
