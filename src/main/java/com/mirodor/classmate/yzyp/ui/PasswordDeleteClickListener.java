package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * LoginActivity's password delete button empties the field.
 */
final class PasswordDeleteClickListener implements View.OnClickListener {

    private final LoginActivity a;

    PasswordDeleteClickListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.passwordInput.setText("");
    }
}
