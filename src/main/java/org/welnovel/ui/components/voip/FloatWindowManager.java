package org.welnovel.ui.components.voip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import org.welnovel.messenger.FileLog;
import org.appspot.apprtc.PeerClient;
import org.webrtc.EglBase;
import org.welnovel.messenger.voip.VoIPService;

/**
 * The small window a call keeps on screen while the user is elsewhere in the app: the call service
 * hands it the call's state (voice or video, which feed is large, which camera, whether either side
 * turned its camera off) and the floating call view shows over other screens when the call screen
 * is left; a tap goes back to the call screen.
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

    private FloatingCallView callView;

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
        if (callView != null) {
            callView.updateCameraIcon(cameraOn, byOther);
        }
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
        return callView != null;
    }

    public FloatingCallView getCallView() {
        return callView;
    }

    /** Shows the floating call view over the app (it needs the permission to draw over other apps). */
    public void show(Activity activity) {
        VoIPService service = VoIPService.getSharedInstance();
        if (activity == null || callView != null || service == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        callView = new FloatingCallView(context);
        service.registerStateListener(callView);
        callView.setVideoCall(video, eglContext, peerClient instanceof PeerClient ? (PeerClient) peerClient : null);
        callView.show();
    }

    public void hide() {
        if (callView != null) {
            VoIPService service = VoIPService.getSharedInstance();
            if (service != null) {
                service.unregisterStateListener(callView);
            }
            callView.release();
        }
        callView = null;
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
        if (callView != null && !video) {
            callView.disableVideo();
        }
    }
}
