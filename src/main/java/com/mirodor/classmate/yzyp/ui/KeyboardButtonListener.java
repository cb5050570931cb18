package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard button: back from the voice bar to the text input, with the keyboard up.
 */
class KeyboardButtonListener implements View.OnClickListener {

    private final AnswerActivity a;

    KeyboardButtonListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.keyboardButton.setVisibility(View.GONE);
        a.voiceButton.setVisibility(View.VISIBLE);
        a.recordingLayout.setVisibility(View.GONE);
        a.moreChooseLayout.setVisibility(View.GONE);
        a.messageInput.setVisibility(View.VISIBLE);
        if (a.messageInput.getText().length() > 0) {
            a.plusButton.setVisibility(View.GONE);
            a.sendButton.setVisibility(View.VISIBLE);
        }
        a.messageInput.requestFocus();
        a.inputMethodManager.showSoftInput(a.messageInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
