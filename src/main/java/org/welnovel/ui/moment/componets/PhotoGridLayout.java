/*
 * Both passes derive the cell edge from the same width through cellSize, so the sizes fixed in
 * onMeasure match the boxes handed out in onLayout. The measured height comes from the number of
 * visible children alone; children's own layout params are ignored.
 */
package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The pictures of a moment being written: square cells, three to a row, with the given gaps between cells and
 * the given padding around them (all in dp). Hidden children take no cell.
 */
public class PhotoGridLayout extends ViewGroup {

    private static final int COLUMNS = 3;

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public PhotoGridLayout(Context context, int horizontalSpacingDp, int verticalSpacingDp, int horizontalPaddingDp, int verticalPaddingDp) {
        super(context);
        horizontalSpacing = AndroidUtilities.dp(horizontalSpacingDp);
        verticalSpacing = AndroidUtilities.dp(verticalSpacingDp);
        int ph = AndroidUtilities.dp(horizontalPaddingDp);
        int pv = AndroidUtilities.dp(verticalPaddingDp);
        setPadding(ph, pv, ph, pv);
    }

    /**
     * Example: width 1080, padding 30 on each side, spacing 10 gives inner 1080 - 60 - 20 = 1000
     * and a cell of 333, with the leftover pixel unused at the right. Math.max keeps a width too
     * narrow for padding and gaps from giving a negative size.
     */
    private int cellSize(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (COLUMNS - 1);
        return Math.max(0, inner / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int shown = 0;
        for (int a = 0; a < getChildCount(); a++) {
            View child = getChildAt(a);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, childSpec);
            shown++;
        }
        // Ceiling division: 4 shown gives (4 + 2) / 3 = 2 rows; 0 shown gives 0 rows and a height
        // of padding only, with Math.max keeping the gap count from going to -1.
        int rows = (shown + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * verticalSpacing;
        // The width is the spec's size whatever its mode, so an unbounded width spec yields cells
        // sized from whatever number it carries.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int index = 0;
        for (int a = 0; a < getChildCount(); a++) {
            View child = getChildAt(a);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // index counts only visible children, so a GONE child leaves no hole: the fifth shown
            // child, index 4, sits in column 1 of row 1.
            int column = index % COLUMNS;
            int row = index / COLUMNS;
            int left = getPaddingLeft() + column * (cell + horizontalSpacing);
            int top = getPaddingTop() + row * (cell + verticalSpacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }
}
