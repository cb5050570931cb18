/*
 * Switches AnswerActivity's input area from typing to hold-to-talk. It hides the soft keyboard
 * first and then swaps which widgets are visible. hideKeyboard is static and package-visible, so
 * any class in the package that holds the activity can call it.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * The voice button: the text input gives way to the "按住说话" bar.
 */
class VoiceButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    VoiceButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(activity);
        activity.voiceButton.setVisibility(View.GONE);
        // keyboardButton replaces voiceButton and offers the way back to typing.
        activity.keyboardButton.setVisibility(View.VISIBLE);
        activity.messageInput.setVisibility(View.GONE);
        activity.sendButton.setVisibility(View.GONE);
        activity.plusButton.setVisibility(View.VISIBLE);
        activity.recordingLayout.setVisibility(View.VISIBLE);
        // The attachment panel is closed too, so that only the record bar shows under the list.
        activity.moreChooseLayout.setVisibility(View.GONE);
    }

    static void hideKeyboard(AnswerActivity activity) {
        // Flag 0 hides the keyboard whatever way it was opened.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
    }
}
