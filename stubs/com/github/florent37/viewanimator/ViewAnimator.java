// Stand-in for the ViewAnimator library (not served by a registry): chained view animations done
// with Android's animators, with the members the app calls.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<Animator> animators = new ArrayList<>();
    private final List<Animator> current = new ArrayList<>();
    private View[] views;

    private ViewAnimator(View... views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    public ViewAnimator andAnimate(View... views) {
        current.clear();
        this.views = views;
        return this;
    }

    public ViewAnimator alpha(float... values) {
        for (View view : views) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, values);
            current.add(animator);
            animators.add(animator);
        }
        return this;
    }

    /**
     * The duration of the animations of the views named last.
     */
    public ViewAnimator duration(long duration) {
        for (Animator animator : current) {
            animator.setDuration(duration);
        }
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        return this;
    }
}
