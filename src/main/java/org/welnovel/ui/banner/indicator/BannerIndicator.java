/*
 * Draws a centred row of equal dots, one per page, with the dot at the current index in the
 * selected colour and the rest in the normal colour. Every setter stores its value and asks for a
 * redraw. Count, gap and radius also ask for a new layout, since onMeasure derives the size from
 * all three. With one page or none the view is gone and draws nothing.
 */
package org.welnovel.ui.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The row of dots under a {@link org.welnovel.ui.banner.Banner}: one dot per page, the current
 * one drawn in the selected colour.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    private int space = AndroidUtilities.dp(6);
    private int radius = AndroidUtilities.dp(3);
    private int normalColor = 0x80FFFFFF;
    private int selectedColor = 0xFFFFFFFF;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Number of pages; the indicator hides itself when there is at most one. */
    public void setCount(int count) {
        this.count = count;
        // Keeps the index inside the new range: shrinking from 5 pages to 3 while on index 4
        // resets it to 0, and a count of 0 also gives 0.
        if (current >= count) {
            current = 0;
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setCurrent(int position) {
        current = position;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    /** Gap between two dots, in pixels. */
    public void setSpace(int space) {
        this.space = space;
        requestLayout();
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them: 3 dots of radius 3 with a gap of 6 give 3*6 + 2*6 = 30
        // px, before padding is added.
        int width = count <= 0 ? 0 : count * radius * 2 + (count - 1) * space;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * space;
        // Starts at the centre of the first dot so the whole row sits in the middle of the view;
        // each step then moves by one diameter plus one gap.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // An index from setCurrent outside 0..count-1 matches no dot, so every dot gets the
            // normal colour.
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + space;
        }
    }
}
