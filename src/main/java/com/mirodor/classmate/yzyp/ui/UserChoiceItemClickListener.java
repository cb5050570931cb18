package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yzyp.data.UserChoice;

/**
 * A parent chosen in LoginActivity's dialog is signed in.
 */
final class UserChoiceItemClickListener implements AdapterView.OnItemClickListener {

    private final LoginActivity a;

    UserChoiceItemClickListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserChoice choice = (UserChoice) a.userChoices.get(position);
        if (a.choiceDialog.isShowing()) {
            a.choiceDialog.dismiss();
        }
        LoginActivity.startChoiceLogin(a, choice);
    }
}
