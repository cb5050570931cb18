/*
 * At the end of the upward animation, marks the cover shut and the animation finished.
 */
package com.mirodor.classmate.yzyp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of LoginActivity's cover animation upwards: the cover is shut.
 */
final class CoverHideAnimatorListener extends AnimatorListenerAdapter {

    private final LoginActivity activity;

    CoverHideAnimatorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both flags are updated only here, once the animation has actually ended.
        activity.isCoverShown = false;
        activity.isAnimating = false;
    }
}
