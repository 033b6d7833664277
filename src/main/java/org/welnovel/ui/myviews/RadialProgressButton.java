/*
 * Draws either a pill-shaped label or a ring of progress, choosing colours and text by the active
 * flag at each draw. Setters only store values and invalidate, and onDraw reads them all. setState
 * with animation restarts a fade, and onDraw advances it one step per frame until the view is
 * fully opaque.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;

/**
 * A round-cornered button that shows a text (state 0) or a ring of progress (state 1). Active, it
 * shows the active text and colours and takes taps as an action; inactive, the inactive ones (e.g.
 * "Add" against "Added").
 */
public class RadialProgressButton extends View {

    public static final int STATE_TEXT = 0;
    public static final int STATE_PROGRESS = 1;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The arc uses round caps so its ends look rounded, while the ring behind it is a plain stroke
     * of the same 2dp width, so the arc covers it exactly.
     */
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int activeTextColor;
    private int inactiveTextColor;
    private int activeBackgroundColor;
    private int inactiveBackgroundColor;
    private String activeText = "";
    private String inactiveText = "";
    private boolean active = true;
    private int state = STATE_TEXT;
    private float progress;
    /**
     * Opacity factor for the current state, from 0 to 1; 1 means no fade is running.
     */
    private float shownAlpha = 1f;

    public RadialProgressButton(Context context) {
        super(context);
        textPaint.setTextSize(AndroidUtilities.dp(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(AndroidUtilities.dp(2));
        progressBackgroundPaint.setStyle(Paint.Style.STROKE);
        progressBackgroundPaint.setStrokeWidth(AndroidUtilities.dp(2));
    }

    public void setTextColors(int activeColor, int inactiveColor) {
        activeTextColor = activeColor;
        inactiveTextColor = inactiveColor;
        invalidate();
    }

    public void setBackgroundColors(int activeColor, int inactiveColor) {
        activeBackgroundColor = activeColor;
        inactiveBackgroundColor = inactiveColor;
        invalidate();
    }

    public void setTexts(String activeText, String inactiveText) {
        this.activeText = activeText != null ? activeText : "";
        this.inactiveText = inactiveText != null ? inactiveText : "";
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundPaint.setColor(color);
        invalidate();
    }

    /** STATE_TEXT or STATE_PROGRESS; animated fades the new state in. */
    public void setState(int state, boolean animated) {
        // Setting the same state again returns here, so it does not restart the fade.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (animated) {
            // Starting at 0, onDraw adds 0.1 per frame, so the new state fades in over about ten
            // frames.
            shownAlpha = 0f;
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public boolean isActive() {
        return active;
    }

    /** The part done, 0 to 1, drawn as an arc in the progress state. */
    public void setProgress(float value) {
        // Out-of-range values are clamped, e.g. 1.4 draws a full ring and -0.2 an empty one.
        progress = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int alpha = (int) (255 * shownAlpha);
        if (state == STATE_PROGRESS) {
            // The ring fits the smaller side, pulled in by 3dp so the 2dp stroke is not clipped at
            // the edges; e.g. a 40×30 view gives a radius of 15px minus 3dp.
            float radius = Math.min(getWidth(), getHeight()) / 2f - AndroidUtilities.dp(3);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            progressBackgroundPaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, progressBackgroundPaint);
            progressPaint.setAlpha(alpha);
            // The arc starts at the top (-90 degrees) and sweeps clockwise; progress 0.25 sweeps
            // 90 degrees to the 3 o'clock point.
            canvas.drawArc(rect, -90, 360 * progress, false, progressPaint);
        } else {
            backgroundPaint.setColor(active ? activeBackgroundColor : inactiveBackgroundColor);
            // setColor has just set the paint's alpha from the colour, so taking the minimum keeps
            // any transparency in the colour while the fade can lower it further.
            backgroundPaint.setAlpha(Math.min(alpha, backgroundPaint.getAlpha()));
            rect.set(0, 0, getWidth(), getHeight());
            float corner = getHeight() / 2f;
            canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
            textPaint.setColor(active ? activeTextColor : inactiveTextColor);
            textPaint.setAlpha(Math.min(alpha, textPaint.getAlpha()));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the glyphs vertically.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(active ? activeText : inactiveText, getWidth() / 2f, y, textPaint);
        }
        if (shownAlpha < 1f) {
            // Each frame raises the alpha by 0.1 and invalidates again, which keeps the view
            // redrawing until shownAlpha reaches 1.
            shownAlpha = Math.min(1f, shownAlpha + 0.1f);
            invalidate();
        }
    }
}
