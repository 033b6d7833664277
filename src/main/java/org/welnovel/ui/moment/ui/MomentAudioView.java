/*
 * Draws a voice clip's waveform and duration, and sizes itself at 160 by 32 dp unless the measure
 * specs decide otherwise. setWaveform and setDuration store their value and invalidate, and
 * invalidate is overridden to also redraw the view given to setParentView. onDraw puts the
 * duration text flush right and fits as many bars as the remaining width allows, sampling the
 * waveform evenly across them.
 */
package org.welnovel.ui.moment.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * A voice message bubble's content: the waveform (one bar per byte, 0..255 as height) and the
 * length as m:ss after it. The row it sits in is kept as the parent view, so the whole row is
 * redrawn when the playing state changes.
 */
public class MomentAudioView extends View {

    private byte[] waveform;
    private long durationMillis;
    private View parentView;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, read once, used to turn the dp sizes in onMeasure and onDraw into pixels.
     */
    private final float density;

    public MomentAudioView(Context context) {
        this(context, null);
    }

    public MomentAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(0xff3e88f7);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    public void setWaveform(byte[] data) {
        waveform = data;
        invalidate();
    }

    public void setDuration(long millis) {
        durationMillis = millis;
        invalidate();
    }

    public long getDuration() {
        return durationMillis;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    private String durationText() {
        // Integer division truncates, so 125,400 ms is 125 s and shows "2:05". Minutes are not
        // wrapped into hours, so 3,700,000 ms shows "61:40".
        long seconds = durationMillis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 160 by 32 dp default unless the spec is exact, or is an upper
        // bound smaller than the default.
        int width = resolveSize((int) (160 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = durationText();
        float textWidth = textPaint.measureText(text);
        // What remains after the text and an 8 dp gap goes to the bars. If the text takes the
        // whole width, no bars are drawn.
        float waveWidth = getWidth() - textWidth - 8 * density;
        float centerY = getHeight() / 2f;
        if (waveform != null && waveform.length > 0 && waveWidth > 0) {
            float barWidth = 2 * density;
            // Each bar is 2 dp wide with a 2 dp gap, so it takes 4 dp. At density 2, a 200 px wave
            // width gives 200 / 8 = 25 bars, and at least one bar is always drawn.
            int bars = Math.max(1, (int) (waveWidth / (barWidth * 2)));
            for (int i = 0; i < bars; i++) {
                // The index i * length / bars spreads the samples evenly: 100 bytes over 25 bars
                // reads indexes 0, 4, …, 96. The mask reads the signed byte as 0..255.
                int value = waveform[i * waveform.length / bars] & 0xff;
                // Half-height is at least 1 dp, so a silent sample still shows as a thin bar; 255
                // fills the full height.
                float half = Math.max(density, value / 255f * getHeight() / 2f);
                float x = i * barWidth * 2;
                canvas.drawRect(x, centerY - half, x + barWidth, centerY + half, barPaint);
            }
        }
        // Offsetting by half of ascent plus descent centres the text's glyphs on the view's middle
        // line.
        canvas.drawText(text, getWidth() - textWidth, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
