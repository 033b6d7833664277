/*
 * startRipple cancels any running ripple, keeps the centre and runs an animator whose value
 * becomes progress, redrawing on each step. onDraw paints the background when its colour is not 0
 * and then, unless progress is below 0, a circle of radius maxRadius times progress. stopRipple
 * and a detach from the window set progress back to -1, which hides the circle.
 */
package org.welnovel.ui.moment.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A background with a ripple: startRipple grows a circle of the ripple colour from a point until
 * it covers the view, over the duration set, fading as it goes; with repeat on it starts again
 * until the view leaves the window.
 */
public class RippleView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration = 700;
    private boolean repeat;
    private float centerX;
    private float centerY;
    /**
     * -1 means no ripple; onDraw then draws only the background.
     */
    private float progress = -1f;
    private ValueAnimator animator;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0);
        ripplePaint.setColor(0x33000000);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
        invalidate();
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isRippling() {
        return animator != null && animator.isRunning();
    }

    public void startRipple(float x, float y) {
        centerX = x;
        centerY = y;
        stopRipple();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        // Repeat and duration are read here, so changing them later affects only the next ripple.
        animator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgPaint.getColor() != 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        }
        if (progress < 0f) {
            return;
        }
        // Distance to the farthest corner, so the full circle covers the view: in a 200 by 100
        // view a tap at (50, 20) gives hypot(150, 80) = 170.
        float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
        int baseAlpha = ripplePaint.getAlpha();
        // The circle fades to half its colour's alpha at the end, e.g. 0x33 = 51 goes to 25.
        ripplePaint.setAlpha((int) (baseAlpha * (1f - progress * 0.5f)));
        canvas.drawCircle(centerX, centerY, maxRadius * progress, ripplePaint);
        ripplePaint.setAlpha(baseAlpha);
    }
}
