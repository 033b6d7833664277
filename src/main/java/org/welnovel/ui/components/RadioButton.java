/*
 * Draws a ring whose centre fills with a dot as progress moves from 0 to 1. setChecked either
 * animates progress over 200 ms or sets it at once, and onDraw reads progress, size and the two
 * colours on every frame.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A radio button: a ring that fills with a dot when checked. Size in pixels. */
public class RadioButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xffb3b3b3;
    private int checkedColor = 0xff3a8bd8;
    private boolean checked;
    private int size;
    private float progress;

    public RadioButton(Context context) {
        super(context);
        // The default size is 16 dp rounded up and the stroke is 2 dp, so at density 2 the ring
        // spans 32 px with a 4 px stroke.
        size = (int) Math.ceil(16 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSize(int value) {
        size = value;
        invalidate();
    }

    public void setColor(int color, int checkedColor) {
        this.color = color;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        checked = value;
        if (animated && isAttachedToWindow()) {
            // The animation starts from the current progress, so reversing mid-way carries on from
            // where the dot is.
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(progress, value ? 1f : 0f);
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
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by half the stroke so the stroke stays inside size: 32 / 2 - 2 = 14
        // in the example.
        float radius = size / 2f - paint.getStrokeWidth() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        // The ring switches to the checked colour once the dot is more than half grown.
        paint.setColor(progress > 0.5f ? checkedColor : color);
        canvas.drawCircle(cx, cy, radius, paint);
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            // The dot keeps a gap of one and a half strokes inside the ring, so at full progress
            // it is 14 - 6 = 8 px.
            canvas.drawCircle(cx, cy, (radius - paint.getStrokeWidth() * 1.5f) * progress, paint);
        }
    }
}
