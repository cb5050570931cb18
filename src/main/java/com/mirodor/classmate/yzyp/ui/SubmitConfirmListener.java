/*
 * A dialog click starts AnswerActivity's submitAssignment, whichever button it is attached to,
 * since which is not checked.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/**
 * "确定" in the submit dialog.
 */
final class SubmitConfirmListener implements DialogInterface.OnClickListener {

    private final AnswerActivity activity;

    SubmitConfirmListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitAssignment();
    }
}
