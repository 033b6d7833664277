package org.welnovel.ui.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * A square check box: an outlined square that fills with the accent colour and shows a tick when
 * checked, animating between the two.
 */
public class CheckBoxSquare extends View {

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path checkPath = new Path();
    private float progress;
    private boolean checked;
    private boolean disabled;
    private ObjectAnimator animator;

    public CheckBoxSquare(Context context) {
        super(context);
        boxPaint.setStrokeWidth(AndroidUtilities.dp(2));
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(AndroidUtilities.dp(2));
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setColor(0xffffffff);
    }

    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDisabled(boolean value) {
        disabled = value;
        invalidate();
    }

    public void setChecked(boolean value, boolean animated) {
        if (value == checked) {
            return;
        }
        checked = value;
        if (animator != null) {
            animator.cancel();
        }
        if (animated && isAttachedToWindow()) {
            animator = ObjectAnimator.ofFloat(this, "progress", value ? 1 : 0);
            animator.setDuration(200);
            animator.start();
        } else {
            setProgress(value ? 1 : 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int accent = Theme2.getColor("checkboxSquareBackground");
        int border = Theme2.getColor("checkboxSquareUnchecked");
        float inset = AndroidUtilities.dp(1);
        rect.set(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        float radius = AndroidUtilities.dp(2);
        if (progress > 0) {
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(disabled ? border : accent);
            boxPaint.setAlpha((int) (255 * progress));
            canvas.drawRoundRect(rect, radius, radius, boxPaint);
        }
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(progress > 0.5f && !disabled ? accent : border);
        boxPaint.setAlpha(255);
        canvas.drawRoundRect(rect, radius, radius, boxPaint);
        if (progress > 0) {
            float w = getMeasuredWidth();
            float h = getMeasuredHeight();
            checkPath.reset();
            checkPath.moveTo(w * 0.25f, h * 0.5f);
            checkPath.lineTo(w * 0.42f, h * 0.68f);
            checkPath.lineTo(w * 0.75f, h * 0.32f);
            checkPaint.setAlpha((int) (255 * progress));
            canvas.drawPath(checkPath, checkPaint);
        }
    }
}
