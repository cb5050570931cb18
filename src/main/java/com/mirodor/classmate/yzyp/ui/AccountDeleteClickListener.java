/*
 * Clears LoginActivity's account field when its delete button is tapped, reaching the field
 * directly through the activity.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * LoginActivity's account delete button empties the field.
 */
final class AccountDeleteClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    AccountDeleteClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If AccountTextWatcher is attached to the field, the now-empty text also hides this
        // button.
        activity.accountInput.setText("");
    }
}
