package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

/**
 * "确定" in the submit dialog.
 */
final class SubmitConfirmListener implements DialogInterface.OnClickListener {

    private final AnswerActivity a;

    SubmitConfirmListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.submitAssignment();
    }
}
