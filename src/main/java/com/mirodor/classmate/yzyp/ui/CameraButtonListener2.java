package com.mirodor.classmate.yzyp.ui;

/** CameraButtonListener of the answering mode. */
final class CameraButtonListener2 extends CameraButtonListener {

    CameraButtonListener2(AnswerActivity a) {
        super(a);
    }
}
