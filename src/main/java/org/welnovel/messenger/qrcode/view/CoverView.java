/*
 * Draws a QR-scanner overlay: a dimmed mask around a rectangular viewfinder, bars at its four
 * corners and an optional laser band sweeping down inside it. Frame size and position come from
 * styled attributes at construction or from setFrameSize, and onDraw rebuilds the viewfinder
 * rectangle from them on each pass. drawLaser posts a delayed message to a handler that
 * invalidates the view, so each draw schedules the next.
 */
package org.welnovel.messenger.qrcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.messenger.resources.R;

import java.lang.ref.WeakReference;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.AttrStyleables;
import org.welnovel.messenger.qrcode.util.DensityUtil;

public class CoverView extends View {
    private static final int MSG_INVALIDATE = -1;

    private float cornerLength, cornerThickness;
    /**
     * Frame geometry in pixels, set by initAttrs or setFrameSize and read by onDraw; left and top
     * are measured from the display size, not from the view's own size.
     */
    private float frameLeft, frameTop, frameWidth, frameHeight;
    private int laserColor;
    private RectF viewFinderRect;
    private final Paint maskPaint = new Paint(), cornerPaint = new Paint();
    private final Paint laserPaint = new Paint();
    private boolean showLaser = true;
    /**
     * Y coordinate of the laser band's lower edge; it starts at 0 and each drawn frame adds 10
     * pixels.
     */
    private float laserPosition = 0;
    private int laserGradientSize = 20;
    /**
     * Delay in milliseconds before the next redraw tick, so about 25 frames a second when draws
     * keep up.
     */
    private int laserDelay = 40;
    private boolean cornersOutside = false;
    private CoverHandler handler;
    private Context context;

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
        handler = new CoverHandler(this);
    }

    /**
     * Holds the view weakly so a queued tick does not keep a detached view reachable.
     */
    private static class CoverHandler extends Handler {
        WeakReference<CoverView> coverViewRef;

        public CoverHandler(CoverView coverView) {
            coverViewRef = new WeakReference<>(coverView);
        }

        @Override
        public void handleMessage(Message message) {
            if (MSG_INVALIDATE == message.what) {
                // get() returns null once the view is collected, so skip the redraw then.
                CoverView coverView = coverViewRef.get();
                if (coverView != null) {
                    coverView.invalidate();
                }
            }
        }
    }

    /**
     * Drops any queued tick and redraws now; that draw queues a fresh tick, so the old one cannot
     * cause an extra redraw.
     */
    private void refreshLaser() {
        if (handler.hasMessages(MSG_INVALIDATE)) {
            handler.removeMessages(MSG_INVALIDATE);
        }
        invalidate();
    }

    private void drawLaser(Canvas canvas, RectF viewFinderRect) {
        if (showLaser) {
            Path path = new Path();
            laserPaint.setAntiAlias(true);
            // Paint alpha scales shader output, so alpha 255 keeps the gradient at full strength;
            // the color itself is replaced by the shader.
            laserPaint.setColor(0);
            laserPaint.setAlpha(255);
            laserPosition += 10;
            path.reset();
            // Keep the laser inside the viewfinder.
            path.addRect(viewFinderRect, Path.Direction.CW);
            // From API 28 clipPath accepts only INTERSECT or DIFFERENCE and rejects REPLACE, so
            // older releases keep REPLACE and newer ones intersect with the current clip.
            if (Build.VERSION.SDK_INT >= 28) {
                canvas.clipPath(path, Region.Op.INTERSECT);
            } else {
                canvas.clipPath(path, Region.Op.REPLACE);
            }
            // Gradient runs from fully transparent at the band's top to laserColor at its bottom,
            // a band laserGradientSize pixels tall ending at laserPosition.
            LinearGradient laserGradient = new LinearGradient(0, laserPosition - laserGradientSize, 0, laserPosition, new int[]{0, laserColor}, null, Shader.TileMode.CLAMP);
            laserPaint.setShader(laserGradient);
            canvas.drawRect(0, laserPosition - laserGradientSize, getWidth(), laserPosition, laserPaint);

            // E.g. viewfinder top 500 and bottom 900: the first draw moves 0 to 10, above the top,
            // so the position snaps to 500; later draws go 510, 520 up to 900, which snaps back to
            // 500. The first band lies outside the clip and is not seen.
            if (laserPosition >= viewFinderRect.bottom || laserPosition <= viewFinderRect.top) {
                laserPosition = viewFinderRect.top;
            }
        } else {
            laserPosition = 0;
        }
        // Queued on every draw, shown laser or not, so ticks continue while the view keeps being
        // drawn.
        handler.sendEmptyMessageDelayed(MSG_INVALIDATE, laserDelay);
    }

    /**
     * Four non-overlapping strips cover everything outside the viewfinder: a full-height left
     * strip, a top strip to its right, a right strip below that, and a bottom strip between the
     * frame's sides.
     */
    private void drawMask(Canvas canvas, RectF viewFinderRect) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, viewFinderRect.left, height, maskPaint);
        canvas.drawRect(viewFinderRect.left, 0, width, viewFinderRect.top, maskPaint);
        canvas.drawRect(viewFinderRect.right, viewFinderRect.top, width, height, maskPaint);
        canvas.drawRect(viewFinderRect.left, viewFinderRect.bottom, viewFinderRect.right, height, maskPaint);
    }

    /**
     * Each corner is one vertical and one horizontal bar. Inside mode keeps them within the
     * rectangle: length 16 and thickness 3 at left 100, top 200 give 100–103 by 200–216 and
     * 103–116 by 200–203, meeting without overlap. Outside mode puts the bars beyond the edges,
     * each spanning cornerLength from the outer corner.
     */
    private void drawCorners(Canvas canvas, RectF viewFinderRect) {
        if (cornersOutside) {
            canvas.drawRect(viewFinderRect.left - cornerThickness, viewFinderRect.top - cornerThickness, viewFinderRect.left, viewFinderRect.top + cornerLength - cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.left, viewFinderRect.top - cornerThickness, viewFinderRect.left + cornerLength - cornerThickness, viewFinderRect.top, cornerPaint);
            canvas.drawRect(viewFinderRect.right - cornerLength + cornerThickness, viewFinderRect.top - cornerThickness, viewFinderRect.right + cornerThickness, viewFinderRect.top, cornerPaint);
            canvas.drawRect(viewFinderRect.right, viewFinderRect.top, viewFinderRect.right + cornerThickness, viewFinderRect.top + cornerLength - cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.right, viewFinderRect.bottom - cornerLength + cornerThickness, viewFinderRect.right + cornerThickness, viewFinderRect.bottom + cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.right - cornerLength + cornerThickness, viewFinderRect.bottom, viewFinderRect.right, viewFinderRect.bottom + cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.left - cornerThickness, viewFinderRect.bottom - cornerLength + cornerThickness, viewFinderRect.left, viewFinderRect.bottom + cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.left, viewFinderRect.bottom, viewFinderRect.left + cornerLength - cornerThickness, viewFinderRect.bottom + cornerThickness, cornerPaint);
        } else {
            canvas.drawRect(viewFinderRect.left, viewFinderRect.top, viewFinderRect.left + cornerThickness, viewFinderRect.top + cornerLength, cornerPaint);
            canvas.drawRect(viewFinderRect.left + cornerThickness, viewFinderRect.top, viewFinderRect.left + cornerLength, viewFinderRect.top + cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.right - cornerLength, viewFinderRect.top, viewFinderRect.right, viewFinderRect.top + cornerThickness, cornerPaint);
            canvas.drawRect(viewFinderRect.right - cornerThickness, viewFinderRect.top + cornerThickness, viewFinderRect.right, viewFinderRect.top + cornerLength, cornerPaint);
            canvas.drawRect(viewFinderRect.right - cornerThickness, viewFinderRect.bottom - cornerLength, viewFinderRect.right, viewFinderRect.bottom, cornerPaint);
            canvas.drawRect(viewFinderRect.right - cornerLength, viewFinderRect.bottom - cornerThickness, viewFinderRect.right - cornerThickness, viewFinderRect.bottom, cornerPaint);
            canvas.drawRect(viewFinderRect.left, viewFinderRect.bottom - cornerLength, viewFinderRect.left + cornerThickness, viewFinderRect.bottom, cornerPaint);
            canvas.drawRect(viewFinderRect.left + cornerThickness, viewFinderRect.bottom - cornerThickness, viewFinderRect.left + cornerLength, viewFinderRect.bottom, cornerPaint);
        }
    }

    /**
     * Reads QRCoverView attributes by index; width and height default to display width minus 100
     * dp, and the frame is centered both ways on the display, so a 1080 by 2340 display with a 780
     * px frame gives left 150 and top 780.
     */
    private void initAttrs(final Context context, final AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrStyleables.Styleable.QRCoverView);
        try {
            frameWidth = ta.getDimension(8, AndroidUtilities.displayMetrics.widthPixels  - AndroidUtilities.dp(100f));
            frameLeft = (dm.widthPixels - frameWidth) / 2;
            // The height reads its own attribute (7), with the same default as the width.
            frameHeight = ta.getDimension(7, AndroidUtilities.displayMetrics.widthPixels  - AndroidUtilities.dp(100f));
            frameTop = (dm.heightPixels - frameHeight) / 2;
            cornerLength = ta.getDimension(1, DensityUtil.dp2px(context, 16));
            cornerThickness = ta.getDimension(3, DensityUtil.dp2px(context, 3));
            cornersOutside = ta.getBoolean(2, false);
            maskPaint.setColor(ta.getColor(6, ContextCompat.getColor(context, R.color.cover_bg)));
            cornerPaint.setColor(ta.getColor(0, ContextCompat.getColor(context, R.color.colorPrimaryDark)));
            laserColor = ta.getColor(4, ContextCompat.getColor(context, android.R.color.white));
            showLaser = ta.getBoolean(5, true);
        } finally {
            ta.recycle();
        }
    }

    public float getFrameHeight() {
        return frameHeight;
    }

    public float getFrameLeft() {
        return frameLeft;
    }

    public float getFrameTop() {
        return frameTop;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    /**
     * Null until the first onDraw, which replaces it with a new rectangle on every pass.
     */
    public RectF getViewFinderRect() {
        return viewFinderRect;
    }

    public CoverView setCornersOutside(boolean isOutside) {
        this.cornersOutside = isOutside;
        this.refreshLaser();
        return this;
    }

    public CoverView setCornerSize(int cornerH, int cornerW) {
        setCornerSize(cornerH, cornerW, false);
        this.refreshLaser();
        return this;
    }

    /**
     * With isDp the values go through AndroidUtilities.dp, otherwise they are used as pixels;
     * cornerH sets the bar length and cornerW its thickness.
     */
    public CoverView setCornerSize(int cornerH, int cornerW, boolean isDp) {
        if (isDp) {
            this.cornerLength = AndroidUtilities.dp(cornerH);
            this.cornerThickness = AndroidUtilities.dp(cornerW);
        } else {
            this.cornerLength = cornerH;
            this.cornerThickness = cornerW;
        }
        this.refreshLaser();
        return this;
    }

    /**
     * Takes a color resource id, not a color value, unlike setLaserColor.
     */
    public CoverView setCornerColor(int colorRes) {
        cornerPaint.setColor(getResources().getColor(colorRes));
        this.refreshLaser();
        return this;
    }

    public CoverView setMaskColor(int colorRes) {
        maskPaint.setColor(getResources().getColor(colorRes));
        this.refreshLaser();
        return this;
    }

    /**
     * The rectangle is rebuilt each pass so frame setters take effect on the next draw. The laser
     * goes last because its clip lasts for the rest of this draw and would cut off the mask and
     * any corner bars outside the frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A zero size falls back to a 180 dp box; its right edge is frameLeft plus 180 dp.
        if (frameWidth == 0 || frameHeight == 0) {
            viewFinderRect = new RectF(frameLeft, frameTop, frameLeft + DensityUtil.dp2px(context, 180), frameTop + DensityUtil.dp2px(context, 180));
        } else {
            viewFinderRect = new RectF(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
        }
        drawMask(canvas, viewFinderRect);
        drawCorners(canvas, viewFinderRect);
        drawLaser(canvas, viewFinderRect);
    }

    /**
     * Inputs are dp. The frame is centered horizontally, but the top gap is a third of the spare
     * height, unlike initAttrs: 250 dp at density 3 is 750 px, so a 1080 by 2340 display gives
     * left 165 and top 530.
     */
    public CoverView setFrameSize(int width, int height) {
        this.frameHeight = DensityUtil.dp2px(context, height);
        this.frameWidth = DensityUtil.dp2px(context, width);
        this.frameLeft = (getResources().getDisplayMetrics().widthPixels - frameWidth) / 2;
        this.frameTop = (getResources().getDisplayMetrics().heightPixels - frameHeight) / 3;
        this.refreshLaser();
        return this;
    }

    /**
     * No refresh here; the new color shows on the next tick, since the gradient is rebuilt on
     * every draw.
     */
    public void setLaserColor(int color) {
        this.laserColor = color;
    }

    public CoverView setShowLaser(boolean show) {
        this.showLaser = show;
        return this;
    }
}
