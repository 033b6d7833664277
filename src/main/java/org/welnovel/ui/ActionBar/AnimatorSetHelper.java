package org.welnovel.ui.ActionBar;

import android.animation.AnimatorSet;
import android.view.animation.DecelerateInterpolator;

/** Gives an animation set the app's easing before it starts. */
public final class AnimatorSetHelper {

    private AnimatorSetHelper() {
    }

    public static AnimatorSet prepare(AnimatorSet animatorSet) {
        animatorSet.setInterpolator(new DecelerateInterpolator());
        return animatorSet;
    }
}
