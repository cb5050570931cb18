package com.mirodor.classmate.yzyp.ui;

/** VoiceTouchListener of the answering mode. */
final class VoiceTouchListener2 extends VoiceTouchListener {

    VoiceTouchListener2(AnswerActivity a) {
        super(a);
    }
}
