package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * The voice button: the text input gives way to the "按住说话" bar.
 */
class VoiceButtonListener implements View.OnClickListener {

    private final AnswerActivity a;

    VoiceButtonListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(a);
        a.voiceButton.setVisibility(View.GONE);
        a.keyboardButton.setVisibility(View.VISIBLE);
        a.messageInput.setVisibility(View.GONE);
        a.sendButton.setVisibility(View.GONE);
        a.plusButton.setVisibility(View.VISIBLE);
        a.recordingLayout.setVisibility(View.VISIBLE);
        a.moreChooseLayout.setVisibility(View.GONE);
    }

    static void hideKeyboard(AnswerActivity a) {
        a.inputMethodManager.hideSoftInputFromWindow(a.messageInput.getWindowToken(), 0);
    }
}
