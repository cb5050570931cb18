package com.mirodor.classmate.yzyp.ui;

import android.view.View;

/**
 * LoginActivity's account delete button empties the field.
 */
final class AccountDeleteClickListener implements View.OnClickListener {

    private final LoginActivity a;

    AccountDeleteClickListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.accountInput.setText("");
    }
}
