package com.mirodor.classmate.yzyp.ui;

/** VideoButtonListener of the answering mode. */
final class VideoButtonListener2 extends VideoButtonListener {

    VideoButtonListener2(AnswerActivity a) {
        super(a);
    }
}
