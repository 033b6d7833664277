/*
 * Draws an ActionBar back arrow, or a cross, as round-capped 2dp lines centred in the bounds and
 * spanning 16dp. setColor, setAlpha and setColorFilter all act on the one shared paint.
 */
package org.welnovel.ui.ActionBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The back arrow of an ActionBar, drawn with lines; with close set (or rotation 1) it is a cross instead.
 */
public class BackDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean alwaysClose;
    private float currentRotation;

    public BackDrawable(boolean close) {
        alwaysClose = close;
        // White until setColor is called.
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** 0 shows the arrow, 1 the cross. */
    public void setRotation(float rotation, boolean animated) {
        // Stored and redrawn at once with no in-between shape: draw shows the cross from 0.5
        // upwards, so 0.4 still draws the arrow.
        currentRotation = rotation;
        invalidateSelf();
    }

    public float getRotation() {
        return currentRotation;
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().centerX();
        float cy = getBounds().centerY();
        float half = AndroidUtilities.dp(8);
        if (alwaysClose || currentRotation >= 0.5f) {
            // Two diagonals across a 16dp square around the centre form the cross.
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, paint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, paint);
        } else {
            // A 16dp shaft plus two 6dp strokes running up and down from its left end at 45
            // degrees form the arrowhead.
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            canvas.drawLine(cx - half, cy, cx - half + AndroidUtilities.dp(6), cy - AndroidUtilities.dp(6), paint);
            canvas.drawLine(cx - half, cy, cx - half + AndroidUtilities.dp(6), cy + AndroidUtilities.dp(6), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The 24dp box leaves 4dp around the 16dp drawing on each side.
        return AndroidUtilities.dp(24);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(24);
    }
}
