package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A thin horizontal line filling the cell's width, drawn in the theme's divider colour until a
 * colour is set.
 */
public class DividerCell extends View {

    private final Paint paint = new Paint();

    public DividerCell(Context context) {
        super(context);
        paint.setColor(Theme2.getColor("divider"));
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setColor(int color) {
        setLineColor(color);
    }

    public void setDividerColor(int color) {
        setLineColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(1, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight(), paint);
    }
}
