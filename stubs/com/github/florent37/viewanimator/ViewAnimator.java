/*
 * Stand-in for com.github.florent37:viewanimator (not served by the registries): the members the
 * knock-knock page calls. It fades the views' alpha with a platform animator and runs the stop
 * listener when the fade ends.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

public class ViewAnimator {

    /**
     * In the library this listener is AnimationListener.Stop, not a type nested in ViewAnimator.
     */
    public interface Stop {
        void onStop();
    }

    private final View[] views;
    private float[] alpha;
    private long duration = 300;
    private Stop stop;

    private ViewAnimator(View[] views) {
        this.views = views;
    }

    /**
     * The library returns an AnimationBuilder here; this stub returns the ViewAnimator itself.
     */
    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    public ViewAnimator alpha(float... values) {
        alpha = values;
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator onStop(Stop stop) {
        this.stop = stop;
        return this;
    }

    public ViewAnimator start() {
        ArrayList<Animator> list = new ArrayList<>();
        for (View v : views) {
            if (alpha != null) {
                list.add(ObjectAnimator.ofFloat(v, View.ALPHA, alpha));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stop != null) {
                    stop.onStop();
                }
            }
        });
        set.start();
        return this;
    }
}
