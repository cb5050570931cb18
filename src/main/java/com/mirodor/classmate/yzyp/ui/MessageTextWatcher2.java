package com.mirodor.classmate.yzyp.ui;

/** MessageTextWatcher of the answering mode. */
final class MessageTextWatcher2 extends MessageTextWatcher {

    MessageTextWatcher2(AnswerActivity a) {
        super(a);
    }
}
