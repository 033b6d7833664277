/*
 * Draws an 84 dp camera shutter button and turns touches into calls on `ShutterButtonDelegate`.
 * Pressing scales the view toward 1.06. `onDraw` derives a white disc's alpha from the current
 * scale, and in the `RECORDING` state a red disc that grows over about 120 ms of draws. `setState`
 * is called from outside to enter or leave recording and reset that growth. Releasing inside the
 * bounds calls `onShutterReleased` unless the 800 ms check found the delegate unable to record,
 * and dragging out while recording cancels through the delegate.
 */
package org.welnovel.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.app.messenger.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.Cells.CellDrawHelper;

public class ShutterButton extends View {
    private static final int LONG_PRESS_DELAY = 800;

    private Drawable cameraIcon;
    private Paint whitePaint;
    private Paint redPaint;
    private boolean pressed;
    /**
     * This is set on every press and cleared only by `longPressRunnable`. While it is false,
     * releasing the finger does not call `onShutterReleased`.
     */
    private boolean longPressActive;
    private ShutterState state;
    private ShutterButtonDelegate delegate;

    /**
     * These are the clock and accumulated milliseconds for the red disc's growth in `onDraw`.
     * `setState` resets them on each animated change.
     */
    private long recordStartTime;
    private long recordElapsed;
    /**
     * This runs from 0 to 1 as the red disc grows. `onDraw` forces it back to 0 whenever the
     * button is idle at scale 1.
     */
    private float recordProgress;

    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    /**
     * This runs 800 ms after the press. If the delegate reports that recording is impossible, the
     * pending release is suppressed. With no delegate, or when recording is allowed, nothing
     * changes.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (delegate != null && !delegate.canRecord()) {
                longPressActive = false;
            }
        }
    };

    public enum ShutterState {
        DEFAULT,
        RECORDING,
    }

    public interface ShutterButtonDelegate {
        void onRecordingCancelled();
        void onShutterReleased();
        boolean canRecord();

    }


    public ShutterButton(Context context) {
        super(context);
        initPaints();
    }

    public ShutterButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        Resources resources = getResources();
        cameraIcon = resources.getDrawable(R.drawable.camera_btn);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(0xffffffff);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(0xffcd4747);
        state = ShutterState.DEFAULT;
    }

    /**
     * Growing to 1.06 takes 120 ms. Shrinking back to 1 waits 40 ms first. Both use the shared
     * decelerate interpolator.
     */
    private void animateScale(boolean grow) {
        AnimatorSet set = new AnimatorSet();
        if (grow) {
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 1.06f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.06f)
            );
        } else {
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 1.f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.f)
            );
            set.setStartDelay(40);
        }
        set.setDuration(120);
        set.setInterpolator(interpolator);
        set.start();
    }

    public ShutterButtonDelegate getDelegate() {
        return delegate;
    }

    public ShutterState getState() {
        return state;
    }

    public void setDelegate(ShutterButtonDelegate shutterButtonDelegate) {
        delegate = shutterButtonDelegate;
    }

    /**
     * An animated change restarts the 120 ms growth clock, and leaving recording zeroes the
     * progress. A non-animated change jumps straight to progress 1 for `RECORDING` or 0 otherwise.
     * Setting the current state does nothing.
     */
    public void setState(ShutterState value, boolean animated) {
        if (state != value) {
            state = value;
            if (animated) {
                recordStartTime = System.currentTimeMillis();
                recordElapsed = 0;
                if (state != ShutterState.RECORDING) {
                    recordProgress = 0;
                }
            } else {
                if (value == ShutterState.RECORDING) {
                    recordProgress = 1.f;
                } else {
                    recordProgress = 0;
                }
            }
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int cx = viewWidth / 2;
        int cy = viewHeight / 2;

        // The icon is positioned around the centre and drawn first, so the discs painted afterward
        // cover it.
        CellDrawHelper.setDrawableBounds(36, cy, cameraIcon,
                cx - AndroidUtilities.dp(36),
                cy - AndroidUtilities.dp(36),
                cx + AndroidUtilities.dp(36));
        cameraIcon.draw(canvas);

        // When idle at normal scale, only the icon is drawn, and leftover progress is cleared so
        // the next recording grows from zero.
        if (!pressed && getScaleX() == 1.f) {
            if (recordProgress != 0) {
                recordProgress = 0;
            }
            return;
        }

        // 0 at normal scale, 1 at the fully pressed scale of 1.06
        float interp = (getScaleX() - 1.f) / 0.06f;
        // Alpha follows scale. For example, scale 1.03 gives `interp` 0.5 and alpha 127.
        whitePaint.setAlpha((int) (255 * interp));
        canvas.drawCircle(cx, cy, AndroidUtilities.dp(26), whitePaint);

        if (state == ShutterState.RECORDING) {
            if (recordProgress != 1.f) {
                // The time since `recordStartTime` is capped at 17 ms per draw, so each frame adds
                // at most 17 ms. At least eight draws are needed to reach the 120 ms cap, since
                // seven give 119.
                long deltaDuration = Math.abs(System.currentTimeMillis() - recordStartTime);
                recordElapsed += deltaDuration > 17 ? 17 : deltaDuration;

                if (recordElapsed > 120) {
                    recordElapsed = 120;
                }

                recordProgress = interpolator.getInterpolation(recordElapsed / 120f);

                // The view keeps invalidating until progress reaches 1, which drives the growth
                // frame by frame.
                invalidate();
            }
            canvas.drawCircle(cx, cy, AndroidUtilities.dp(26) * interp * recordProgress, redPaint);
        } else if (recordProgress != 0) {
            canvas.drawCircle(cx, cy, AndroidUtilities.dp(26) * interp, redPaint);
        }
    }

    /**
     * The measure specs are ignored. The view is always an 84 dp square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int s = AndroidUtilities.dp(84);
        setMeasuredDimension(s, s);
    }

    /**
     * Every event is consumed, so this view keeps the whole gesture once it is touched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AndroidUtilities.runOnUIThread(longPressRunnable, LONG_PRESS_DELAY);
                pressed = true;
                longPressActive = true;
                animateScale(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds cancels the pending long-press check. Only while recording
                // does it also shrink the button, notify the delegate and return to `DEFAULT` with
                // the animated reset.
                if (x < 0 || y < 0 || x > getMeasuredWidth() || y > getMeasuredHeight()) {
                    AndroidUtilities.cancelRunOnUIThread(longPressRunnable);
                    if (state == ShutterState.RECORDING) {
                        animateScale(false);
                        delegate.onRecordingCancelled();
                        setState(ShutterState.DEFAULT, true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                animateScale(false);
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                animateScale(false);
                pressed = false;
                AndroidUtilities.cancelRunOnUIThread(longPressRunnable);
                // The release must land inside the bounds, and `longPressActive` must still be
                // true after any 800 ms check.
                if (longPressActive && x >= 0 && y >= 0 && x <= getMeasuredWidth() && y <= getMeasuredHeight()) {
                    delegate.onShutterReleased();
                }
                break;
        }

        return true;
    }

    /**
     * `onDraw` derives the white and red discs from `getScaleX()`, so redrawing on every scale
     * change keeps them in step with the press animation.
     */
    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        invalidate();
    }

}
