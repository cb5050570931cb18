/*
 * Keeps AnswerActivity's plus and send buttons in step with the field's content after every edit;
 * the two before/on callbacks do nothing.
 */
package com.mirodor.classmate.yzyp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * With text typed the send button takes the "+" button's place; with none, "+" comes back.
 */
class MessageTextWatcher implements TextWatcher {

    private final AnswerActivity activity;

    MessageTextWatcher(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts spaces, so a field holding only spaces shows send, though
        // SendButtonListener trims that text and ignores it.
        boolean empty = s.length() == 0;
        activity.plusButton.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
