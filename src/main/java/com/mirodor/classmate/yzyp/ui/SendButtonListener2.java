package com.mirodor.classmate.yzyp.ui;

/** SendButtonListener of the answering mode. */
final class SendButtonListener2 extends SendButtonListener {

    SendButtonListener2(AnswerActivity a) {
        super(a);
    }
}
