/*
 * Replaces a span's run of text with that text drawn over a filled rounded rectangle. getSize
 * reserves the run's measured width, and draw fills a box from the line's top to its bottom before
 * drawing the text.
 */
package org.welnovel.messenger;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws the spanned text on a rounded rectangle of the given colour (tag chips); the text keeps
 * its own paint colour.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final float radius;
    private final int backgroundColor;
    /**
     * Reused by every draw call, so drawing allocates nothing.
     */
    private final RectF rect = new RectF();

    public RoundedBackgroundSpan(float radius, int backgroundColor) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounded to whole pixels, and fm is left unchanged, so the line keeps the font's height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int textColor = paint.getColor();
        rect.set(x, top, x + paint.measureText(text, start, end), bottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The paint is shared with the surrounding text, so its colour is restored before the text
        // is drawn.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
