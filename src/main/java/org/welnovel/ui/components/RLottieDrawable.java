package org.welnovel.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * An animated icon (the chat list's archive and folder icons) shown as its still picture: start, stop and the
 * progress keep the animation's state, and each named layer's colour is kept for it (the still picture has no
 * layers to paint).
 */
public class RLottieDrawable extends Drawable implements Animatable {

    private final Drawable picture;
    private final HashMap<String, Integer> layerColors = new HashMap<>();
    private boolean running;
    private float progress;

    public RLottieDrawable(Drawable picture) {
        this.picture = picture;
    }

    @Override
    public void draw(Canvas canvas) {
        if (picture != null) {
            picture.setBounds(getBounds());
            picture.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (picture != null) {
            picture.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (picture != null) {
            picture.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return picture != null ? picture.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return picture != null ? picture.getIntrinsicHeight() : -1;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setLayerColor(String layerName, int color) {
        layerColors.put(layerName, color);
    }
}
