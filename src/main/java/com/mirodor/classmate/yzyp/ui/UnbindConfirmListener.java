/*
 * A dialog click calls UserUpdateCardActivity.checkAndUpdateCard for the activity it was built
 * with; the button pressed is not checked.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/** "确定" in the unbind dialog: unbinds the card. */
final class UnbindConfirmListener implements DialogInterface.OnClickListener {

    private final UserUpdateCardActivity activity;

    UnbindConfirmListener(UserUpdateCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserUpdateCardActivity.checkAndUpdateCard(activity);
    }
}
