package com.mirodor.classmate.yzyp.ui;

/** AlbumButtonListener of the answering mode. */
final class AlbumButtonListener2 extends AlbumButtonListener {

    AlbumButtonListener2(AnswerActivity a) {
        super(a);
    }
}
