/*
 * Composes two drawables into one badge. draw stretches the background and then the foreground to
 * this drawable's bounds, so the foreground lies on top. The intrinsic size is the background's,
 * and setAlpha passes the alpha to both layers.
 */
package org.welnovel.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The verified badge: its background drawn with its mark over it, both at the badge's bounds. */
public class VerifiedDrawable extends Drawable {

    private final Drawable background;
    private final Drawable foreground;

    public VerifiedDrawable(Drawable background, Drawable foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Drawable d : new Drawable[]{background, foreground}) {
            if (d != null) {
                // Bounds are copied on every draw, so a change of bounds needs no separate
                // handling.
                d.setBounds(getBounds());
                d.draw(canvas);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Without a background the size is 0, even when the foreground has a size of its own.
        return background != null ? background.getIntrinsicWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return background != null ? background.getIntrinsicHeight() : 0;
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) background.setAlpha(alpha);
        if (foreground != null) foreground.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
