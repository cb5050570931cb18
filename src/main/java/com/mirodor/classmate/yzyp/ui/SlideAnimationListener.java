/*
 * At the end of a view animation, replaces the animation's visual offset with a real Y translation
 * of dis. It also records in LoginActivity whether the cover is now open, and that no animation is
 * running.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of LoginActivity's cover slide: the cover stays where the animation took it.
 */
final class SlideAnimationListener implements Animation.AnimationListener {

    private final LoginActivity activity;
    private final View view;
    private final float dis;
    private final Boolean isOpen;

    SlideAnimationListener(LoginActivity activity, View view, float dis, Boolean isOpen) {
        this.activity = activity;
        this.view = view;
        this.dis = dis;
        this.isOpen = isOpen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first drops the animation's transform, so adding dis to translationY gives the
        // lasting position without doubling the move.
        view.clearAnimation();
        view.setTranslationY(view.getTranslationY() + dis);
        activity.isCoverShown = isOpen;
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
