/*
 * Draws a toggle whose track colour and thumb position follow a progress value from 0 (off) to 1
 * (on). A tap, setChecked or setCheckedState changes the state. applyState then moves progress to
 * the new state, either over a 200 ms animation or at once, and each step redraws. Only setChecked
 * tells the listener, after the move has been started.
 */
package org.welnovel.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/** An on/off switch: a rounded track with a round thumb that slides; a tap toggles it. */
public class Switch extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A click flips the state with animation and, because it goes through setChecked, notifies
        // the listener.
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        // Animates only while attached; a detached switch jumps straight to the new state.
        setChecked(value, isAttachedToWindow());
    }

    /** Sets the state, sliding the thumb when animated; the listener hears of a change. */
    public void setChecked(boolean value, boolean animated) {
        // Setting the current state again does nothing, and the listener is not called.
        if (checked == value) {
            return;
        }
        checked = value;
        applyState(animated);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /** Sets the state without telling the listener. */
    public void setCheckedState(boolean value, boolean animated) {
        if (checked == value) {
            return;
        }
        checked = value;
        applyState(animated);
    }

    private void applyState(boolean animated) {
        // A running slide is cancelled first so that it stops writing progress; the new slide
        // starts from wherever the thumb stopped.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animated) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 46 by 28 dp, but resolveSize lets an exact or at-most spec from the parent win.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (46 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The track is at most 40 by 24 dp and is centred in the view. At density 2 in a 92 by 56
        // px view it is 80 by 48 px, with left 6 and top 4.
        float trackWidth = Math.min(getWidth(), 40 * density);
        float trackHeight = Math.min(getHeight(), 24 * density);
        float left = (getWidth() - trackWidth) / 2f;
        float top = (getHeight() - trackHeight) / 2f;
        rect.set(left, top, left + trackWidth, top + trackHeight);
        int off = Theme2.getColor("switchTrack");
        int on = Theme2.getColor("switchTrackChecked");
        // The track colour blends from the off colour to the on colour as progress grows.
        paint.setColor(blend(off, on, progress));
        canvas.drawRoundRect(rect, trackHeight / 2f, trackHeight / 2f, paint);
        float radius = trackHeight / 2f - 2 * density;
        // The thumb centre runs from half a track height inside the left end to the same distance
        // inside the right end. In the example that is 30 to 62 px as progress goes from 0 to 1,
        // with a radius of 24 - 4 = 20 px.
        float cx = left + trackHeight / 2f + (trackWidth - trackHeight) * progress;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, top + trackHeight / 2f, radius, paint);
    }

    /**
     * Interpolates each 8-bit ARGB channel separately and truncates the result. f of 0 gives from
     * and f of 1 gives to; red channels of 0x00 and 0xff at f 0.5 give 127.
     */
    private static int blend(int from, int to, float f) {
        int a = (int) (((from >>> 24) & 0xff) + ((((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * f));
        int r = (int) (((from >> 16) & 0xff) + ((((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * f));
        int g = (int) (((from >> 8) & 0xff) + ((((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * f));
        int b = (int) ((from & 0xff) + (((to & 0xff) - (from & 0xff)) * f));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
