/*
 * A plain view with no children, filled with the grey window background. Its height starts at 12dp
 * and can be replaced, in pixels, through setHeight. onMeasure takes the full offered width and
 * ignores the height spec.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/** A thin grey strip between two groups of rows. */
public class SeparatorCell extends View {

    private int cellHeight;

    public SeparatorCell(Context context) {
        super(context);
        // 12dp rounded up to whole pixels; for example, at density 2.625 this is ceil(31.5) =
        // 32px.
        cellHeight = (int) Math.ceil(12 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
    }

    /** Height in pixels. */
    public void setHeight(int height) {
        cellHeight = height;
        // Without a new layout pass the old height would stay until something else asked for one.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight);
    }
}
