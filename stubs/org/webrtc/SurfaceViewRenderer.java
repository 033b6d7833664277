/*
 * Unlike WebRTC's renderer, init starts no render thread and makes no EGL surface; the shared
 * context is only stored.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the WebRTC surface renderer (no WebRTC library is served): a SurfaceView that takes
 * frames as a VideoSink, keeps the frame size for its layout (fit or fill, mirrored or not), tells
 * its RendererEvents of the first frame and of size changes, and paints its surface black per frame
 * (no decoder stands behind the frames).
 */
public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private EglBase.Context sharedContext;
    private boolean initialised;
    private boolean mirror;
    private boolean firstFrameRendered;
    private boolean surfaceReady;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.sharedContext = sharedContext;
        this.rendererEvents = rendererEvents;
        this.firstFrameRendered = false;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.initialised = true;
    }

    public void release() {
        initialised = false;
        sharedContext = null;
        rendererEvents = null;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        // Flips the whole view, whereas WebRTC mirrors only the frame it draws.
        setScaleX(mirror ? -1f : 1f);
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        // No scaler stands behind this renderer: the surface always has the view's size.
    }

    public void clearImage() {
        paintSurface();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!initialised || frame == null) {
            return;
        }
        final int width = frame.getRotatedWidth();
        final int height = frame.getRotatedHeight();
        final int rotation = frame.getRotation();
        final boolean first = !firstFrameRendered;
        final boolean changed = width != frameWidth || height != frameHeight || rotation != frameRotation;
        firstFrameRendered = true;
        if (changed) {
            frameWidth = width;
            frameHeight = height;
            frameRotation = rotation;
            uiHandler.post(this::requestLayout);
        }
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            if (first) {
                events.onFirstFrameRendered();
            }
            if (changed) {
                events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), rotation);
            }
        }
        paintSurface();
    }

    private void paintSurface() {
        if (!surfaceReady) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
            }
        } finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // BALANCED takes the fit branch here, so the whole frame always shows; WebRTC's balanced
        // layout may crop part of the frame.
        if (frameWidth <= 0 || frameHeight <= 0 || scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int maxWidth = getDefaultSize(Integer.MAX_VALUE, widthSpec);
        int maxHeight = getDefaultSize(Integer.MAX_VALUE, heightSpec);
        float frameAspect = frameWidth / (float) frameHeight;
        int width = maxWidth;
        int height = Math.round(width / frameAspect);
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(height * frameAspect);
        }
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY) {
            width = maxWidth;
        }
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        paintSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
