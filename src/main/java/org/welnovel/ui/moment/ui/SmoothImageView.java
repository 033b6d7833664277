package org.welnovel.ui.moment.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * The cover of a moment's video in the full-screen player: it grows from the place of the
 * thumbnail in the list to the full view (transformIn) and shrinks back (transformOut). A running
 * move can be stopped with cancelAnimation, leaving the view where it is.
 */
public class SmoothImageView extends ImageView {

    /** Told when a move in or out has ended. */
    public interface TransformListener {
        void onTransformComplete(boolean in);
    }

    private final Rect startRect = new Rect();
    private ValueAnimator animator;
    private TransformListener transformListener;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The thumbnail's place on screen that the moves start from and end at. */
    public void setStartRect(Rect rect) {
        if (rect != null) {
            startRect.set(rect);
        } else {
            startRect.setEmpty();
        }
    }

    public void setTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    public void transformIn() {
        animate(true);
    }

    public void transformOut() {
        animate(false);
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void animate(final boolean in) {
        cancelAnimation();
        if (startRect.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            apply(1f);
            if (transformListener != null) {
                transformListener.onTransformComplete(in);
            }
            return;
        }
        animator = ValueAnimator.ofFloat(in ? 0f : 1f, in ? 1f : 0f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> apply((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (transformListener != null) {
                    transformListener.onTransformComplete(in);
                }
            }
        });
        animator.start();
    }

    /** progress 0 sits on the start rect, 1 fills the view. */
    private void apply(float progress) {
        if (startRect.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationX(0);
            setTranslationY(0);
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        float startScaleX = startRect.width() / (float) getWidth();
        float startScaleY = startRect.height() / (float) getHeight();
        float startDx = startRect.centerX() - (location[0] - getTranslationX() + getWidth() / 2f);
        float startDy = startRect.centerY() - (location[1] - getTranslationY() + getHeight() / 2f);
        setScaleX(startScaleX + (1f - startScaleX) * progress);
        setScaleY(startScaleY + (1f - startScaleY) * progress);
        setTranslationX(startDx * (1f - progress));
        setTranslationY(startDy * (1f - progress));
    }
}
