/*
 * Shows a small overlay window for the current call, added straight to the WindowManager by the
 * three-argument constructor, and switches it between an audio layout (avatar, elapsed-time text,
 * animated signal icons) and a video layout (local and remote WebRTC surfaces). Call-state
 * callbacks arrive through onCallStateChanged and are posted to the UI thread, where they start a
 * half-second duration ticker, stop the signal animations, change the status text or re-run
 * setVideoCall. setVideoCall is the central layout switch; once the state is 3 and an EGL context
 * and peer client are stored, it attaches frames through two proxy sinks whose targets
 * setFeedsSwapped chooses. Touches drag the window and animate a snap to the nearest side edge,
 * and release removes the window and frees the renderers.
 */
package org.welnovel.ui.components.voip;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.appspot.apprtc.PeerClient;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.voip.VoIPBaseService;
import org.welnovel.messenger.voip.VoIPService;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Floating call view displayed when minimized.
 * supports drag to reposition
 * supports tap to open VoIP window
 * supports audio and video calls
 */
public class FloatingCallView extends FrameLayout implements VoIPBaseService.VoIPStateListener {
    /**
     * Prefixed to the debug message logged when a proxy drops a frame.
     */
    private static final String LOG_TAG = "l";
    /**
     * Delay between refreshes of the elapsed-time text; the ticker reposts itself with this delay.
     */
    private static final long UPDATE_INTERVAL_MS = 500;

    /**
     * Display width in pixels, read in the constructor and again on configuration changes;
     * snapping and the default position measure x against it.
     */
    private int screenWidth = 0;
    private ViewGroup rootView;
    private BackupImageView avatarView;
    private TextView timeText;
    private ImageView signalView;

    private SurfaceViewRenderer selfVideoRenderer;
    private BackupImageView otherVideoView;
    private View videoRequestView;

    private AnimationDrawable signalAnimation;
    private AnimationDrawable secondSignalAnimation;
    /**
     * Set once updateVideoView has initialised selfVideoRenderer, so a later call never
     * initialises that renderer a second time.
     */
    private boolean rendererInitialized;
    private boolean videoCall; //是否是视频通话
    /**
     * elapsedRealtime of the last accepted tap, used by the one-second debounce in openCallScreen.
     */
    private long lastClickTime;
    /**
     * Kept from the last setVideoCall call that passed both a context and a client, so later calls
     * that pass nulls can still attach sinks or initialise the preview.
     */
    private EglBase.Context eglContext;
    private PeerClient peerClient;
    /**
     * Last state seen by onCallStateChanged; whether it equals 3 decides between the request view
     * and the live video window, and whether sinks get attached.
     */
    private int callState;
    /**
     * -1 means no drop point has been recorded yet, which makes updateWindowPosition apply the
     * default corner position.
     */
    private int savedX = -1; //位置坐标
    private int savedY = -1; //位置坐标

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Set when switching from video to audio, so updateWindowPosition moves the smaller window
     * back to its default corner even after the user dragged it.
     */
    private boolean pendingLayoutUpdate;

    private SurfaceViewRenderer localSurfaceView;
    private SurfaceViewRenderer remoteSurfaceView;
    private View closeCameraView;
    private View closeCameraBigView;
    private View videoWindowView;
    private View audioWindowView;
    /**
     * The peer client receives these proxies rather than the surfaces, so setFeedsSwapped can
     * reroute frames by changing targets without touching the peer client again.
     */
    private final VideoSinkProxy remoteSinkProxy = new VideoSinkProxy();
    private final VideoSinkProxy localSinkProxy = new VideoSinkProxy();
    /**
     * Makes attachSinks run once; release clears it, which also turns disableVideo into a no-op.
     */
    private boolean sinksAttached;
    /**
     * Read by updateCameraIcon to decide which of the two camera-off icons belongs to which party.
     */
    private boolean feedsSwapped;
    /**
     * The ticker checks it on every run and stops reposting once it is true; each ticking state
     * resets it to false.
     */
    private boolean timerCancelled;

    /**
     * Refreshes the views for the current call type
     */
    private void onCallConnected() {
        // Passing nulls keeps the stored context and client, so this re-applies the layout for
        // state 3 and, for a video call with a stored context, also attaches the sinks.
        setVideoCall(videoCall, null, null);
    }

    /**
     * Updates the status text based on call state
     * Shows "Waiting" or "Incoming" depending on state
     */
    private void updateStatusText(int state) {
        // Refreshes the avatar first, so the status text appears beside the current call user's
        // picture.
        updateAvatar();
        if (state == 15) {
            timeText.setText(LocaleController.getString("VoIPCallIncoming", R.string.VoIPCallIncoming));
        } else {
            timeText.setText(LocaleController.getString("CallWaiting", R.string.CallWaiting));
        }
    }

    /**
     * Opens the call activity; taps within a second of the last one are ignored
     * Called when floating view tapped
     */
    private void openCallScreen(View v) {
        // elapsedRealtime ignores wall-clock changes; e.g. taps at 5000 ms and 5600 ms open the
        // call screen only once.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        FloatWindowManager.getInstance().openCallActivity(getContext());
    }

    /**
     * Animates X position during the snap animation
     * Handles left snapping vs right snapping
     */
    private void animateLayoutX(boolean left, int translate, int initialX, ValueAnimator valueAnimator) {
        // The fraction runs from 0 toward 1 over the 500 ms animation, eased by the interpolator
        // that snapToEdge sets.
        float fraction = valueAnimator.getAnimatedFraction();
        if (fraction > 1) return;
        if (layoutParams != null) {
            // Left snap from x 200: fraction 0.25 gives 150 and fraction 1 gives 0; right snap
            // with screen 1080, width 180 and start 600: translate 300, fraction 0.5 gives 750 and
            // fraction 1 gives 900.
            if (left) {
                // Left snap moves from initialX down to 0, from either side of the edge.
                layoutParams.x = (int) ((1 - fraction) * initialX);
            } else {
                // Right snap moves by the absolute distance toward the target, so a start past the
                // target moves back left.
                layoutParams.x = (int) (initialX + fraction * (initialX > screenWidth - getMeasuredWidth() ? -translate : translate));
            }
        }
        // The window moves only through updateViewLayout, so each animation frame pushes the new x
        // to the window manager.
        if (windowManager != null)
            windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public void onCallStateChanged(final int newState) {  //电话状态改变
        // Stored before anything is posted, so the posted tasks and any later setVideoCall see the
        // new state.
        this.callState = newState;
        // All view work here goes through runOnUIThread, since views may only be changed on the UI
        // thread.
        if (newState == 3) {
            AndroidUtilities.runOnUIThread(this::onCallConnected);
        }
        // Every arrival of state 3 or 5 posts a fresh self-reposting runnable.
        if (newState == 3 || newState == 5) {
            timerCancelled = false;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (timerCancelled)
                        return;
                    // When the service instance is gone the runnable returns without reposting,
                    // which ends the ticker.
                    if (VoIPService.getSharedInstance() != null) {
                        // Milliseconds become whole seconds; e.g. 3725400 ms gives 3725 s.
                        long duration = ((VoIPBaseService) VoIPService.getSharedInstance()).getCallDuration() / 1000;
                        //hours minutes seconds
                        String timeStr;
                        // The hour form starts from exactly 3600 s, shown as "1:00:00".
                        if (duration >= 3600) {
                            // 3725 s gives 3725/3600 = 1, 125/60 = 2 and 3725%60 = 5, shown as
                            // "1:02:05".
                            timeStr = String.format("%d:%02d:%02d", duration / 3600, (duration % 3600) / 60, duration % 60);
                        } else {
                            // 125 s gives "2:05"; minutes are not zero-padded.
                            timeStr = String.format("%d:%02d", duration / 60, duration % 60);
                        }
                        timeText.setText(timeStr);
                        // The next tick is posted on the text view's own handler, half a second
                        // later.
                        timeText.postDelayed(this, UPDATE_INTERVAL_MS);
                    }
                }
            });
        }
        // These three states only stop the signal animations.
        if (newState == 11 || newState == 4 || newState == 17) {
            AndroidUtilities.runOnUIThread(this::stopSignalAnimations);
        }
        // updateStatusText compares the state with 15 to choose the incoming text; 13 and 14 show
        // the waiting text.
        if (newState == 14 || newState == 13 || newState == 15) {
            AndroidUtilities.runOnUIThread(() -> updateStatusText(newState));
        }
    }

    @Override
    public void onParticipantsChanged(int count) {
    }

    /**
     * Frames reach a surface only after setFeedsSwapped gives the proxies targets; until then the
     * proxies drop them.
     */
    public void attachSinks(EglBase.Context eglContext, PeerClient peerClient) {
        if (!sinksAttached) {
            sinksAttached = true;
            localSurfaceView.setVisibility(videoCall ? VISIBLE : INVISIBLE);
            remoteSurfaceView.setVisibility(videoCall ? VISIBLE : INVISIBLE);
            // Surfaces are initialised before the proxies are registered, so a frame can never
            // reach an uninitialised renderer.
            initRenderers(eglContext);
            peerClient.setLocalSink(localSinkProxy);
            peerClient.setRemoteSink(remoteSinkProxy);
        }
    }

    /**
     * Called when configuration changes - updates screen width and snaps to edge
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width is read again from the default display after a rotation, so snapToEdge
        // measures against the new width.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // Re-snaps so the window lands on a side edge of the new width.
        snapToEdge();
    }

    /**
     * Sets up touch listener for drag and tap behavior
     * Handles animation for drag
     */
    private void setupTouchListener() {
        // Read once when the listener is built and subtracted from every y below.
        int statusBarHeight = AndroidUtilities.statusBarHeight;

        setOnTouchListener(new OnTouchListener() {
            // Per-gesture state kept inside the listener; downX and downY use the same formula as
            // layoutParams, so the later distance checks compare like with like.
            boolean touchMoved = false;
            float downX, downY;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchMoved = true;
                        downX = event.getRawX() - getMeasuredWidth() / 2.0f;
                        downY = event.getRawY() - getMeasuredHeight() / 2.0f - statusBarHeight;
                        downTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Centres the window under the finger; e.g. raw x 500 with measured width
                        // 180 gives x 410.
                        FloatingCallView.this.layoutParams.x = (int) event.getRawX() - getMeasuredWidth() / 2;
                        FloatingCallView.this.layoutParams.y = (int) event.getRawY() - getMeasuredHeight() / 2 - statusBarHeight;

                        // The window only follows the finger after 200 ms or after moving more
                        // than one window height or width, so a short tap does not jiggle it.
                        if (System.currentTimeMillis() - downTime > 200 || Math.abs(layoutParams.y - downY) > getMeasuredHeight() || Math.abs(layoutParams.x - downX) > getMeasuredWidth())
                            windowManager.updateViewLayout(FloatingCallView.this, layoutParams);
                        touchMoved = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        layoutParams.x = (int) event.getRawX() - getMeasuredWidth() / 2;
                        layoutParams.y = (int) event.getRawY() - getMeasuredHeight() / 2 - statusBarHeight;

                        // Saving the drop point makes updateWindowPosition keep it instead of the
                        // default corner.
                        savedX = layoutParams.x;
                        savedY = layoutParams.y;
                        // True only for a release under 200 ms with less than one window size of
                        // travel on both axes; such a tap leaves the window in place, any other
                        // release snaps.
                        touchMoved = System.currentTimeMillis() - downTime < 200 && Math.abs(layoutParams.y - downY) < getMeasuredHeight() && Math.abs(layoutParams.x - downX) < getMeasuredWidth();
                        if (!touchMoved) {
                            snapToEdge();
                        }

                        break;

                    default:
                        break;
                }

                // Down, move and tap-up return false, so the view's own touch handling runs and a
                // tap reaches the click listener; the up after a drag is consumed and no click
                // fires.
                return !touchMoved;
            }
        });
    }

    /**
     * Sets up the click listener (calls openCallScreen)
     */
    private void setupClickListener() {
        // Taps reach openCallScreen only when the touch listener above returns false.
        setOnClickListener(FloatingCallView.this::openCallScreen);
    }

    @Override
    public void onUpdate() {
    }

    /**
     * A Renderers container for a video call so callers
     * do not need to deal with enabling/disabling video during call
     */
    private class VideoSinkProxy implements VideoSink {
        /**
         * setTarget and onFrame share the proxy's lock, so a target change and a frame delivery
         * never interleave.
         */
        private VideoSink target;

        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }

        @Override
        public synchronized void onFrame(VideoFrame videoFrame) {
            // Frames that arrive before setFeedsSwapped or after release are dropped, and logged
            // only when logging is enabled.
            if (target == null) {
                if (BuildVars2.LOGS_ENABLED) {
                    FileLog.d(LOG_TAG + ":Dropping frame in proxy because target is null.");
                }
                return;
            }
            target.onFrame(videoFrame);
        }
    }

    /**
     * Starts hidden until show(); setupAnimations also loads the avatar.
     */
    public FloatingCallView(Context context) {
        this(context, null, 0);
        setVisibility(GONE);
        setupAnimations();
    }

    private FloatingCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initializes the FloatingCallView for audio and video calls
     * Inflates layout, finds views, sets up window manager and listeners
     */
    @SuppressLint("ClickableViewAccessibility")
    public FloatingCallView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With no running service videoCall stays false and the audio layout is used.
        if (VoIPService.getSharedInstance() != null) {
            this.videoCall = ((VoIPBaseService) VoIPService.getSharedInstance()).isVideoCall();
        }
        // Width is captured once here and updated only in onConfigurationChanged.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Inflating into this view returns this view, so rootView is the FloatingCallView itself
        // and release removes this same window.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_call_small, this);
        avatarView = rootView.findViewById(R.id.iv_callsmall);
        timeText = rootView.findViewById(R.id.tv_time);
        timeText.setTextColor(getContext().getResources().getColor(R.color.color007ee5));
        timeText.setText(LocaleController.getString("CallWaiting", R.string.CallWaiting));
        signalView = rootView.findViewById(R.id.iv_signal_fream);
        ImageView secondSignalView = rootView.findViewById(R.id.ivSignal);

        selfVideoRenderer = rootView.findViewById(R.id.ivVideoSelf);//自己的视频
        otherVideoView = rootView.findViewById(R.id.ivVideoOther);//对方的视频
        videoRequestView = rootView.findViewById(R.id.rlWindowVideoRequest);

        localSurfaceView = rootView.findViewById(R.id.smallLocalSurfaceView);//自己的视频
        remoteSurfaceView = rootView.findViewById(R.id.smallRemoteSurfaceView);//对方的视频
        closeCameraView = rootView.findViewById(R.id.ivCloseCamera);//关闭他人的摄像头
        closeCameraBigView = rootView.findViewById(R.id.ivCloseCameraBig);//关闭自己的摄像头
        videoWindowView = rootView.findViewById(R.id.rlWindowVideo);
        audioWindowView = rootView.findViewById(R.id.llWindowAudio);

        // Runs before initWindowParams, so layoutParams is still null and the size and position
        // steps skip; initWindowParams applies the size itself.
        setVideoCall(videoCall, null, null);

        // The layout's backgrounds must be AnimationDrawables, otherwise these casts throw.
        signalAnimation = (AnimationDrawable) signalView.getBackground();
        secondSignalAnimation = (AnimationDrawable) secondSignalView.getBackground();
        initWindowParams(context);
        // The window must be added before updateWindowPosition, since that calls updateViewLayout
        // on it.
        windowManager.addView(rootView, layoutParams);
        // savedX is still -1 here, so the default corner is applied.
        updateWindowPosition();
        setupTouchListener();
        setupClickListener();
    }

    /**
     * The local surface is ordered as a media overlay so it draws above the remote surface.
     */
    private void initRenderers(EglBase.Context eglBaseContext) {
        if (localSurfaceView != null) {
            localSurfaceView.init(eglBaseContext, null);
            localSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            localSurfaceView.setZOrderMediaOverlay(true);
        }
        if (remoteSurfaceView != null) {
            remoteSurfaceView.init(eglBaseContext, null);
            remoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
    }

    /**
     * 取消悬浮窗
     */
    public void release() {
        sinksAttached = false;
        if (windowManager != null && rootView != null) {
            // The field is nulled so snap animation frames still running stop pushing layout
            // updates.
            windowManager.removeViewImmediate(rootView);
            windowManager = null;
        }
        // Targets are cleared before the surfaces are released, so later frames are dropped by the
        // proxies rather than fed to a released renderer.
        remoteSinkProxy.setTarget(null);
        localSinkProxy.setTarget(null);
        if (remoteSurfaceView != null) {
            remoteSurfaceView.release();
            remoteSurfaceView = null;
        }
        if (localSurfaceView != null) {
            localSurfaceView.release();
            localSurfaceView = null;
        }
        if (selfVideoRenderer != null) {
            selfVideoRenderer.release();
            selfVideoRenderer = null;
        }
        eglContext = null;
        peerClient = null;
    }

    /**
     * Synchronized on this view; passing nulls for the context and client keeps the stored ones.
     */
    public synchronized void setVideoCall(boolean video, EglBase.Context eglBaseContext, PeerClient peerClient) {
        // Only a video-to-audio switch marks the position for reset.
        if(this.videoCall && !video) {
            this.pendingLayoutUpdate = true;
        }
        this.videoCall = video;
        if(eglBaseContext != null && peerClient != null) {
            this.eglContext = eglBaseContext;
            this.peerClient = peerClient;
        }

        if(this.selfVideoRenderer != null) {
            // Before state 3 a video call shows the own preview and the other party's avatar; from
            // state 3 on these hide and the live window takes over.
            this.selfVideoRenderer.setVisibility(video && this.callState != 3 ? View.VISIBLE : View.INVISIBLE);
        }

        this.otherVideoView.setVisibility(video && this.callState != 3 ? View.VISIBLE : View.INVISIBLE);
        this.avatarView.setVisibility(!video ? View.VISIBLE : View.INVISIBLE);
        this.timeText.setVisibility(!video ? View.VISIBLE : View.INVISIBLE);
        this.signalView.setVisibility(!video ? View.VISIBLE : View.INVISIBLE);
        this.audioWindowView.setVisibility(video ? View.GONE : View.VISIBLE);
        this.videoWindowView.setVisibility(video ? View.VISIBLE : View.GONE);

        // Before state 3 the request view replaces the video window, overriding the visibility
        // just set.
        if(video && this.callState != 3) {
            this.videoRequestView.setVisibility(View.VISIBLE);
            this.videoWindowView.setVisibility(View.GONE);
            this.updateVideoView();
        } else {
            if(video) {
                this.videoWindowView.setVisibility(View.VISIBLE);
            }

            this.videoRequestView.setVisibility(View.GONE);
        }

        // attachSinks itself makes this happen only once.
        if(this.videoCall && this.callState == 3 && this.eglContext != null && this.peerClient != null) {
            this.attachSinks(this.eglContext, this.peerClient);
        }

        // Audio hides every surface with GONE, including those attachSinks made visible.
        if(!this.videoCall) {
            if(this.remoteSurfaceView != null) {
                this.remoteSurfaceView.setVisibility(View.GONE);
            }

            if(this.localSurfaceView != null) {
                this.localSurfaceView.setVisibility(View.GONE);
            }

            if(this.selfVideoRenderer != null) {
                this.selfVideoRenderer.setVisibility(View.GONE);
            }
        }

        // The new size reaches the window with the next updateViewLayout, which
        // updateWindowPosition issues only with no saved drop point or a pending switch.
        this.updateWindowSize();
        this.updateWindowPosition();
    }


    /**
     * Swapped sends local frames to the remote surface and remote frames to the local one;
     * whichever surface shows local front-camera frames is mirrored. The surfaces must still
     * exist, so this cannot follow release.
     */
    public void setFeedsSwapped(boolean swapped, boolean localCameraIsFront) {
        this.feedsSwapped = swapped;
        this.localSinkProxy.setTarget(swapped ? this.remoteSurfaceView : this.localSurfaceView);
        this.remoteSinkProxy.setTarget(swapped ? this.localSurfaceView : this.remoteSurfaceView);
        this.remoteSurfaceView.setMirror(swapped && localCameraIsFront);
        this.localSurfaceView.setMirror(!swapped && localCameraIsFront);
        // Before state 3 the own preview is always mirrored.
        if(this.callState != 3) {
            this.selfVideoRenderer.setMirror(true);
        }
    }


    /**
     * Shows the other party's avatar and, once, attaches the own video renderer
     */
    private void updateVideoView() {
        if (VoIPService.getSharedInstance() != null) {
            TLRPC.User user = VoIPService.getSharedInstance().getCallUser();
            if (user != null) {
                AvatarDrawable avatarDrawable = new AvatarDrawable(user, true, true);
                TLRPC.FileLocation photo = null;
                if (user.photo != null) {
                    photo = user.photo.photo_small;
                }
                // A 25 dp radius here, against 20 dp for the audio avatar.
                otherVideoView.setRoundRadius(AndroidUtilities.dp(25));
                otherVideoView.setImage(photo, "50_50", avatarDrawable);
            }
            // Pivot at the top-left corner, so any scaling grows from that corner.
            otherVideoView.setPivotX(0);
            otherVideoView.setPivotY(0);
            // Runs once and only after setVideoCall has stored both values; the peer client's
            // local sink then points at the preview directly until attachSinks replaces it with
            // the proxy.
            if (!rendererInitialized && peerClient != null && eglContext != null) {
                rendererInitialized = true;
                selfVideoRenderer.setVisibility(View.VISIBLE);
                selfVideoRenderer.init(eglContext, null);
                selfVideoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                peerClient.setLocalSink(selfVideoRenderer);
            }
        }
    }


    /**
     * Snaps view to nearest screen edge
     */
    private void snapToEdge() {
        boolean snapToLeft;
        int initialX = layoutParams.x;
        int translate;
        // Midpoint test; e.g. screen 1080 and width 180 send any x below 450 to the left.
        if (initialX < screenWidth / 2 - layoutParams.width / 2) {
            translate = 0 - initialX;
            snapToLeft = true;
        } else {
            // The right target keeps the whole measured width on screen; e.g. screen 1080 and
            // width 180 gives x = 900.
            translate = (screenWidth - getMeasuredWidth()) - initialX;
            snapToLeft = false;
        }
        // Only the distance is kept; animateLayoutX chooses the sign.
        translate = Math.abs(translate);
        // The animated values are unused; only the fraction drives the 500 ms movement.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.1f, 1).setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The captured start and distance fix the path for the whole animation, whatever
        // layoutParams does meanwhile.
        boolean finalSnapToLeft = snapToLeft;
        int finalTranslate = translate;
        int finalInitialX = initialX;
        valueAnimator.addUpdateListener((animator) -> animateLayoutX(finalSnapToLeft, finalTranslate, finalInitialX, animator));
        valueAnimator.start();
    }

    /**
     * Stops signal animations
     */
    private void stopSignalAnimations() {
        // Null-checked because state callbacks may arrive at any point in the view's life.
        if (signalAnimation != null) {
            signalAnimation.stop();
        }
        if (secondSignalAnimation != null) {
            secondSignalAnimation.stop();
        }
    }

    /**
     * Unswapped, the other party's camera state drives closeCameraBigView and the own camera
     * drives closeCameraView; swapping exchanges them, and a camera that is on hides its icon.
     */
    public void updateCameraIcon(boolean cameraOn, boolean actionByOther) {
        if (feedsSwapped) {
            if (actionByOther) {
                closeCameraView.setVisibility(cameraOn ? View.GONE : View.VISIBLE);
            } else {
                closeCameraBigView.setVisibility(cameraOn ? View.GONE : View.VISIBLE);
            }
        } else {
            if (actionByOther) {
                closeCameraBigView.setVisibility(cameraOn ? View.GONE : View.VISIBLE);
            } else {
                closeCameraView.setVisibility(cameraOn ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * Same image load as updateVideoView, but onto the audio avatar.
     */
    private void updateAvatar() {
        if (VoIPService.getSharedInstance() != null) {
            TLRPC.User user = VoIPService.getSharedInstance().getCallUser();
            if (user != null) {
                AvatarDrawable avatarDrawable = new AvatarDrawable(user, true, true);
                TLRPC.FileLocation photo = null;
                if (user.photo != null) {
                    photo = user.photo.photo_small;
                }
                avatarView.setRoundRadius(AndroidUtilities.dp(20));
                avatarView.setImage(photo, "50_50", avatarDrawable);
                avatarView.setPivotX(0);
                avatarView.setPivotY(0);
            }
        }
    }

    /**
     * Sets up show/hide animations for floating view
     */
    private void setupAnimations() {
        // Shrinks to nothing about the centre in 100 ms and hides the view at the end; the second
        // animation doubles the size about the centre.
        ScaleAnimation scaleDownAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnimation.setDuration(100);
        scaleDownAnimation.setFillAfter(true);
        ScaleAnimation scaleUpAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setDuration(100);
        scaleUpAnimation.setFillAfter(true);

        scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Loads the avatar once at construction.
        updateAvatar();
    }

    /**
     * Only writes sizes, 94 x 166 dp for video and 60 x 70 dp for audio; updateViewLayout applies
     * them.
     */
    private void updateWindowSize() {
        if (layoutParams != null) {
            if (videoCall) {
                layoutParams.width = AndroidUtilities.dp(94);
                layoutParams.height = AndroidUtilities.dp(166);
            } else {
                layoutParams.width = AndroidUtilities.dp(60);
                layoutParams.height = AndroidUtilities.dp(70);
            }
        }
    }

    private void updateWindowPosition() {
        // Default corner is 60 dp from the top and 100 dp (video) or 90 dp (audio) from the right;
        // e.g. screen 1080 px at density 3 gives x 780 for video and 810 for audio.
        if (savedX == -1 || savedY == -1 || pendingLayoutUpdate) {
            pendingLayoutUpdate = false;
            if (layoutParams != null) {
                if (videoCall) {
                    layoutParams.y = AndroidUtilities.dp(60);
                    layoutParams.x = screenWidth - AndroidUtilities.dp(100);
                } else {
                    layoutParams.y = AndroidUtilities.dp(60);
                    layoutParams.x = screenWidth - AndroidUtilities.dp(90);
                }
                // Needs the window already added, which the constructor ensures before its own
                // call.
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
    }

    /**
     * Initializes WindowManager.LayoutParams for floating view
     * Sets type, size, flags and initial position
     */
    @SuppressLint("WrongConstant")
    private void initWindowParams(final Context context) {
        // The application context's window manager holds the overlay.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older systems use
        // TYPE_SYSTEM_ALERT. Both need the overlay permission.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;

        // A non-focusable window also lets touches outside it reach the windows behind, and keys
        // keep going to the app beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
        // drag, snap and default-position math assume.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        updateWindowSize();
    }

    /**
     * Hides the floating view and stops the signal animations
     */
    public void hide() {
        // The preview is hidden along with the view so its surface does not stay visible.
        selfVideoRenderer.setVisibility(View.GONE);
        setVisibility(GONE);
        if (signalAnimation.isRunning()) {
            signalAnimation.stop();
        }
        if (secondSignalAnimation.isRunning()) {
            secondSignalAnimation.stop();
        }
    }


    /**
     * Does nothing without a running service; the own preview returns only for a video call before
     * state 3.
     */
    public void show() {
        if (VoIPService.getSharedInstance() != null) {
            if (videoCall && callState != 3)
                selfVideoRenderer.setVisibility(View.VISIBLE);
            setVisibility(VISIBLE);
            if (!signalAnimation.isRunning()) {
                signalAnimation.start();
            }
            if (!secondSignalAnimation.isRunning()) {
                secondSignalAnimation.start();
            }
            updateAvatar();
        }
    }

    /**
     * Disables video view when video call disabled
     * Shows/hides relevant views
     */
    public void disableVideo() {
        // Acts only after sinks were attached; when the view was in video mode this also resets
        // the position to the audio default.
        if (sinksAttached)
            setVideoCall(false, null, null);
    }


    /**
     * Returns the live params object, so changes to it take effect with the next updateViewLayout.
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }
}
