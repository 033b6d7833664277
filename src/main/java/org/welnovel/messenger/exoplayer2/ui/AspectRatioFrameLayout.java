/*
 * Measures the frame normally first. Then, if a positive ratio is set and the mode is not FILL, it
 * shrinks or grows one side to match that ratio and measures again with exact sizes, so the
 * children get the new bounds. A rotation that is not a multiple of 180 degrees inverts the ratio.
 * The setters request a layout only when a value actually changes.
 */
package org.welnovel.messenger.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that sizes itself to a video's aspect ratio inside the space it is given: it fits the
 * whole frame (RESIZE_MODE_FIT), keeps the width or the height, or fills the space and lets the
 * video be cropped (RESIZE_MODE_ZOOM). With no ratio set it measures like a plain FrameLayout.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private float videoAspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;
    private int rotation;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** width / height of the video; a change lays the frame out again. */
    public void setAspectRatio(float widthHeightRatio, int rotation) {
        if (this.videoAspectRatio != widthHeightRatio || this.rotation != rotation) {
            this.videoAspectRatio = widthHeightRatio;
            this.rotation = rotation;
            requestLayout();
        }
    }

    public void setAspectRatio(float widthHeightRatio) {
        setAspectRatio(widthHeightRatio, rotation);
    }

    public float getAspectRatio() {
        return videoAspectRatio;
    }

    public int getVideoRotation() {
        return rotation;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio <= 0 || resizeMode == RESIZE_MODE_FILL) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // An empty measured side leaves nothing to fit the video into.
        if (width == 0 || height == 0) {
            return;
        }
        float ratio = rotation % 180 == 0 ? videoAspectRatio : 1f / videoAspectRatio;
        float viewRatio = (float) width / height;
        // Positive means the video is wider than the view and negative means taller; for a 2.0
        // video in a 1000x1000 view it is 2.0 / 1.0 - 1 = 1.
        float difference = ratio / viewRatio - 1;
        // Within 1%, the measured sizes are kept, so small rounding differences do not cause a
        // second measure.
        if (Math.abs(difference) <= 0.01f) {
            return;
        }
        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / ratio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * ratio);
                break;
            // Zoom grows the side that is short, so the video covers the view and overflows it:
            // with ratio 2.0 in 1000x1000, the width becomes 2000.
            case RESIZE_MODE_ZOOM:
                if (difference > 0) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }
                break;
            // FIT and any unknown mode shrink the long side instead: in the same case the height
            // becomes 1000 / 2.0 = 500.
            default:
                if (difference > 0) {
                    height = (int) (width / ratio);
                } else {
                    width = (int) (height * ratio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
