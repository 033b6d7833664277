package org.welnovel.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The floating hint of an input field, laid over the field: while the field is empty and not
 * focused the hint sits in it at full size; floating, it shrinks and moves above the text. The
 * move is animated when hint animation is on, or set directly with setHintProgress.
 */
public class HintView extends View {

    private static final float LARGE_SIZE = 16;
    private static final float SMALL_SIZE = 12;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private boolean useHintAnimation;
    private boolean floating;
    private float progress;
    private ValueAnimator animator;
    private int normalColor;
    private int floatingColor;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = Theme2.getColor("windowBackgroundWhiteHintText");
        floatingColor = Theme2.getColor("windowBackgroundWhiteBlueHeader");
        // The field below gets the touches.
        setClickable(false);
        setFocusable(false);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence value) {
        text = value != null ? value : "";
        invalidate();
    }

    public void setTextColors(int normal, int floatingTextColor) {
        normalColor = normal;
        floatingColor = floatingTextColor;
        invalidate();
    }

    public void setUseHintAnimation(boolean value) {
        useHintAnimation = value;
    }

    public boolean isHintFloating() {
        return floating;
    }

    /** Floats the hint above the text (or lets it back down), animated when hint animation is on. */
    public void setHintFloating(boolean value) {
        if (floating == value) {
            return;
        }
        floating = value;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = value ? 1.0f : 0.0f;
        if (!useHintAnimation || !isAttachedToWindow()) {
            setHintProgress(target);
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(150);
        animator.addUpdateListener(a -> setHintProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    /** 0: the hint in the field, 1: floating above it. */
    public void setHintProgress(float value) {
        progress = Math.max(0.0f, Math.min(1.0f, value));
        invalidate();
    }

    public float getHintProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float size = LARGE_SIZE + (SMALL_SIZE - LARGE_SIZE) * progress;
        paint.setTextSize(AndroidUtilities.dp(size));
        paint.setColor(progress > 0.5f ? floatingColor : normalColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerY = (getHeight() - fm.ascent - fm.descent) / 2.0f;
        float topY = -fm.ascent + AndroidUtilities.dp(2);
        float y = centerY + (topY - centerY) * progress;
        CharSequence shown = TextUtils.ellipsize(text, paint, Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()), TextUtils.TruncateAt.END);
        canvas.drawText(shown, 0, shown.length(), getPaddingLeft(), y, paint);
    }
}
