/*
 * At the end of the downward animation, marks the cover open and the animation finished.
 */
package com.mirodor.classmate.yzyp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of LoginActivity's cover animation downwards: the cover is open.
 */
final class CoverShowAnimatorListener extends AnimatorListenerAdapter {

    private final LoginActivity activity;

    CoverShowAnimatorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both flags are updated only here, once the animation has actually ended.
        activity.isCoverShown = true;
        activity.isAnimating = false;
    }
}
