/*
 * Animates by redrawing itself. Each onDraw advances the arc's angle by the time since the
 * previous frame, draws, and invalidates again, so frames continue while the view is visible.
 * updateColors reads the two colours again for the colour type, for use after a theme change.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A small spinning progress (an arc turning on a faint circle) for an action bar item. Colour type
 * 0 uses the "contextProgressInner1/Outer1" keys, 1 the "...2" keys (on a coloured bar).
 */
public class ContextProgressView extends View {

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int colorType;
    private float radOffset;
    private long lastUpdateTime;

    public ContextProgressView(Context context, int colorType) {
        super(context);
        this.colorType = colorType;
        // A 2dp stroke width, worked out from display density because this view has no dp helper.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(stroke);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(stroke);
        outerPaint.setStrokeCap(Paint.Cap.ROUND);
        updateColors();
    }

    public void updateColors() {
        String suffix = colorType == 1 ? "2" : "1";
        innerPaint.setColor(Theme2.getColor("contextProgressInner" + suffix));
        outerPaint.setColor(Theme2.getColor("contextProgressOuter" + suffix));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the clock again on attach, so time spent detached does not produce one large jump
        // in angle on the first frame.
        lastUpdateTime = SystemClock.elapsedRealtime();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While not visible, onDraw returns before invalidate, so the frame loop stops until
        // something invalidates the view again.
        if (getVisibility() != VISIBLE) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The arc turns 360 degrees per second. A 16 ms frame advances it by 5.76 degrees, and the
        // modulo keeps the angle below 360.
        radOffset = (radOffset + 360 * (now - lastUpdateTime) / 1000f) % 360;
        lastUpdateTime = now;
        float size = 18 * getResources().getDisplayMetrics().density;
        float x = (getMeasuredWidth() - size) / 2f;
        float y = (getMeasuredHeight() - size) / 2f;
        rect.set(x, y, x + size, y + size);
        canvas.drawArc(rect, 0, 360, false, innerPaint);
        // A quarter-circle arc starting at the top, at -90 degrees, shifted by the current angle,
        // drawn over the full faint circle.
        canvas.drawArc(rect, -90 + radOffset, 90, false, outerPaint);
        invalidate();
    }
}
