package com.mirodor.classmate.yzyp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of LoginActivity's cover animation upwards: the cover is shut.
 */
final class CoverHideAnimatorListener extends AnimatorListenerAdapter {

    private final LoginActivity a;

    CoverHideAnimatorListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        a.isCoverShown = false;
        a.isAnimating = false;
    }
}
