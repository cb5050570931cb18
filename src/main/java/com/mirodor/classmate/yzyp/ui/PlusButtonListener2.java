package com.mirodor.classmate.yzyp.ui;

/** PlusButtonListener of the answering mode. */
final class PlusButtonListener2 extends PlusButtonListener {

    PlusButtonListener2(AnswerActivity a) {
        super(a);
    }
}
