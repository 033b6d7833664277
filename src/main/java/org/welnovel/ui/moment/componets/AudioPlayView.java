package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The round play control over a moment's video (and its full-screen player): a dimmed circle with
 * the play or pause icon in it. setIcon changes the icon, fading it in when asked, and can show a
 * spinning ring instead while the media loads.
 */
public class AudioPlayView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private Drawable icon;
    private int iconResId;
    private boolean loading;
    private float iconAlpha = 1f;
    private float ringAngle;
    private long lastFrameTime;

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0x66000000);
        ringPaint.setColor(0xffffffff);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AndroidUtilities.dp(2));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Shows the icon of resId. animated fades it in; loading shows the spinning ring in place of
     * the icon until the next call without it.
     */
    public void setIcon(Context context, int resId, boolean animated, boolean loading) {
        this.loading = loading;
        if (resId != iconResId || icon == null) {
            iconResId = resId;
            icon = resId != 0 ? context.getResources().getDrawable(resId, context.getTheme()) : null;
            if (icon != null) {
                icon = icon.mutate();
            }
        }
        iconAlpha = animated ? 0f : 1f;
        lastFrameTime = 0;
        invalidate();
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        long now = System.currentTimeMillis();
        long dt = lastFrameTime == 0 ? 16 : Math.min(now - lastFrameTime, 50);
        lastFrameTime = now;
        boolean animating = false;
        if (loading) {
            int inset = AndroidUtilities.dp(8);
            ringRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
            ringAngle = (ringAngle + dt * 0.36f) % 360;
            canvas.drawArc(ringRect, ringAngle, 270, false, ringPaint);
            animating = true;
        } else if (icon != null) {
            if (iconAlpha < 1f) {
                iconAlpha = Math.min(1f, iconAlpha + dt / 150f);
                animating = true;
            }
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : radius;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : radius;
            icon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            icon.setAlpha((int) (255 * iconAlpha));
            icon.draw(canvas);
        }
        if (animating) {
            invalidate();
        }
    }
}
