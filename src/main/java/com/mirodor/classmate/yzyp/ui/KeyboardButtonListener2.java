package com.mirodor.classmate.yzyp.ui;

/** KeyboardButtonListener of the answering mode. */
final class KeyboardButtonListener2 extends KeyboardButtonListener {

    KeyboardButtonListener2(AnswerActivity a) {
        super(a);
    }
}
