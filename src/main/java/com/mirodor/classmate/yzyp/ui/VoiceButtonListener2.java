package com.mirodor.classmate.yzyp.ui;

/** VoiceButtonListener of the answering mode. */
final class VoiceButtonListener2 extends VoiceButtonListener {

    VoiceButtonListener2(AnswerActivity a) {
        super(a);
    }
}
