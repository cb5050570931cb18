/*
 * Clears LoginActivity's password field on a click; setText("") is an ordinary edit, so any text
 * watcher on the field sees the empty value.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * LoginActivity's password delete button empties the field.
 */
final class PasswordDeleteClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    PasswordDeleteClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordInput.setText("");
    }
}
