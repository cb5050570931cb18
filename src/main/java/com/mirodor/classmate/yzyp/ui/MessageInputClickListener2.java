package com.mirodor.classmate.yzyp.ui;

/** MessageInputClickListener of the answering mode. */
final class MessageInputClickListener2 extends MessageInputClickListener {

    MessageInputClickListener2(AnswerActivity a) {
        super(a);
    }
}
