/*
 * Draws a 22 dp check box shaped either as a circle or as a square whose corners are one fifth of
 * its side, and redraws it after each change of its checked or round flag. When checked it fills
 * the shape and strokes a white check mark on it; when unchecked it strokes only the outline.
 * setChecked can also play a short grow from 90 percent scale.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/** The selection check box of list rows: a circle (round style) or a rounded square, filled and marked when checked. */
public class GeneralCheckBox extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean roundStyle;

    public GeneralCheckBox(Context context) {
        this(context, null);
    }

    public GeneralCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(Theme2.getColor("checkboxSquareBackground"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Theme2.getColor("checkboxSquareUnchecked"));
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(2 * density);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setColor(0xffffffff);
    }

    public void setRoundStyle(boolean value) {
        roundStyle = value;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The look switches at once on the next draw. The optional animation only scales the view back
     * up to full size over 150 ms.
     */
    public void setChecked(boolean value, boolean animated) {
        checked = value;
        if (animated) {
            setScaleX(0.9f);
            setScaleY(0.9f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22 dp is rounded up, so 57.75 px at density 2.625 becomes 58 px. resolveSize lets an
        // exact or smaller parent spec win.
        int size = (int) Math.ceil(22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = borderPaint.getStrokeWidth();
        // The rect is inset by the border width on each side so the stroke, which is centred on
        // the shape's edge, stays inside the view.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Half the width gives a circle when the view is square. A fifth gives the rounded square:
        // for a 50 px inner width, that is a 10 px corner radius.
        float r = roundStyle ? rect.width() / 2f : rect.width() / 5f;
        if (checked) {
            canvas.drawRoundRect(rect, r, r, fillPaint);
            float w = rect.width();
            path.reset();
            // The mark's points are fractions of the inner width, and the vertical offsets use the
            // same width.
            path.moveTo(rect.left + w * 0.25f, rect.top + w * 0.5f);
            path.lineTo(rect.left + w * 0.43f, rect.top + w * 0.68f);
            path.lineTo(rect.left + w * 0.75f, rect.top + w * 0.34f);
            canvas.drawPath(path, checkPaint);
        } else {
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }
}
