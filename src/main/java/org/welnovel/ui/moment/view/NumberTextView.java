/*
 * setNumber either swaps the text at once or, when animated and attached, keeps the previous
 * string in oldText and runs a 200 ms animator that moves progress from 0 to 1, redrawing on each
 * step. onDraw reads oldText and progress to draw one string or two shifted, cross-faded ones.
 * onMeasure sizes the view to the new text only, so a wider old text is cut at the edge while it
 * leaves.
 */
package org.welnovel.ui.moment.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * A short count (likes, comments) that can roll to its new value: with animation the old text
 * slides out and the new one slides in, upwards when the count grows and downwards when it falls.
 */
public class NumberTextView extends View {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * Non-null only while a roll is running; the update listener at progress 1 and a non-animated
     * setNumber reset it to null.
     */
    private String oldText;
    private boolean downwards;
    private float progress = 1f;
    private ValueAnimator animator;

    public NumberTextView(Context context) {
        super(context);
        setTextSize(14);
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * Shows the text. With animated, the change rolls: down tells that the count went down, so
     * the old value leaves at the bottom.
     */
    public void setNumber(String number, boolean animated, boolean down) {
        // Null counts as empty, so setting null over an empty text returns early.
        String value = number == null ? "" : number;
        if (TextUtils.equals(value, text)) {
            return;
        }
        // A roll still running is dropped mid-way; an animated change then rolls from the text
        // already stored, the one the old roll was heading to.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Measured before text is replaced; only a change of width, e.g. "9" to "10", needs a new
        // layout, otherwise a redraw is enough.
        boolean widthChanged = textPaint.measureText(value) != textPaint.measureText(text);
        if (animated && isAttachedToWindow()) {
            oldText = text;
            downwards = down;
            progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                if (progress >= 1f) {
                    oldText = null;
                }
                invalidate();
            });
            animator.start();
        } else {
            oldText = null;
            progress = 1f;
        }
        text = value;
        if (widthChanged) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(textPaint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int height = fm.descent - fm.ascent + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the font box vertically: height 40, ascent -15 and descent 5 give (40 - 20) / 2
        // + 15 = 25.
        float baseline = (getHeight() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        float x = getPaddingLeft();
        if (oldText == null || progress >= 1f) {
            canvas.drawText(text, x, baseline, textPaint);
            return;
        }
        // With height 40 and progress 0.25 upwards, the old text is drawn 10 px above the baseline
        // and the new one 30 px below it, reaching the baseline at progress 1.
        float shift = getHeight() * progress;
        int alpha = textPaint.getAlpha();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        textPaint.setAlpha((int) (alpha * (1f - progress)));
        canvas.drawText(oldText, x, baseline + (downwards ? shift : -shift), textPaint);
        textPaint.setAlpha((int) (alpha * progress));
        canvas.drawText(text, x, baseline + (downwards ? shift - getHeight() : getHeight() - shift), textPaint);
        // The paint is shared with the single-text path, so its alpha must be put back.
        textPaint.setAlpha(alpha);
        canvas.restore();
    }
}
