package org.welnovel.messenger;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A small media thumbnail inside a line of text (a dialog row's last message): an image loaded by
 * its ImageReceiver into the bounds less the padding, with a play mark over videos.
 */
public class ThumbDrawable extends Drawable {

    private final ImageReceiver imageReceiver;
    private final Rect padding = new Rect();
    private MessageObject messageObject;
    private boolean drawPlay;
    private int alpha = 255;

    public ThumbDrawable(View parent) {
        imageReceiver = new ImageReceiver(parent);
        imageReceiver.setRoundRadius(AndroidUtilities.dp(2));
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    public Rect getPadding() {
        return padding;
    }

    public void setDrawPlay(boolean drawPlay) {
        this.drawPlay = drawPlay;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float x = bounds.left + padding.left;
        float y = bounds.top + padding.top;
        float w = bounds.width() - padding.left - padding.right;
        float h = bounds.height() - padding.top - padding.bottom;
        int count = alpha < 255 ? canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, alpha) : -1;
        imageReceiver.setImageCoords(x, y, w, h);
        imageReceiver.draw(canvas);
        Drawable play = Theme2.playIconDrawable;
        if (drawPlay && play != null) {
            int size = (int) (Math.min(w, h) * 0.6f);
            int left = (int) (x + (w - size) / 2);
            int top = (int) (y + (h - size) / 2);
            play.setBounds(left, top, left + size, top + size);
            play.draw(canvas);
        }
        if (count != -1) {
            canvas.restoreToCount(count);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
