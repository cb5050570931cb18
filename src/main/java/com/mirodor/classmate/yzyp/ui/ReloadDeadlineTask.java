package com.mirodor.classmate.yzyp.ui;

/**
 * The deadline task of the answering mode (same job as LoadDeadlineTask).
 */
final class ReloadDeadlineTask extends LoadDeadlineTask {

    ReloadDeadlineTask(AnswerActivity a) {
        super(a);
    }
}
