package org.welnovel.ui.miniProgram.widget.pullextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The dots shown while the mini-program header is pulled down: at the start of the pull one dot
 * grows in the middle; past half-way it splits into three that move apart until the pull is
 * complete (progress 1).
 */
public class ExpendPoint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxRadius = AndroidUtilities.dp(3.5f);
    private final float maxSpacing = AndroidUtilities.dp(14);
    private float progress;

    public ExpendPoint(Context context) {
        this(context, null);
    }

    public ExpendPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpendPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Theme2.getColor(Theme2.key_hintText));
    }

    /** 0 shows nothing, 0.5 one full dot, 1 three dots fully apart; values outside are clamped. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setPointColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (progress < 0.5f) {
            canvas.drawCircle(cx, cy, maxRadius * (0.5f + progress), paint);
            return;
        }
        float split = (progress - 0.5f) * 2f;
        float sideRadius = maxRadius * split;
        float centerRadius = maxRadius;
        float spacing = maxSpacing * split;
        canvas.drawCircle(cx, cy, centerRadius, paint);
        canvas.drawCircle(cx - spacing, cy, sideRadius, paint);
        canvas.drawCircle(cx + spacing, cy, sideRadius, paint);
    }
}
