/*
 * Puts AnswerActivity's input bar back into typing mode on a click: the voice-side views and the
 * "+" panel are hidden, the text field is shown, and the soft keyboard is requested for it.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard button: back from the voice bar to the text input, with the keyboard up.
 */
class KeyboardButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    KeyboardButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keyboardButton.setVisibility(View.GONE);
        activity.voiceButton.setVisibility(View.VISIBLE);
        activity.recordingLayout.setVisibility(View.GONE);
        activity.moreChooseLayout.setVisibility(View.GONE);
        activity.messageInput.setVisibility(View.VISIBLE);
        // With text already in the field, send replaces "+"; with an empty field both buttons are
        // left as they were.
        if (activity.messageInput.getText().length() > 0) {
            activity.plusButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        }
        activity.messageInput.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.messageInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
