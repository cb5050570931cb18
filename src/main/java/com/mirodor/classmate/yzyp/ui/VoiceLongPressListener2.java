package com.mirodor.classmate.yzyp.ui;

/** VoiceLongPressListener of the answering mode. */
final class VoiceLongPressListener2 extends VoiceLongPressListener {

    VoiceLongPressListener2(AnswerActivity a) {
        super(a);
    }
}
