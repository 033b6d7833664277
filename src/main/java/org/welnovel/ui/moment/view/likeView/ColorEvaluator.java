package org.welnovel.ui.moment.view.likeView;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;

/**
 * Blends two ARGB colours (Integers) by a fraction, channel by channel; one shared instance.
 */
public class ColorEvaluator implements TypeEvaluator<Object> {

    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return argbEvaluator.evaluate(fraction, startValue, endValue);
    }
}
