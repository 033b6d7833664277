/*
 * Applies its typeface and size both when text is measured and when it is drawn, so the line
 * breaks match what is drawn. The colour is set only for drawing because it does not change
 * metrics.
 */
package org.welnovel.ui.components;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Draws its text in a typeface, a text size (px; 0 keeps the paint's) and a colour. */
public class TypefaceColorSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final int textSize;
    private final int color;

    public TypefaceColorSpan(Typeface typeface, int textSize, int color) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        apply(p);
        p.setColor(color);
    }

    private void apply(TextPaint p) {
        // A null typeface leaves the paint's own typeface in place.
        if (typeface != null) {
            p.setTypeface(typeface);
        }
        if (textSize != 0) {
            p.setTextSize(textSize);
        }
    }
}
