/*
 * Shows LoginActivity's password delete button only while the field holds at least one character,
 * checked after each edit; GONE rather than INVISIBLE frees the button's space when the field is
 * empty.
 */
package com.mirodor.classmate.yzyp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * LoginActivity's password field: its delete button shows while there is text.
 */
final class PasswordTextWatcher implements TextWatcher {

    private final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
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
        activity.passwordDeleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
