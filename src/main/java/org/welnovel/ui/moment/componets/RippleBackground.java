/*
 * startRippleAnimation runs an endlessly repeating linear 0..1 animator whose updates store
 * progress and invalidate, and onDraw turns that progress into rings only while the animator is
 * running. stopRippleAnimation cancels it, drops it and resets progress, and detaching from the
 * window calls it as well, so no animator outlives the view.
 */
package org.welnovel.ui.moment.componets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * The background of the record button: lays its children out like a RelativeLayout and, while
 * started, draws rings that grow from the centre and fade out behind them.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RING_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw by default; without this the rings would never be
        // painted.
        setWillNotDraw(false);
        paint.setColor(0xff3e88f7);
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    public void startRippleAnimation() {
        // Keeps a second animator from being started over a running one, whose updates would then
        // go on invalidating unseen.
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRippleAnimationRunning()) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is a third of a cycle ahead of the previous one: at progress 0.5 the
            // phases are 0.5, 0.833 and 0.167. Radius grows with p toward half the smaller side
            // while alpha falls as 1 - p, so a ring fades out as it reaches the edge.
            float p = (progress + i / (float) RING_COUNT) % 1f;
            paint.setAlpha((int) (baseAlpha * (1f - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
        // Restores the colour's own alpha so the next frame scales from it, not from the last
        // ring's faded value.
        paint.setAlpha(baseAlpha);
    }
}
