package com.mirodor.classmate.yzyp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of LoginActivity's cover animation downwards: the cover is open.
 */
final class CoverShowAnimatorListener extends AnimatorListenerAdapter {

    private final LoginActivity a;

    CoverShowAnimatorListener(LoginActivity a) {
        this.a = a;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        a.isCoverShown = true;
        a.isAnimating = false;
    }
}
