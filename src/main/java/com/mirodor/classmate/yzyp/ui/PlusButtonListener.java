package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * The "+" button: shows or hides the camera/album/video panel.
 */
class PlusButtonListener implements View.OnClickListener {

    private final AnswerActivity a;

    PlusButtonListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        VoiceButtonListener.hideKeyboard(a);
        a.moreChooseLayout.setVisibility(
                a.moreChooseLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
