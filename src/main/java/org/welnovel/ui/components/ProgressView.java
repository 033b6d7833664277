/*
 * Draws a faint full circle and, over it, an arc that starts at the top and shrinks as progress
 * falls from 1 to 0. animateProgress drives progress with a linear animator and runs the end
 * action only when the animation finishes on its own. reset cancels any running countdown and
 * fills the ring. Each new countdown resets the previous one first, so only one animator runs at a
 * time, and a replaced countdown never runs its end action.
 */
package org.welnovel.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A round countdown: a ring that empties over the given time (the time left to undo an action),
 * then runs the end action.
 */
public class ProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Share of the ring still shown, from 1 (full) to 0 (empty).
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public ProgressView(Context context) {
        super(context);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Theme2.getColor("undo_infoColor"));
    }

    /** Empties the ring over the duration (ms), then runs onEnd (unless reset first). */
    public void animateProgress(long duration, Runnable onEnd) {
        reset();
        animator = ValueAnimator.ofFloat(1f, 0f);
        // Clamped at zero, since ValueAnimator rejects a negative duration.
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because the animator also calls onAnimationEnd after a cancel; this
            // flag makes that call skip the end action.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    /** Stops the countdown without its end action and fills the ring again. */
    public void reset() {
        if (animator != null) {
            // The field is cleared before the cancel, so it never points at a stopped animator.
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
        }
        progress = 1f;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        // Insets the oval by the stroke width so the stroke, which is centred on the oval's edge,
        // stays inside the view.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        // Starts at the top (-90 degrees) and sweeps counter-clockwise; progress 0.25 gives a
        // sweep of -90 degrees, a quarter of the ring.
        canvas.drawArc(rect, -90, -360 * progress, false, progressPaint);
    }
}
