/*
 * Handles a tap in the parent chooser: it takes the tapped entry from LoginActivity's userChoices,
 * closes the chooser if it is still open, and then hands the entry to
 * LoginActivity.startChoiceLogin.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yzyp.data.UserChoice;

/**
 * A parent chosen in LoginActivity's dialog is signed in.
 */
final class UserChoiceItemClickListener implements AdapterView.OnItemClickListener {

    private final LoginActivity activity;

    UserChoiceItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes userChoices directly, so that list must be in the same order as the
        // rows the dialog shows.
        UserChoice choice = (UserChoice) activity.userChoices.get(position);
        // The isShowing check means a dialog that has already closed is not dismissed a second
        // time.
        if (activity.choiceDialog.isShowing()) {
            activity.choiceDialog.dismiss();
        }
        LoginActivity.startChoiceLogin(activity, choice);
    }
}
