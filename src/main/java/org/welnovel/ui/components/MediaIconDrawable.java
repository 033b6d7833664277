/*
 * Draws a rounded tile in a theme colour with a short upper-case label centred on it in white bold
 * text. setLabel and setOutgoing change what is drawn and ask for a redraw. draw reads the theme
 * colour again each time, so a theme change shows on the next draw. The tile fills whatever bounds
 * the drawable is given, and the caller sets the label's size in pixels.
 */
package org.welnovel.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * A small file icon inside a line of text (a dialog row's last message that is a document): a
 * rounded square in the message colour (the attachment colour for outgoing files) with the file's
 * extension written across it.
 */
public class MediaIconDrawable extends Drawable {

    /**
     * The host view, which may be null; when it is set, setLabel also invalidates it, and when it
     * is null only the drawable itself is invalidated.
     */
    private final View parent;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String label;
    private boolean outgoing;
    /**
     * Kept apart from the paint because draw sets the background colour on each call, and setColor
     * replaces the paint's alpha; draw therefore applies this value after the colour.
     */
    private int alpha = 255;

    public MediaIconDrawable(View parent) {
        this.parent = parent;
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
        invalidateSelf();
    }

    /** The extension to write (upper case, at most 4 letters) in the given text size (px). */
    public void setLabel(String extension, int textSize) {
        if (extension == null) {
            label = null;
        } else {
            String upper = extension.toUpperCase();
            // Longer extensions are cut to their first four letters, so "docx2" becomes "DOCX2"
            // and then "DOCX"; a null extension leaves no label, and draw then paints only the
            // tile.
            label = upper.length() > 4 ? upper.substring(0, 4) : upper;
        }
        textPaint.setTextSize(textSize);
        invalidateSelf();
        if (parent != null) {
            parent.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        backgroundPaint.setColor(Theme2.getColor(outgoing ? "chats_attachMessage" : "chats_message"));
        backgroundPaint.setAlpha(alpha);
        float radius = AndroidUtilities.dp(2);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (label != null && label.length() != 0) {
            // This baseline puts the text's vertical middle on the tile's centre, since ascent is
            // negative: with centre 40, ascent -30 and descent 8 it is 40 - (8 - 30) / 2 = 51.
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(label, rect.centerX(), y, textPaint);
        }
    }

    /**
     * Reports the current bounds, so the size comes from setBounds and not from the content;
     * before any bounds are set it is 0.
     */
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
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
