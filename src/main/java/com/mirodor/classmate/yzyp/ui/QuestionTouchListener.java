package com.mirodor.classmate.yzyp.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the question page closes the keyboard and the "+" panel; the page still gets the touch.
 */
final class QuestionTouchListener implements View.OnTouchListener {

    private final AnswerActivity activity;

    QuestionTouchListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VoiceButtonListener.hideKeyboard(activity);
        activity.moreChooseLayout.setVisibility(View.GONE);
        return false;
    }
}
