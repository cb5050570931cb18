package com.mirodor.classmate.yzyp.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the question page closes the keyboard and the "+" panel; the page still gets the touch.
 */
final class QuestionTouchListener implements View.OnTouchListener {

    private final AnswerActivity a;

    QuestionTouchListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VoiceButtonListener.hideKeyboard(a);
        a.moreChooseLayout.setVisibility(View.GONE);
        return false;
    }
}
