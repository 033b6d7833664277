package org.welnovel.ui.components.voip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.webrtc.EglBase;

import hppz.izmzo.tezssysh.R;

/**
 * The small window a call keeps on screen while the user is elsewhere in the app: the call service
 * hands it the call's state (voice or video, which feed is large, which camera, whether either side
 * turned its camera off) and the window shows over other screens when the call screen is left; a
 * tap goes back to the call screen. The window is a draggable call bubble.
 */
public class FloatWindowManager {

    private static final String CALL_ACTIVITY = "org.welnovel.ui.VoIPActivity";

    private static volatile FloatWindowManager instance;

    public static FloatWindowManager getInstance() {
        FloatWindowManager local = instance;
        if (local == null) {
            synchronized (FloatWindowManager.class) {
                local = instance;
                if (local == null) {
                    instance = local = new FloatWindowManager();
                }
            }
        }
        return local;
    }

    private boolean video;
    private EglBase.Context eglContext;
    private Object peerClient;
    private Object service;
    private boolean feedsSwapped;
    private boolean frontCamera = true;
    private boolean localCameraOn = true;
    private boolean remoteCameraOn = true;

    private View windowView;
    private ImageView iconView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    /** A call started: voice or video, with the rendering context and the peer connection. */
    public void setup(boolean video, EglBase.Context eglContext, Object peerClient) {
        this.video = video;
        this.eglContext = eglContext;
        this.peerClient = peerClient;
        localCameraOn = video;
        remoteCameraOn = video;
        updateIcon();
    }

    /** Which feed is the large one, and whether the local camera is the front one. */
    public void setFeeds(boolean swapped, boolean localCameraIsFront) {
        feedsSwapped = swapped;
        frontCamera = localCameraIsFront;
    }

    /** A camera went on or off: the other side's when [byOther], else ours. */
    public void updateCameraState(boolean cameraOn, boolean byOther) {
        if (byOther) {
            remoteCameraOn = cameraOn;
        } else {
            localCameraOn = cameraOn;
        }
        updateIcon();
    }

    /** The video call became a voice call. */
    public void switchToAudio() {
        video = false;
        localCameraOn = false;
        remoteCameraOn = false;
        updateIcon();
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isFeedsSwapped() {
        return feedsSwapped;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isLocalCameraOn() {
        return localCameraOn;
    }

    public boolean isRemoteCameraOn() {
        return remoteCameraOn;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    public Object getPeerClient() {
        return peerClient;
    }

    public boolean isShowing() {
        return windowView != null;
    }

    /** Shows the call bubble over the app (it needs the permission to draw over other apps). */
    @SuppressLint("ClickableViewAccessibility")
    public void show(Activity activity) {
        if (activity == null || windowView != null) {
            return;
        }
        Context context = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout frame = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xff4cd964);
        frame.setBackground(background);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        frame.addView(iconView, new FrameLayout.LayoutParams(AndroidUtilities.dp(56), AndroidUtilities.dp(56), Gravity.CENTER));
        updateIcon();

        windowParams = new WindowManager.LayoutParams();
        windowParams.width = AndroidUtilities.dp(56);
        windowParams.height = AndroidUtilities.dp(56);
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.x = AndroidUtilities.displaySize.x - AndroidUtilities.dp(72);
        windowParams.y = AndroidUtilities.dp(120);
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        final float[] down = new float[4];
        frame.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down[0] = event.getRawX();
                    down[1] = event.getRawY();
                    down[2] = windowParams.x;
                    down[3] = windowParams.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    windowParams.x = (int) (down[2] + event.getRawX() - down[0]);
                    windowParams.y = (int) (down[3] + event.getRawY() - down[1]);
                    try {
                        windowManager.updateViewLayout(frame, windowParams);
                    } catch (Exception ignore) {
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getRawX() - down[0]) < AndroidUtilities.dp(4)
                            && Math.abs(event.getRawY() - down[1]) < AndroidUtilities.dp(4)) {
                        openCallActivity(v.getContext());
                    }
                    return true;
            }
            return false;
        });
        try {
            windowManager.addView(frame, windowParams);
            windowView = frame;
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public void hide() {
        if (windowView != null && windowManager != null) {
            try {
                windowManager.removeView(windowView);
            } catch (Exception ignore) {
            }
        }
        windowView = null;
        iconView = null;
    }

    /** Back to the call screen: the bubble goes. */
    public void openCallActivity(Context context) {
        hide();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CALL_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /** The call service is going: the window lets go of it. */
    public void detach(Object callService) {
        if (service == null || service == callService) {
            service = null;
        }
        hide();
    }

    public void attach(Object callService) {
        service = callService;
    }

    /** The call ended: the window goes and its state is cleared. */
    public void destroy() {
        hide();
        video = false;
        eglContext = null;
        peerClient = null;
        service = null;
        feedsSwapped = false;
        frontCamera = true;
        localCameraOn = true;
        remoteCameraOn = true;
    }

    private void updateIcon() {
        if (iconView == null) {
            return;
        }
        boolean showVideo = video && (localCameraOn || remoteCameraOn);
        iconView.setImageResource(showVideo ? R.drawable.icon_mine_calls : R.drawable.icon_mine_call);
    }
}
