package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level meter of the voice recorder: vertical bars across the view, the newest level on the
 * right, each as tall as the level (0..1) it stands for.
 */
public class RecordWaveView extends View {

    private static final int BAR_COUNT = 32;

    private final float[] levels = new float[BAR_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecordWaveView(Context context) {
        this(context, null);
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff3e88f7);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Adds a new level (clamped to 0..1) at the right end; the older ones move left. */
    public void addLevel(float level) {
        System.arraycopy(levels, 1, levels, 0, BAR_COUNT - 1);
        levels[BAR_COUNT - 1] = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    public void clear() {
        java.util.Arrays.fill(levels, 0f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) BAR_COUNT;
        paint.setStrokeWidth(step / 2f);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float half = Math.max(step / 4f, levels[i] * getHeight() / 2f);
            float x = step * i + step / 2f;
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
