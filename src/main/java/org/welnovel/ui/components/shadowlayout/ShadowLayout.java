/*
 * Draws two shapes before its children: a blurred, translucent round rectangle set lower, then a
 * solid rounded card on top of it. Padding of one blur radius on each side keeps the children
 * inside the card.
 */
package org.welnovel.ui.components.shadowlayout;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame that draws a soft shadow and a rounded background card behind its content. */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;
    private float shadowRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        shadowRadius = 4 * density;
        shadowPaint.setColor(0x22000000);
        // The blur radius is fixed here at construction. Only the colours and the corner radius
        // can change later.
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
        backgroundPaint.setColor(0xffffffff);
        int padding = (int) shadowRadius;
        setPadding(padding, padding, padding, padding);
        // Hardware-accelerated canvases do not apply BlurMaskFilter, so this view renders in
        // software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default, and without this line neither the shadow nor the
        // card would appear.
        setWillNotDraw(false);
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    public void setCardBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /** Corner radius in pixels. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow is shifted half a blur radius down from the card. With density 2 (radius 8
        // px), it spans y 12 to height-4 while the card spans 8 to height-8, so the shadow shows
        // mostly below the card.
        rect.set(shadowRadius, shadowRadius * 1.5f, getWidth() - shadowRadius, getHeight() - shadowRadius * 0.5f);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        rect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
        // The children are drawn after this in dispatchDraw, so they sit on top of the card.
        super.onDraw(canvas);
    }
}
