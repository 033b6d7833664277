/*
 * Draws a round check box that animates between empty and filled. setChecked moves a progress
 * value toward 0 or 1, over 200 ms when attached and at once otherwise. onDraw reads that value:
 * the fill circle grows with it, and the mark (a number, a drawable or a drawn tick) fades in with
 * it. Colours come from the resources provider when it has them, else from Theme2. The size is
 * kept in dp and turned into pixels when measured.
 */
package org.welnovel.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A round check box: an outlined circle that fills with the check colour and shows a check mark,
 * or a number (the order of selection) when one is set.
 */
public class CheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Drawable checkDrawable;
    private Theme2.ResourcesProvider resourcesProvider;
    private boolean checked;
    private boolean drawUnchecked = true;
    private boolean hasBorder = true;
    /**
     * -1 means no number, so the check mark is drawn instead.
     */
    private int checkNumber = -1;
    /**
     * In dp; onMeasure turns it into pixels.
     */
    private int size = 22;
    private int checkOffset;
    /**
     * 0 when unchecked and 1 when checked, in between during the animation. It drives both the
     * fill radius and the mark's opacity.
     */
    private float progress;
    private ValueAnimator animator;

    public CheckBox(Context context, int resId) {
        super(context);
        // Resource id 0 gives no drawable, so the tick is drawn as a path.
        checkDrawable = resId != 0 ? context.getResources().getDrawable(resId, null) : null;
        init();
    }

    public CheckBox(Context context, Theme2.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        checkDrawable = null;
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setStrokeWidth(2 * density);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setFakeBoldText(true);
        numberPaint.setTextSize(12 * density);
        setColor(themed("checkbox"), themed("checkboxCheck"));
        // The white border is set after setColor, which never touches borderPaint.
        borderPaint.setColor(0xffffffff);
    }

    private int themed(String key) {
        // The provider's colour wins. Theme2 is used when there is no provider or it returns no
        // colour for the key.
        Integer color = resourcesProvider != null ? resourcesProvider.getColor(key) : null;
        return color != null ? color : Theme2.getColor(key);
    }

    /** Fill colour when checked and the colour of the mark or number. */
    public void setColor(int backgroundColor, int checkColor) {
        paint.setColor(backgroundColor);
        checkPaint.setColor(checkColor);
        numberPaint.setColor(checkColor);
        invalidate();
    }

    public void setColors(int backgroundColor, int checkColor) {
        setColor(backgroundColor, checkColor);
    }

    /** Size in dp. */
    public void setSize(int value) {
        size = value;
        requestLayout();
    }

    /** Moves the mark down by the given pixels. */
    public void setCheckOffset(int value) {
        checkOffset = value;
        invalidate();
    }

    public void setDrawUnchecked(boolean value) {
        drawUnchecked = value;
        invalidate();
    }

    public void setHasBorder(boolean value) {
        hasBorder = value;
        invalidate();
    }

    /** Number text size in pixels. */
    public void setNumberTextSize(int px) {
        numberPaint.setTextSize(px);
        invalidate();
    }

    /** Shows a number instead of the mark; -1 for the mark. */
    public void setNumber(int number) {
        checkNumber = number;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        setChecked(-1, value, animated);
    }

    public void setChecked(int number, boolean value, boolean animated) {
        // A negative number keeps the current one, so setChecked(value, animated) never clears a
        // number already set.
        if (number >= 0) {
            checkNumber = number;
        }
        // Same state: only redraw, since the number may have changed.
        if (checked == value) {
            invalidate();
            return;
        }
        checked = value;
        // The running animation is stopped so two animators never both write progress.
        if (animator != null) {
            animator.cancel();
        }
        if (animated && isAttachedToWindow()) {
            // Starts from the current progress, so a reversal mid-animation continues from where
            // the circle is.
            animator = ValueAnimator.ofFloat(progress, value ? 1f : 0f);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = value ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounded up, so 22dp at density 1.5 is 33px; resolveSize then applies the parent's
        // limits.
        int px = (int) Math.ceil(size * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(px, widthMeasureSpec), resolveSize(px, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the border width so the stroke stays inside the view; a 44px view with a 3px
        // stroke gives radius 19.
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
        if (progress < 1f && drawUnchecked) {
            int save = paint.getColor();
            // A translucent dark fill under the border while not fully checked.
            paint.setColor(0x33000000);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(save);
        }
        if (hasBorder || (progress < 1f && drawUnchecked)) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
        if (progress <= 0f) {
            return;
        }
        canvas.drawCircle(cx, cy, radius * progress, paint);
        if (checkNumber >= 0) {
            // Baseline that puts the text's vertical middle at the centre.
            float y = cy - (numberPaint.descent() + numberPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(checkNumber), cx, y, numberPaint);
        } else if (checkDrawable != null) {
            // The drawable's own size, or the view's if it reports none, never larger than the
            // view.
            int w = Math.min(checkDrawable.getIntrinsicWidth() > 0 ? checkDrawable.getIntrinsicWidth() : getWidth(), getWidth());
            int h = Math.min(checkDrawable.getIntrinsicHeight() > 0 ? checkDrawable.getIntrinsicHeight() : getHeight(), getHeight());
            int l = (getWidth() - w) / 2;
            int t = (getHeight() - h) / 2 + checkOffset;
            checkDrawable.setBounds(l, t, l + w, t + h);
            checkDrawable.setAlpha((int) (255 * progress));
            checkDrawable.draw(canvas);
        } else {
            path.reset();
            // The tick's points scale with the radius, so the mark fits any size; checkOffset
            // shifts it down.
            path.moveTo(cx - radius * 0.45f, cy + checkOffset);
            path.lineTo(cx - radius * 0.1f, cy + radius * 0.35f + checkOffset);
            path.lineTo(cx + radius * 0.5f, cy - radius * 0.3f + checkOffset);
            checkPaint.setAlpha((int) (255 * progress));
            canvas.drawPath(path, checkPaint);
        }
    }
}
