/*
 * Draws a 24 dp round check box whose fill grows from the centre while a white check mark fades
 * in, both driven by a progress value from 0 to 1. setChecked sets the checked flag at once and
 * moves progress either straight to its end value or through a 200 ms animator whose updates
 * redraw the view. onDraw reads only progress, so the picture follows the animation rather than
 * the flag.
 */
package org.welnovel.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * The round check box of selection rows: an outlined circle that fills with its colour and shows
 * a white check mark when checked.
 */
public class GroupCreateCheckBox extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean checked;
    private float progress;
    private ValueAnimator animator;

    public GroupCreateCheckBox(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(Theme2.getColor("checkbox"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Theme2.getColor("checkboxSquareUnchecked"));
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setStrokeWidth(2 * density);
        checkPaint.setColor(0xffffffff);
    }

    /** Fill colour of the checked circle. */
    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        // The running animator is cancelled first so that two animators never write progress in
        // turn.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        checked = value;
        if (animated && isAttachedToWindow()) {
            // The animation starts from the current progress, so a toggle during an animation
            // turns back from where it is.
            animator = ValueAnimator.ofFloat(progress, value ? 1f : 0f);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = value ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Math.ceil(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // At density 2, a 48 px view gives 24 minus 3 px of border, a 21 px radius, which keeps
        // the outline inside the bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
        // The outline is drawn while progress is below 1. At 1 the full filled circle takes its
        // place.
        if (progress < 1f) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
        if (progress <= 0f) {
            return;
        }
        // At progress 0.5 the fill radius is half the full radius and the mark's alpha is 127,
        // which is 255 × 0.5 truncated.
        canvas.drawCircle(cx, cy, radius * progress, fillPaint);
        path.reset();
        // The mark's points are fractions of the radius from the centre, so the mark scales with
        // the view.
        path.moveTo(cx - radius * 0.45f, cy);
        path.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        path.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
        checkPaint.setAlpha((int) (255 * progress));
        canvas.drawPath(path, checkPaint);
    }
}
