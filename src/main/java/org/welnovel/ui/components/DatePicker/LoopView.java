/*
 * Draws the wheel from three pieces of state: the item list, the index of the current item and a
 * pixel drag offset. onDraw places every item relative to the current one and shifts it by the
 * offset. Touch moves change only the offset, limited so that neither end of the list passes the
 * centre. On release the offset is rounded to whole rows and committed through setCurrentItem,
 * which clamps the index and resets the offset. The listener is called only when the index
 * actually changed.
 */
package org.welnovel.ui.components.DatePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item sits in the middle between two lines, its neighbours
 * above and below in a lighter colour. Dragging scrolls the wheel; on release it snaps to the
 * nearest item and tells the listener.
 */
public class LoopView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Used only for the preferred height: five rows tall.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height in pixels. For example, 16sp at a scaled density of 2 is 32px, so each row is
     * (int) 76.8 = 76px.
     */
    private int itemHeight;
    private int currentItem;
    /**
     * Positive when the finger moved down, which brings earlier items toward the centre. Every
     * index change resets it to 0.
     */
    private float dragOffset;
    private float lastY;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xffaaaaaa);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2.4f);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Keeps the index valid after the list shrinks. An empty list gives 0.
        if (currentItem >= items.size()) {
            currentItem = Math.max(0, items.size() - 1);
        }
        dragOffset = 0;
        invalidate();
    }

    public void clearItems() {
        items.clear();
        currentItem = 0;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (items.isEmpty()) {
            currentItem = 0;
        } else {
            // Clamps the index into the list. With 5 items, 7 becomes 4 and -2 becomes 0.
            currentItem = Math.max(0, Math.min(index, items.size() - 1));
        }
        dragOffset = 0;
        invalidate();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five rows unless the parent's spec limits or fixes the height. The width is
        // whatever size the spec gives.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        for (int i = 0; i < items.size(); i++) {
            // Example: centerY 190, itemHeight 76, currentItem 3, i 5 and dragOffset -40 give y =
            // 190 + 152 - 40 = 302.
            float y = centerY + (i - currentItem) * itemHeight + dragOffset;
            // Items more than a row outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the item within half a row of the centre gets the dark paint, so the highlight
            // moves with the drag.
            Paint p = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down and centres the glyphs on y.
            canvas.drawText(items.get(i), x, y - (p.descent() + p.ascent()) / 2, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // These limits let the last item (min) or the first item (max) reach the centre.
                // With 10 items, current 3 and rows of 76px, the range is -456 to 228.
                float min = -(items.size() - 1 - currentItem) * (float) itemHeight;
                float max = currentItem * (float) itemHeight;
                dragOffset = Math.max(min, Math.min(max, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row. An offset of -100 with 76px rows gives round(-1.3) =
                // -1, so the index moves forward by one.
                int steps = Math.round(dragOffset / itemHeight);
                int old = currentItem;
                // setCurrentItem clamps the index and zeroes the offset, which snaps the wheel
                // onto a row.
                setCurrentItem(currentItem - steps);
                // A release without a change of item, or on an empty wheel, notifies no one.
                if (listener != null && currentItem != old && !items.isEmpty()) {
                    listener.onItemSelected(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
