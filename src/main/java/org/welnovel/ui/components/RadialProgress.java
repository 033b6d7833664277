/*
 * Draws a progress indicator into a host view's canvas. It is either a circular arc drawn over
 * icon drawables or a horizontal bar, with a cross-fade from the previous drawable to the current
 * one and an optional loading spinner. The owner sets bounds, mode and drawables, then calls draw2
 * each frame. draw2 calls updateAnimations unless neither round flag is set and the mode is ARROW
 * or CANCEL. updateAnimations measures wall time since its last call, advances rotation, eased
 * progress, fade alpha and the spinner, then invalidates the host's rectangles so another frame
 * follows. setProgress and transitionTo change progress and drawables and reset the timing state
 * that updateAnimations reads.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.R;
import org.welnovel.ui.ActionBar.ThemeDrawables;
import org.welnovel.ui.ActionBar.Theme2;

public class RadialProgress {

    private View parentView;
    /**
     * Shared by all instances and created by the first constructor call; it eases both the
     * progress steps and the spinner's line growth.
     */
    private static DecelerateInterpolator interpolator;
    private SpinnerDrawable spinner;
    private Drawable loadingBackground;

    private Paint strokePaint;
    private Paint iconPaint;

    /**
     * Wall-clock time of the previous animation step; transitionTo and copyFrom reset it, and the
     * gap to now drives every time-based increment.
     */
    private long lastUpdateMillis = 0;
    /**
     * Degrees added to the arc's start angle; grows by 360 every 3000 ms while progress is below
     * 1.
     */
    private float rotation = 0;
    /**
     * Vertical shift of the download arrow; it climbs by dp(12) every 500 ms and wraps from above
     * dp(12) back to -dp(12).
     */
    private float sweepOffset = 0;
    /**
     * Progress eases from startProgress toward targetProgress over 300 ms; progressElapsed counts
     * the time spent in the current step.
     */
    private float targetProgress = 0;

    private float startProgress = 0;
    private long progressElapsed = 0;
    private float progress = 0;

    private int iconSize = AndroidUtilities.dp(25);

    private RectF bounds = new RectF();
    private RectF linearBounds = new RectF();
    private RectF iconBounds = new RectF();

    private RectF downloadBounds = new RectF();

    private RectF arcBounds = new RectF();
    /**
     * Fade weight of previousDrawable: set to 1 on an animated transition and lowered by 1 per 200
     * ms, while currentDrawable is drawn at 1 - alpha.
     */
    private float alpha = 1.0f;
    /**
     * Multiplier applied on top of every alpha this class sets.
     */
    private float alphaScale = 1.0f;
    private int mode;

    private Paint customPaint = null;
    private int progressColor = Color.WHITE;

    private Paint backgroundPaint = new Paint();
    private Paint barPaint = new Paint();
    private boolean visible;

    private Drawable downloadDashIcon;

    private int iconColor = Color.WHITE;

    private Drawable currentDrawable;
    private Drawable previousDrawable;
    private boolean skipAnimation;
    private boolean round;
    private boolean wasRound;

    private int inset = AndroidUtilities.dp(2);

    private boolean useAlpha = true;

    /**
     * Values for setMode. ARROW and CANCEL shrink the drawables and arc by mode offsets; LOADING
     * and LOADING_TEXT enable the dimmed round-rect shade.
     */
    public static int MODE_NONE = 0;
    public static int MODE_ARROW = 1;
    public static int MODE_CANCEL = 2;
    public static int MODE_LOADING = 3;
    public static int MODE_LOADING_TEXT = 4;
    /** Styles: a voice message's round progress. */
    public static final int STYLE_VOICE = 1;

    private Drawable downloadArrowIcon;

    /**
     * 1 draws drawables and a circular arc; any other value draws the linear bar and the theme
     * progress drawable in iconBounds.
     */
    private int progressType = 1;

    private boolean downloaded = true;

    private Paint shadowPaint;

    private RectF roundRect = new RectF();

    /**
     * Set by setMode to dp(10) for the active mode and 0 for the other.
     */
    private int upOffset = 0;
    private int cancelOffset = 0;

    /**
     * Runs from 0 to 1, rising by 1 per 500 ms during the fade; it scales the radius of the circle
     * cut out of the loading shade.
     */
    private float animationProgress = 0;

    /**
     * Extra host area repainted by invalidateAll; null adds nothing.
     */
    private Rect invalidateRect;

    /**
     * Two-line figure drawn inside the loading circle; spinProgress grows the lines in from 0 to 1
     * over 700 ms.
     */
    private class SpinnerDrawable extends Drawable {

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * An animated start begins the growth at 0; otherwise the figure appears complete at once.
         */
        public void reset(boolean animated) {
            spinProgress = animated ? 0 : 1;
        }

        private float spinProgress;

        public SpinnerDrawable() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AndroidUtilities.dp(1));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xffffffff);
        }

        /**
         * Adds timeDelta / 700, so 350 ms moves 0 to 0.5. Returns true while it still moved, so
         * the caller repaints, and false once it has finished.
         */
        public boolean advance(long timeDelta) {
            if (spinProgress < 1) {
                spinProgress += (float) timeDelta / 700;
                if (spinProgress > 1) {
                    spinProgress = 1;
                }
                return true;
            }
            return false;
        }

        @Override
        public void draw(Canvas canvas) {
            int offset = 0;
            if (mode == RadialProgress.MODE_ARROW) {
                offset = upOffset;
            } else if (mode == RadialProgress.MODE_CANCEL) {
                offset = cancelOffset;
            }
            // Both lines are placed relative to a point dp(10) left of and dp(5) above the bounds'
            // center.
            int x = this.getBounds().centerX() - AndroidUtilities.dp(10);
            int y = this.getBounds().centerY() - AndroidUtilities.dp(5);

            float progress = spinProgress == 1 ? 1 : interpolator.getInterpolation(spinProgress);

            // The first line runs from (x+7dp, y+13dp) up and left by 6dp*progress. The second
            // ends at (x+5dp+13dp*progress, y+10dp-13dp*progress). At progress 1 they end at
            // (x+1dp, y+7dp) and (x+18dp, y-3dp).
            canvas.drawLine(x + AndroidUtilities.dp(7), y + (int) AndroidUtilities.dpf(13), x + (int) (AndroidUtilities.dp(7) - AndroidUtilities.dp(6) * progress), y + (int) (AndroidUtilities.dpf(13) - AndroidUtilities.dp(6) * progress), paint);
            canvas.drawLine(x + (int) AndroidUtilities.dpf(7), y + (int) AndroidUtilities.dpf(13), x + (int) (AndroidUtilities.dp(13) * progress + AndroidUtilities.dpf(5)), y + (int) (AndroidUtilities.dpf(10) - AndroidUtilities.dp(13) * progress), paint);
        }

        @Override
        public int getIntrinsicHeight() {
            return AndroidUtilities.dp(48);
        }

        @Override
        public int getIntrinsicWidth() {
            return AndroidUtilities.dp(48);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }
    }

    public RadialProgress(View parent) {
        super();

        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(AndroidUtilities.dp(3));

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setColor(Color.WHITE);
        iconPaint.setStrokeWidth(AndroidUtilities.dp(1));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent black used for the loading shade in draw2.
        shadowPaint.setColor(Color.parseColor("#7D000000"));

        parentView = parent;
    }

    /**
     * progressVisible is true when a round arc is drawn this frame. The spinner advances only
     * while the loading background is current or fading out, and the host is invalidated only when
     * some value moved.
     */
    private void updateAnimations(boolean progressVisible) {
        final long newTime = System.currentTimeMillis();
        long dt = newTime - lastUpdateMillis;
        lastUpdateMillis = newTime;

        if (loadingBackground != null && (currentDrawable == loadingBackground || previousDrawable == loadingBackground)) {
            boolean invalidate = spinner.advance(dt);
            if (invalidate) {
                invalidateAll();
            }
        }

        boolean postInvalidate = false;

        if (progressVisible) {
            if (progress != 1) {
                // For example, dt = 16 ms adds 1.92 degrees.
                rotation += 360 * dt / 3000.0f;
                final int duration = 500;
                int dtUp = AndroidUtilities.dp(12);
                sweepOffset += dtUp * dt / (float) duration;
                if (sweepOffset > dtUp) {
                    sweepOffset = -dtUp;
                }

                // After setProgress, startProgress never exceeds targetProgress, so only forward
                // steps animate here.
                float diff = (targetProgress - startProgress);
                if (diff > 0) {
                    final int progressDuration = 300;
                    progressElapsed += dt;
                    if (progressElapsed >= progressDuration) {
                        progress = targetProgress;
                        startProgress = targetProgress;
                        progressElapsed = 0;
                    } else {
                        // Example: start 0.2, target 0.6 and 150 ms elapsed give 0.2 + 0.4 *
                        // interpolation(0.5) = 0.2 + 0.4 * 0.75 = 0.5.
                        progress = startProgress + diff * interpolator.getInterpolation(progressElapsed / (float) progressDuration);
                    }
                }
                postInvalidate = true;
            }
            // Once progress is full, the previous drawable fades out: alpha reaches 0 after 200 ms
            // and animationProgress reaches 1 after 500 ms. previousDrawable is dropped only when
            // both have finished.
            if (progress >= 1) {
                if (previousDrawable != null) {
                    alpha -= dt / 200.0f;

                    animationProgress += dt / 500.0f;
                    if (alpha <= 0) {
                        alpha = 0;
                    }
                    if (animationProgress >= 1.0f) {
                        animationProgress = 1.0f;
                    }

                    if (alpha <= 0 && animationProgress >= 1.0f) {
                        previousDrawable = null;
                    }
                    postInvalidate = true;
                }
            }
        } else {
            // Without a visible arc, the arrow shift resets and the same fade runs whatever the
            // progress.
            sweepOffset = 0;
            if (previousDrawable != null) {
                alpha -= dt / 200.0f;

                animationProgress += dt / 500.0f;
                if (alpha <= 0) alpha = 0;
                if (animationProgress >= 1.0f) {
                    animationProgress = 1.0f;
                }
                if (alpha <= 0 && animationProgress >= 1.0f) {
                    alpha = 0;
                    previousDrawable = null;
                }
                postInvalidate = true;
            }
        }
        if (postInvalidate) {
            invalidateAll();
        }
    }

    /**
     * Strokes a full circle in iconPaint inside bounds, shrunk by inset plus a mode offset. In
     * ARROW mode the offset is upOffset + dp(5), which is dp(15) after setMode; in CANCEL mode it
     * is cancelOffset + dp(2).
     */
    private void drawArrowIcon(Canvas canvas) {
        int offset = 0;
        if (mode == RadialProgress.MODE_ARROW) {
            offset = upOffset + AndroidUtilities.dp(5);
        } else if (mode == RadialProgress.MODE_CANCEL) {
            offset = cancelOffset + AndroidUtilities.dp(2);
        }
        if (mode == RadialProgress.MODE_CANCEL) {
            iconPaint.setColor(Theme2.getColor("key_audioIconOut"));
        } else {
            iconPaint.setColor(Color.WHITE);
        }

        arcBounds.set(bounds.left + inset + offset, bounds.top + inset + offset, bounds.right - inset - offset, bounds.bottom - inset - offset);
        canvas.drawArc(arcBounds, 0, 360, false, iconPaint);
    }

    /**
     * Repaints each of the three rectangles, grown by dp(2) on the left and top and dp(4) on the
     * right and bottom, plus invalidateRect when set.
     */
    private void invalidateAll() {
        final int inset = AndroidUtilities.dp(2);
        final int insetDouble = inset * 2;

        parentView.invalidate((int) bounds.left - inset, (int) bounds.top - inset, (int) bounds.right + insetDouble, (int) bounds.bottom + insetDouble);
        parentView.invalidate((int) linearBounds.left - inset, (int) linearBounds.top - inset, (int) linearBounds.right + insetDouble, (int) linearBounds.bottom + insetDouble);
        parentView.invalidate((int) downloadBounds.left - inset, (int) downloadBounds.top - inset, (int) downloadBounds.right + insetDouble, (int) downloadBounds.bottom + insetDouble);
        if (invalidateRect != null) {
            parentView.invalidate(invalidateRect);
        }
    }

    public void setCustomPaint(Paint paint) {
        customPaint = paint;
    }

    /**
     * A value below 1 cancels a running fade by dropping previousDrawable. A non-animated call
     * jumps straight to the value. An animated call restarts the 300 ms ease from the current
     * value, but a decrease jumps down at once: progress 0.5 with setProgress(0.3, true) shows 0.3
     * immediately.
     */
    public void setProgress(float value, boolean animated) {
        if (value != 1 && alpha != 0 && previousDrawable != null) {
            previousDrawable = null;
            alpha = 0;
        }
        if (!animated) {
            progress = value;
            startProgress = value;
        } else {
            if (progress > value) {
                progress = value;
            }
            startProgress = progress;
        }
        targetProgress = value;
        progressElapsed = 0;
        animationProgress = 0;
        invalidateAll();
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    /** The style picks the progress type (STYLE_VOICE: the round one). */
    public void setStyle(int style) {
        setProgressType(style);
    }

    public void setProgressType(int type) {
        progressType = type;
    }

    public void setLinearBounds(int left, int top, int right, int bottom) {
        linearBounds.set(left, top, right, bottom);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    /**
     * Swaps the drawable without a fade and returns whether it changed; nothing is invalidated
     * here.
     */
    public boolean setCurrentDrawable(Drawable drawable) {
        if (currentDrawable != drawable) {
            currentDrawable = drawable;
            return true;
        }
        return false;
    }

    /**
     * Takes over another indicator's progress and rotation and restarts the ease from the copied
     * value. Resetting the clock keeps the next frame from seeing a large dt.
     */
    public void copyFrom(RadialProgress another) {
        targetProgress = another.targetProgress;
        progress = another.progress;
        startProgress = progress;
        progressElapsed = 0;
        rotation = another.rotation;
        lastUpdateMillis = System.currentTimeMillis();
        invalidateAll();
    }

    /**
     * Draws one frame in this order: loading shade, drawables or bar track, arc or bar fill, then
     * an animation step. offset shrinks the drawables (dp(22) in ARROW, dp(10) in CANCEL after
     * setMode), and offset2 shrinks the arc (dp(15) and dp(12)).
     */
    public void draw2(Canvas canvas) {
        int offset = 0;
        if (mode == RadialProgress.MODE_ARROW) {
            offset = upOffset + AndroidUtilities.dp(12);
        } else if (mode == RadialProgress.MODE_CANCEL) {
            offset = cancelOffset;
        }
        int offset2 = 0;
        if (mode == RadialProgress.MODE_ARROW) {
            offset2 = upOffset + AndroidUtilities.dp(5);
        } else if (mode == RadialProgress.MODE_CANCEL) {
            offset2 = cancelOffset + AndroidUtilities.dp(2);
        }

        if (mode == RadialProgress.MODE_LOADING || mode == RadialProgress.MODE_LOADING_TEXT) {
            // Applies when a round indicator is shown or fading, or when downloaded is false.
            if ((round || wasRound) || !downloaded) {
                // Dim the round rect and cut out a circle that grows with animationProgress.
                float rad = Math.max(roundRect.bottom - roundRect.top, roundRect.right - roundRect.left);
                // The offscreen layer lets the DST_OUT circle erase only the shade and not what
                // lies beneath it. The circle is centered on bounds, with the larger side of
                // roundRect as its full radius.
                int saveCount = canvas.saveLayer(roundRect.left, roundRect.top, roundRect.right, roundRect.bottom, shadowPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawRoundRect(roundRect, AndroidUtilities.dp(3), AndroidUtilities.dp(3), shadowPaint);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawCircle((bounds.right - bounds.left) / 2 + bounds.left, (bounds.bottom - bounds.top) / 2 + bounds.top, rad * animationProgress, p);
                p.setXfermode(null);
                canvas.restoreToCount(saveCount);
                // Repaints the whole host so the cut-out keeps growing.
                parentView.invalidate();
            }
        }

        if (progressType == 1) {
            if (previousDrawable != null) {
                // With useAlpha off, the previous drawable stays opaque until updateAnimations
                // drops it.
                if (useAlpha) {
                    previousDrawable.setAlpha((int) (alpha * 255 * alphaScale));
                } else {
                    previousDrawable.setAlpha((int) (255 * alphaScale));
                }
                previousDrawable.setBounds((int) bounds.left + offset, (int) bounds.top + offset, (int) bounds.right - offset, (int) bounds.bottom - offset);
                previousDrawable.draw(canvas);
            }

            // skipAnimation hides currentDrawable completely.
            if (!skipAnimation && currentDrawable != null) {
                if (previousDrawable != null) {
                    // Example: alpha 0.25 and alphaScale 1 draw the new drawable at 191 and the
                    // old one, above, at 63.
                    currentDrawable.setAlpha((int) ((1.0f - alpha) * 255 * alphaScale));
                } else {
                    currentDrawable.setAlpha((int) (255 * alphaScale));
                }
                currentDrawable.setBounds((int) bounds.left + offset, (int) bounds.top + offset, (int) bounds.right - offset, (int) bounds.bottom - offset);
                currentDrawable.draw(canvas);
            }
        } else {
            // Track for the linear bar, inset dp(0.5) at top and bottom.
            canvas.drawRect(linearBounds.left, linearBounds.top + AndroidUtilities.dp(0.5f), linearBounds.right, linearBounds.bottom - AndroidUtilities.dp(0.5f), backgroundPaint);
        }

        if (round || wasRound) {
            // customPaint is used as given; the color, alpha and width set below change only
            // strokePaint.
            Paint paint = customPaint != null ? customPaint : strokePaint;
            if (customPaint == null) {
                strokePaint.setColor(progressColor);
            }

            // While a round indicator fades out, the arc, bar, icons and progress drawable follow
            // alpha and iconPaint gets the complement.
            if (wasRound) {
                strokePaint.setAlpha((int) (alpha * 255 * alphaScale));
                barPaint.setAlpha((int) (alpha * 255 * alphaScale));
                iconPaint.setAlpha(255 - (int) (alpha * 255 * alphaScale));
                if (downloadArrowIcon != null) {
                    downloadArrowIcon.setAlpha((int) (alpha * 255 * alphaScale));
                }
                if (downloadDashIcon != null) {
                    downloadDashIcon.setAlpha((int) (alpha * 255 * alphaScale));
                }
                Theme2.progressDrawable.setAlpha((int) (alpha * 255 * alphaScale));
            } else {
                strokePaint.setAlpha((int) (255 * alphaScale));
                barPaint.setAlpha((int) (255 * alphaScale));
                iconPaint.setAlpha(255 - (int) (255 * alphaScale));
                if (downloadArrowIcon != null) {
                    downloadArrowIcon.setAlpha((int) (255 * alphaScale));
                }
                if (downloadDashIcon != null) {
                    downloadDashIcon.setAlpha((int) (255 * alphaScale));
                }
                Theme2.progressDrawable.setAlpha((int) (255 * alphaScale));
            }

            if (progressType == 1) {
                arcBounds.set(bounds.left + inset + offset2, bounds.top + inset + offset2, bounds.right - inset - offset2, bounds.bottom - inset - offset2);
                // Width is dp(3) in MODE_NONE and dp(1) otherwise. The sweep is at least 4
                // degrees, so zero progress still shows a dot; -90 puts the start at twelve
                // o'clock, turned by rotation, and progress 0.25 sweeps 90 degrees.
                strokePaint.setStrokeWidth(AndroidUtilities.dp(mode == RadialProgress.MODE_NONE ? 3 : 1));
                canvas.drawArc(arcBounds, -90 + rotation, Math.max(4, 360 * progress), false, paint);
            } else {
                // The fill width is proportional: progress 0.5 across a 200 px bar fills 100 px.
                canvas.drawRect(linearBounds.left, linearBounds.top + 0.3f, linearBounds.left + (linearBounds.right - linearBounds.left) * progress, linearBounds.bottom - 0.3f, barPaint);
                Theme2.progressDrawable.setBounds((int) iconBounds.left, (int) iconBounds.top, (int) iconBounds.right, (int) iconBounds.bottom);
                Theme2.progressDrawable.draw(canvas);
            }

            updateAnimations(true);
        } else {
            // In ARROW and CANCEL without a round indicator, no animation step runs this frame.
            if (mode == RadialProgress.MODE_ARROW || mode == RadialProgress.MODE_CANCEL) {
                iconPaint.setAlpha(255);
            } else {
                updateAnimations(false);
            }
        }
    }

    /**
     * Reloads both icons on every call and tints them by multiplying with iconColor. The dash is
     * drawn fixed; the clip is not restored here, so it persists on the canvas after the call.
     */
    public void drawIcons(Canvas canvas, Context context) {
        downloadArrowIcon = ThemeDrawables.getDrawable(context, R.drawable.icon_chats_file_download_arrow);
        downloadDashIcon = ThemeDrawables.getDrawable(context, R.drawable.icon_chats_file_download_dash);

        downloadDashIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        downloadArrowIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);

        downloadDashIcon.setBounds((int) downloadBounds.left, (int) downloadBounds.top, (int) downloadBounds.right, (int) downloadBounds.bottom);

        // The arrow slides down by sweepOffset and is clipped to the download bounds.
        downloadArrowIcon.setBounds((int) downloadBounds.left, (int) downloadBounds.top + (int) sweepOffset, (int) downloadBounds.right, (int) downloadBounds.bottom + (int) sweepOffset);
        downloadDashIcon.draw(canvas);
        canvas.clipRect(downloadBounds);
        downloadArrowIcon.draw(canvas);
    }

    public float getAlpha() {
        // 0 when no drawable is set; otherwise the current fade weight.
        return previousDrawable != null || currentDrawable != null ? alpha : 0.0f;
    }

    public float getProgress() {
        return progress;
    }

    public RectF getBounds2() {
        return bounds;
    }

    public void setInvalidateRect(Rect rect) {
        invalidateRect = rect;
    }

    public void setUseAlpha(boolean value) {
        useAlpha = value;
    }

    /**
     * An animated change to a different drawable keeps the old one as previousDrawable at alpha 1
     * and saves its round flag in wasRound. It then calls setProgress(1, true) so updateAnimations
     * takes the fade path. Otherwise the old drawable is discarded without a fade. value becomes
     * the new round flag.
     */
    public void transitionTo(Drawable drawable, boolean value, boolean animated) {
        lastUpdateMillis = System.currentTimeMillis();
        if (animated && currentDrawable != drawable) {
            previousDrawable = currentDrawable;
            wasRound = round;
            alpha = 1.0f;
            setProgress(1.0f, animated);
        } else {
            previousDrawable = null;
            wasRound = false;
        }
        round = value;
        currentDrawable = drawable;
        if (!animated) {
            // A non-animated change repaints the whole host; an animated one repaints only the
            // tracked rectangles.
            parentView.invalidate();
        } else {
            invalidateAll();
        }
    }

    // Centers a square of iconSize inside the given rectangle.
    public void setIconBounds(int left, int top, int right, int bottom) {
        // Example with iconSize 50 px: left 10 and right 110 give x = 10 + 25 = 35, spanning 35 to
        // 85. An odd leftover rounds toward the top-left, and a box smaller than iconSize gives a
        // negative shift.
        int x = left + ((right - left - iconSize) >> 1);
        int y = top + ((bottom - top - iconSize) >> 1);
        iconBounds.set(x, y, x + iconSize, y + iconSize);
    }

    public void showLoading(boolean value, boolean animated) {
        // The spinner and its circle background are built once per instance and recolored from the
        // theme on every call.
        if (spinner == null) {
            spinner = new SpinnerDrawable();
            loadingBackground = Theme2.createCircleDrawable(AndroidUtilities.dp(48), spinner, 0);
        }
        Theme2.setDrawableColor(loadingBackground, Theme2.getColor("chat_mediaLoaderPhoto"), false);
        Theme2.setDrawableColor(loadingBackground, Theme2.getColor("chat_mediaLoaderPhotoIcon"), true);
        // Switching happens only when the loading background is not already current, and it
        // restarts the spinner's growth.
        if (currentDrawable != loadingBackground) {
            transitionTo(loadingBackground, value, animated);
            spinner.reset(animated);
        }
    }

    public void setBackgroundColor(int color) {
        // Paint for the linear bar's track drawn in draw2.
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(color);
    }

    public void setInset(int value) {
        // Shrinks the arc from bounds on every side; invalidateAll uses its own fixed dp(2)
        // margin.
        inset = value;
    }

    public void setIconColor(int color) {
        iconColor = color;
    }

    public void setDownloadBounds(int left, int top, int right, int bottom) {
        downloadBounds.set(left, top, right, bottom);
    }

    public void setDownloaded(boolean value) {
        // false restarts the shade cut-out from 0.
        if (!value) {
            animationProgress = 0;
        }
        downloaded = value;
    }

    public void setSkipAnimation(boolean value) {
        skipAnimation = value;
    }

    public void setRoundRect(float left, float top, float right, float bottom) {
        roundRect.set(left, top, right, bottom);
    }

    public void setMode(int m) {
        mode = m;

        // Only ARROW and CANCEL set the offsets, and only those modes read them in draw2.
        if (m == RadialProgress.MODE_ARROW) {
            upOffset = AndroidUtilities.dp(10);
            cancelOffset = 0;
        } else if (m == RadialProgress.MODE_CANCEL) {
            upOffset = 0;
            cancelOffset = AndroidUtilities.dp(10);
        }
    }

    public void setAlphaScale(float value) {
        // Scales every alpha this class sets; 0.5 halves them all.
        alphaScale = value;
    }
}
