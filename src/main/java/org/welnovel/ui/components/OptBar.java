/*
 * Draws a row of evenly spaced points along a horizontal line, each labelled beneath, and lets the
 * user choose one. pointX maps an index to its x position and is shared by drawing and touch
 * handling, so the points drawn and the points hit agree. Pressing and dragging move only the
 * highlight. The listener hears from setSelectedIndex, which lifting the finger calls, so a drag
 * reports once, when it ends. setOptions keeps the current index within the new list.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A step slider: the options sit as points on a horizontal line with their labels below. The
 * line up to the selected point is drawn in the cover colour, the rest in the background colour.
 * Tapping or dragging picks the nearest point and tells the listener (also on setSelectedIndex).
 */
public class OptBar extends View {

    public interface OnOptionChangedListener {
        void onOptionChanged(String currentOpt, int index);
    }

    private final List<String> options = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into options: it stays within 0..size-1 while the list has items, and it is 0 when the
     * list is empty.
     */
    private int selectedIndex;
    private OnOptionChangedListener listener;
    /**
     * Screen density; it turns the dp sizes of padding, strokes, radii and offsets into pixels.
     */
    private final float density;

    public OptBar(Context context) {
        this(context, null);
    }

    public OptBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(2 * density);
        coverPaint.setColor(0xff3e88f7);
        coverPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setLineCoverColor(int color) {
        coverPaint.setColor(color);
        invalidate();
    }

    public void setLineBackgroundColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setOptions(List<String> opts) {
        options.clear();
        if (opts != null) {
            options.addAll(opts);
        }
        // Clamps the kept index to the new list: index 4 with a new 3-option list gives 2, and an
        // empty list gives max(0, -1) = 0. The listener is not told here.
        selectedIndex = Math.max(0, Math.min(selectedIndex, options.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setOnOptionChangedListener(OnOptionChangedListener l) {
        listener = l;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (options.isEmpty()) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(index, options.size() - 1));
        invalidate();
        if (listener != null) {
            listener.onOptionChanged(options.get(selectedIndex), selectedIndex);
        }
    }

    private float padding() {
        return 24 * density;
    }

    /**
     * Spreads the points evenly between the side paddings: width 1000 px at density 2 (padding 48
     * px) with 5 options puts i = 1 at 48 + 904 * 1 / 4 = 274. A single option sits at the centre,
     * which also avoids dividing by zero.
     */
    private float pointX(int i) {
        if (options.size() < 2) {
            return getWidth() / 2f;
        }
        return padding() + (getWidth() - 2 * padding()) * i / (options.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 56 dp unless the parent fixes or limits it; the width always takes
        // the full offered size, since the points spread across it.
        int height = resolveSize((int) (56 * density), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (options.isEmpty()) {
            return;
        }
        // The line sits 18 dp from the top and the label baselines 26 dp below it, at 44 dp,
        // inside the 56 dp default height.
        float lineY = 18 * density;
        canvas.drawLine(pointX(0), lineY, pointX(options.size() - 1), lineY, linePaint);
        // Drawn after the full line so that it paints over it up to the selected point.
        canvas.drawLine(pointX(0), lineY, pointX(selectedIndex), lineY, coverPaint);
        for (int i = 0; i < options.size(); i++) {
            // Points up to and including the selection take the cover colour, and the selected
            // point is drawn larger.
            Paint p = i <= selectedIndex ? coverPaint : linePaint;
            canvas.drawCircle(pointX(i), lineY, (i == selectedIndex ? 7 : 4) * density, p);
            canvas.drawText(options.get(i), pointX(i), lineY + 26 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (options.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Finds the point whose x is closest to the touch; on a tie the lower index wins,
            // because only a strictly smaller distance replaces it.
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < options.size(); i++) {
                float d = Math.abs(event.getX() - pointX(i));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // Keeps a scrolling parent from taking over the gesture once the bar is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (action == MotionEvent.ACTION_UP) {
                setSelectedIndex(nearest);
            } else if (nearest != selectedIndex) {
                selectedIndex = nearest;
                invalidate();
            }
            return true;
        }
        // Other actions go to the default handling.
        return super.onTouchEvent(event);
    }
}
