/*
 * Runs one voice or video call as an Android service. It performs a Diffie-Hellman key exchange
 * with the messaging server through TL requests, rings or shows the incoming-call screen, and then
 * carries the media over a WebRTC peer connection joined through a WebSocket signaling room.
 * Server call updates arrive in onCallUpdated and move the call through the STATE_* values. Once
 * the key exchange has finished and the peer connection reports DTLS connected,
 * dealImAndRoomServerBothConnected moves to state 3 and starts statistics and, for video, a camera
 * watchdog. Signaling and peer callbacks come from other threads and are posted to the UI thread
 * before they touch shared fields; teardown runs through declineIncomingCall, disconnect and
 * onDestroy.
 */
package org.welnovel.messenger.voip;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.RequiresApi;
import android.annotation.SuppressLint;

import com.tencent.shadow.core.runtime.ShadowPendingIntent;
import com.tencent.shadow.core.runtime.UriConverter;

import hppz.izmzo.tezssysh.R;

import icons.AppIcon;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.appspot.apprtc.g0_2;
import org.appspot.apprtc.PeerConnectionClient;
import org.appspot.apprtc.s0_2;
import org.appspot.apprtc.WebSocketRTCClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLogHelper;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.SyncManager;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.IncomingCallState;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UnreadCounter;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.ui.VoIPActivity;
import org.welnovel.ui.VoIPFeedbackActivity;
import org.welnovel.ui.components.CallOverlayManager;
import org.welnovel.ui.components.voip.FloatWindowManager;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Three callback sources meet here: the NotificationCenter delegate, the signaling events of the
 * room client and the events of the peer connection client. sharedInstance is set only at the end
 * of an onStartCommand that gets past its checks.
 */
public class VoIPService extends VoIPBaseService implements NotificationCenter.NotificationCenterDelegate, org.appspot.apprtc.AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents {

    /**
     * EXTRA_VIDEOCODEC and EXTRA_AUDIOCODEC reach sharedPrefGetString as its extraKey argument.
     * The value it returns comes from the preference key or from the default resource.
     */
    public static final String EXTRA_AUDIOCODEC = "org.appspot.apprtc.AUDIOCODEC";
    public static final String EXTRA_VIDEOCODEC = "org.appspot.apprtc.VIDEOCODEC";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";

    /**
     * Both ends of the layer range are pinned to 73, so requestCall, acceptCall and confirmCall
     * all advertise exactly one protocol layer.
     */
    private static final int CALL_MIN_LAYER = 73;
    private static final int CALL_MAX_LAYER = 73;
    /**
     * Scheme prefix for the default room URL that initAndConnectToRoom builds when the room server
     * preference is empty.
     */
    private static final String ROOM_URL_HEADER = "wss://";
    private static final String ROOM_URL_DIVIDER = ":";
    /**
     * How long to wait for the connection to come back before ending the call.
     */
    private static final int RECONNECT_TIME_MS = 30_000;
    /**
     * Arguments to disconnect. TYPE_DISCONNECT discards the call on the server through
     * declineIncomingCall with reason 2. TYPE_FAIL rechecks the connection and calls callFailed.
     * Any other value, such as the 0 passed from onDestroy, only releases media objects.
     * RECONNECT_TIME_MS above is the 30 000 ms grace period after a DTLS drop, and half of it (15
     * 000 ms) is the connecting timeout.
     */
    public static final int TYPE_FAIL = 1;
    public static final int TYPE_DISCONNECT = 2;

    /**
     * Values of the "method" field in the JSON control messages on the signaling channel.
     * getJSonString builds them and onMessage dispatches on them.
     */
    private static final String SWITCH_TO_AUDIO = "switch_to_audio";
    private static final String VIDEO_ON = "video_on";
    private static final String AUDIO_ON = "audio_on";
    private static final String VIDEO_OFF = "video_off";
    private static final String AUDIO_OFF = "audio_off";
    private static final String CALL_HANGUP = "call_hangup";

    private static final String TAG = "pt-voip-service";

    /**
     * Vibration types read from the notification preferences in startRinging. SHORT vibrates 350
     * ms per cycle, LONG 1400 ms and the others 700 ms. DISABLE turns vibration off, and DEFAULT
     * vibrates only when the ringer is in vibrate mode.
     */
    public static final int VIBRATE_SHORT = 1;
    public static final int VIBRATE_DISABLE = 2;
    public static final int VIBRATE_LONG = 3;
    public static final int VIBRATE_DEFAULT = 4;
    public static final int VIBRATE_DURATION = 700;

    /**
     * Stream type given to the ringtone player while a Bluetooth headset profile is connected.
     */
    public static final int STREAM_BLUETOOTH_SCO = 6;

    private static final int STAT_CALLBACK_PERIOD = 1000;
    /**
     * Thresholds for updateEncoderStatistics. An interval is bad when more than 5% of its packets
     * were lost or when none moved. LIMIT_COUNT bad or good intervals are needed to flip the
     * unstable-network flags.
     */
    private static final float LIMIT_LOST_PER = 0.05f;
    private static final int LIMIT_COUNT = 5;

    /**
     * Forwards frames to a target that can be swapped, so renderers can be attached and detached
     * while the capturer keeps producing. Both methods are synchronized, so once setTarget
     * returns, later frames never reach the old target. Frames that arrive while the target is
     * null are logged and dropped.
     */
    public class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                FileLog.debug("pt-voip-service:Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Passed to createPeerConnection as the local video sink. disconnect clears its target first,
     * so frames stop flowing before the pipeline closes.
     */
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();

    /**
     * Remote renderers; exposed through getRemoteSinks and passed as is to createPeerConnection.
     */
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    /**
     * Runs cameraCheckTimerTask on its own thread. stopCameraCheckTimer cancels it and sets it to
     * null, after which the null check in dealImAndRoomServerBothConnected skips scheduling.
     */
    private Timer cameraCheckTimer = new Timer();
    @Nullable
    private org.appspot.apprtc.AppRTCClient appRtcClient;
    @Nullable
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;

    @Nullable
    private PeerConnectionClient peerConnectionClient;

    @Nullable
    private VideoFileRenderer videoFileRenderer;

    private org.appspot.apprtc.AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    // True if local view is in the fullscreen renderer.
    private boolean isSwappedFeeds;
    public static boolean bindActivityExist;
    /**
     * Set by onConnected and cleared by onDisconnected and initAndConnectToRoom. It gates stats
     * handling and the both-connected check.
     */
    private boolean connected;
    /**
     * Capture size and frame rate. initAndConnectToRoom fills them from preference strings. When
     * the room sends an androidVideo object, its values replace those, including zeros for missing
     * keys. onConnectedToRoomInternal then falls back to 640x360, and to 15 fps, where a value is
     * still 0.
     */
    private int videoWidth;
    private int videoHeight;
    private int cameraFps;

    /**
     * Latest googFrameRateSent of the local video track, parsed in updateEncoderStatistics. A
     * value of 0 makes the camera check treat the camera as stalled.
     */
    private int currentSendFps;

    private boolean screencaptureEnabled;

    private EglBase rootEglBase;
    @Nullable
    private org.appspot.apprtc.AppRTCClient.SignalingParameters signalingParameters;

    /**
     * Handshake between joining the signaling room and finishing the key exchange on the callee
     * side. onConnectedToRoom sets outgoingJoinedRoom. If initiateActualEncryptedCall ran first,
     * it leaves outgoingShouldRegister set, so registration happens once the room is joined.
     */
    private boolean outgoingJoinedRoom;
    private boolean outgoingShouldRegister;

    /**
     * Set through setCloseCameraByUser. While it is true, the camera check never restarts the
     * camera, and openOrCloseCamera without a listener sends nothing.
     */
    private boolean closeCameraByUser;

    /**
     * Preference keys resolved from string resources in initAndConnectToRoom. They stay null until
     * that method has run, and onConnectedToRoomInternal depends on them and on sharedPref.
     */
    private String keyprefResolution;
    private String keyprefFps;
    private String keyprefVideoBitrateType;
    private String keyprefVideoBitrateValue;
    private String keyprefAudioBitrateType;
    private String keyprefAudioBitrateValue;
    private String keyprefRoomServerUrl;
    private String videoCodec;
    private String audioCodec;
    private SharedPreferences sharedPref;
    /**
     * Latched by reportError, so only the first peer or channel error reaches
     * disconnectWithErrorMessage. It also blocks stats forwarding and the connected handling in
     * onConnected.
     */
    private boolean isError;

    /**
     * isReconnected makes the body of dealImAndRoomServerBothConnected run once. isShowConnecting
     * is set when the key exchange finishes, so state 3 needs both it and the DTLS connected flag.
     */
    private boolean isReconnected;
    private boolean isShowConnecting = false;
    /**
     * Wall-clock start of the room connection; used only for the delay figures in the logs.
     */
    private long callStartedTimeMs;

    /**
     * Diffie-Hellman material. g_a is the local public value for a caller and the peer's value for
     * a callee. g_a_hash is the caller's commitment, which the callee checks. dhSecret is the
     * private exponent and authKey the 256-byte shared key. callReqId is the id of a pending
     * getDhConfig request, 0 when none is pending.
     */
    private byte[] g_a;
    private byte[] g_a_hash;
    private byte[] dhSecret;
    private byte[] authKey;
    private int callReqId;

    public int getCallEndType() {
        return callEndType;
    }

    /**
     * Set to END_TYPE_RING_TIMEOUT when an outgoing call reaches the second stage of
     * callTimeoutRunnable; read through getCallEndType.
     */
    private int callEndType;

    public final static int END_TYPE_RING_TIMEOUT = 1;
    /**
     * Set when a hang-up is requested while phone.requestCall is in flight. The response handler
     * then hangs up right after storing the call.
     */
    private boolean endCallAfterRequest = false;

    private Notification.Builder notification;
    /**
     * Server call updates that arrive before call is known. onCallUpdated queues them, and the
     * requestCall response replays and clears them.
     */
    private ArrayList<TLRPC.PhoneCall> pendingUpdates = new ArrayList<>();

    /**
     * delayedStartOutgoingCall is non-null only while the 2000 ms outgoing start delay is pending,
     * which lets declineIncomingCall end the call without any server request.
     * reconnectTimeoutRunnable ends the call if DTLS stays down for RECONNECT_TIME_MS.
     */
    private Runnable delayedStartOutgoingCall;
    private Runnable reconnectTimeoutRunnable;

    /**
     * hangupByMe is set by hangUp(Runnable) and setHangupByMe. The two camera flags record which
     * side turned video off and are updated by dealCameraOnOrOff.
     */
    private boolean hangupByMe;
    private boolean myCameraClose;
    private boolean otherSideCameraClose;

    /**
     * Codes matching the literal 400, 403 and 406 checks in the requestCall error handler, which
     * maps them to the callFailed arguments -1, -2 and -3.
     */
    public final static int ERROR_PEER_OUTDATED = 400;
    public final static int ERROR_PRIVACY = 403;
    public final static int ERROR_LOCALIZED = 406;

    /**
     * Static hand-off of the incoming call object to the service instance. onCreate checks it, and
     * onStartCommand clears it on both the outgoing and the incoming path.
     */
    public static TLRPC.PhoneCall callIShouldHavePutIntoIntent;
    private TLRPC.User user;
    private TLRPC.PhoneCall call;
    private boolean forceRating;

    /**
     * shouldRestoreCamera lets one restore be skipped: when it is false, the next restoreCamera
     * call only sets it back to true. localCameraIsFront chooses the camera passed to
     * isCameraAvailable and the feed layout in the floating window.
     */
    private boolean shouldRestoreParams;
    private boolean shouldRestoreCamera=true;
    private boolean localCameraIsFront=true;
    /**
     * Call states passed to dispatchStateChanged. The values do not follow the order of the call
     * (HANGING_UP is 10, WAITING_INCOMING is 15), and the code compares them only for equality.
     */
    public static final int STATE_WAITING_INCOMING = 15;
    public static final int STATE_HANGING_UP = 10;
    public static final int STATE_BUSY = 17;
    public static final int STATE_EXCHANGING_KEYS = 12;
    public static final int STATE_WAITING = 13;
    public static final int STATE_REQUESTING = 14;
    public static final int STATE_RINGING = 16;
    /**
     * The last 8 bytes of SHA-1(authKey), read as a long by Utilities.bytesToLong. Both sides
     * compute it, and the caller sends it in confirmCall.
     */
    private long keyFingerprint;

    /**
     * Totals of sent or received packets and lost packets per media type, as of the last stats
     * report. Each report holds cumulative counters, so the difference to these fields gives the
     * packets of the last interval.
     */
    private int sendTotalBytes,sendTotalLostBytes,sendTotalBytesAudio,sendTotalLostBytesAudio;
    private int recyTotalBytes,recyTotalLostBytes,recyTotalBytesAudio,recyTotalLostBytesAudio;
    /**
     * Counts of bad and good intervals since the last flip; updateEncoderStatistics shows how they
     * reset.
     */
    private int sendLostOverLimitCount,sendLostNotOverLimitCount;
    private int recyLostOverLimitCount,recyLostNotOverLimitCount;
    /**
     * Whether the local send side or the remote side was last judged unstable. A send-side warning
     * suppresses the receive-side toast.
     */
    private boolean isShowSendNetworkUnstable,isShowRecyNetworkUnstable;


    /**
     * Watchdog run on the timer thread every 3000 ms after a 5000 ms delay, for video calls only.
     * It restarts the local camera when its track has ended or nothing was sent in the last stats
     * interval. It switches video off while the device is locked or dark and the call UI is in the
     * background. restoreCamera is posted to the UI thread.
     */
    private TimerTask cameraCheckTimerTask=new TimerTask() {
        @Override
        public void run() {
            // A switch to audio sets callType to 1, so the task cancels its own timer on the next
            // tick.
            if(callType!=2){
                stopCameraCheckTimer();
                return;
            }

            // Read into a local because disconnect can set the field to null from the UI thread
            // while this runs on the timer thread.
            final PeerConnectionClient client = peerConnectionClient;
            if(client!=null){
                MediaStreamTrack.State localVideoTrackState = client.k0();
                if(BuildVars2.DEBUG_VERSION){
                    g0_2.a(new StringBuilder(TAG+":localVideoTrackState=").append(localVideoTrackState).append(",currentSendFps="), currentSendFps);
                }

                // Stalled camera: the track state is ENDED or the last stats showed 0 fps sent,
                // the user has not closed the camera, and the client's r0() is false.
                if((localVideoTrackState==MediaStreamTrack.State.ENDED || currentSendFps==0) && !closeCameraByUser
                        && !client.r0()){
                    // A camera that isCameraAvailable reports free is restarted, but only while
                    // connected, still in video and not locked in the background. Otherwise local
                    // video is switched off and the source stopped.
                    boolean cameraEnable = AndroidUtilities.isCameraAvailable(localCameraIsFront);
                    if(BuildVars2.DEBUG_VERSION){
                        FileLogHelper.appendAndLog(new StringBuilder(TAG+":cameraEnable=").append(cameraEnable).append(",isBackground()="), isBackground());
                    }
                    if(cameraEnable){
                        if(isConnected() && callType ==2 && !shouldStopVideoTrack()){
                            AndroidUtilities.runOnUIThread(() -> {
                                restoreCamera();
                            });
                        }
                    }else {
                        openOrCloseCamera(false);
                        client.stopVideoSource();
                    }
                }else {
                    // Even with a working camera, video is paused while the screen is locked or
                    // off and the call UI is in the background.
                    if(shouldStopVideoTrack()){
                        openOrCloseCamera(false);
                        client.stopVideoSource();
                    }
                }
            }
        }

        // Closes the camera, restarts the video source at once and reopens the camera 1200 ms
        // later on the UI thread. A false shouldRestoreCamera skips exactly one restore and
        // re-arms the flag.
        private void restoreCamera() {
            if(!shouldRestoreCamera){
                shouldRestoreCamera=true;
                return;
            }
            openOrCloseCamera(false);
            AndroidUtilities.runOnUIThread(()->openCamera(), 1200);
            if(peerConnectionClient!=null){
                peerConnectionClient.stopVideoSource();
                peerConnectionClient.startVideoSource();
            }
        }

        private void openCamera(){
            openOrCloseCamera(true);
        }

    };

    /**
     * Returns the running base-service instance only when it is this subclass, otherwise null, so
     * callers must handle null.
     */
    public static VoIPService getSharedInstance() {
        return sharedInstance instanceof VoIPService ? (VoIPService) sharedInstance : null;
    }

    /**
     * Caller side of the key exchange. It fetches the DH config, picks a random exponent and sends
     * phone.requestCall carrying the SHA-256 of g^a mod p. On success it arms the no-answer and
     * ring timers. The full g_a is revealed later, in confirmCall, by processAcceptedCall.
     */
    private void startOutgoingCall() {
        configureDeviceForCall();
        showNotification();
        startConnectingSound();
        dispatchStateChanged(STATE_REQUESTING);
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.voipCallStarted));
        byte[] salt = new byte[256];
        Utilities.random.nextBytes(salt);
        // random_length 256 asks for the 256 server random bytes that are mixed into the exponent
        // below; version is the cached one.
        TLRPC.TL_messages_getDhConfig req = new TLRPC.TL_messages_getDhConfig();
        req.random_length = 256;
        req.version = MessagesController2.getInstance(currentAccount).secretVersion;
        // callReqId lets declineIncomingCall cancel this request while call is still null; the
        // callback resets it to 0.
        callReqId = ConnectionsManager.getInstance(currentAccount).sendRequestWithFlags(req, (response1, error1) -> {
            callReqId = 0;
            if (error1 == null) {
                TLRPC.messages_DhConfig res = (TLRPC.messages_DhConfig) response1;
                // Only a full TL_messages_dhConfig reply replaces and saves p, g and the version.
                // Any other reply type keeps the cached values, but its random bytes are still
                // used.
                if (response1 instanceof TLRPC.TL_messages_dhConfig) {
                    // A prime or generator that fails Utilities.isGoodPrime ends the call before
                    // any exponent is used.
                    if (!Utilities.isGoodPrime(res.p, res.g)) {
                        callFailed();
                        return;
                    }
                    MessagesController2.getInstance(currentAccount).secretPBytes = res.p;
                    MessagesController2.getInstance(currentAccount).secretG = res.g;
                    MessagesController2.getInstance(currentAccount).secretVersion = res.version;
                    MessagesController2.getInstance(currentAccount).saveSecretParams(MessagesController2.getInstance(currentAccount).secretVersion, MessagesController2.getInstance(currentAccount).secretG, MessagesController2.getInstance(currentAccount).secretPBytes);
                }
                byte[] salt1 = new byte[256];
                // Exponent a: each byte is a local random byte XORed with the server's random byte
                // at the same index, so neither source alone fixes it. Example: local 0x5A with
                // server 0x0F gives 0x55.
                for (int a = 0; a < 256; a++) {
                    salt1[a] = (byte) ((byte) (Utilities.random.nextDouble() * 256) ^ res.random[a]);
                }
                BigInteger i_g_a = BigInteger.valueOf(MessagesController2.getInstance(currentAccount).secretG);
                // new BigInteger(1, ...) reads both the exponent and p as unsigned big-endian
                // values.
                i_g_a = i_g_a.modPow(new BigInteger(1, salt1), new BigInteger(1, MessagesController2.getInstance(currentAccount).secretPBytes));
                byte[] g_a = i_g_a.toByteArray();
                // toByteArray adds a leading sign byte when the top bit is set, giving 257 bytes;
                // copying from index 1 drops it. Shorter results are sent as they are.
                if (g_a.length > 256) {
                    byte[] correctedAuth = new byte[256];
                    System.arraycopy(g_a, 1, correctedAuth, 0, 256);
                    g_a = correctedAuth;
                }
                TLRPC.TL_phone_requestCall reqCall = new TLRPC.TL_phone_requestCall();
                reqCall.user_id = MessagesController2.getInstance(currentAccount).getInputUser(user);
                reqCall.protocol = new TLRPC.TL_phoneCallProtocol();
                reqCall.protocol.udp_p2p = true;
                reqCall.protocol.udp_reflector = true;
                reqCall.protocol.video_call = callType==2;
                reqCall.protocol.min_layer = CALL_MIN_LAYER;
                reqCall.protocol.max_layer = CALL_MAX_LAYER;

                this.g_a = g_a;
                // Only the hash goes into requestCall; g_a itself is kept in the field for
                // confirmCall.
                reqCall.g_a_hash = Utilities.computeSHA256(g_a, 0, g_a.length);
                reqCall.random_id = Utilities.random.nextInt();

                // The response is handled on the UI thread. call and dhSecret are set only here,
                // so any updates that arrived earlier were queued in pendingUpdates.
                ConnectionsManager.getInstance(currentAccount).sendRequestWithFlags(reqCall, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (error == null) {
                        TLRPC.TL_phone_phoneCall resCall = (TLRPC.TL_phone_phoneCall) response;
                        call = resCall.phone_call;
                        dhSecret = salt1;
                        dispatchStateChanged(STATE_WAITING);
                        // A hang-up pressed while the request was in flight takes effect now,
                        // because the call id and access hash exist.
                        if (endCallAfterRequest) {
                            hangUp();
                            return;
                        }
                        if (pendingUpdates.size() > 0 && call != null) {
                            for (TLRPC.PhoneCall call1 : pendingUpdates) {
                                onCallUpdated(call1);
                            }
                            pendingUpdates.clear();
                        }
                        // No-answer timer. After callReceiveTimeout without a receive_date update,
                        // the call is discarded as missed, a toast is shown and callFailed runs.
                        // onCallUpdated replaces this timer with the ring timer when the peer's
                        // device reports receipt, and initiateActualEncryptedCall cancels it.
                        AndroidUtilities.runOnUIThread(timeoutRunnable = () -> {
                            timeoutRunnable = null;
                            TLRPC.TL_phone_discardCall req1 = new TLRPC.TL_phone_discardCall();
                            req1.video_call = isVideoCall;
                            req1.peer = new TLRPC.TL_inputPhoneCall();
                            req1.peer.access_hash = call.access_hash;
                            req1.peer.id = call.id;
                            req1.reason = new TLRPC.TL_phoneCallDiscardReasonMissed();
                            ConnectionsManager.getInstance(currentAccount).sendRequestWithFlags(req1, (response2, error2) -> {
                                if (error2 != null) {
                                    FileLog.error("error on phone.discardCall: " + error2);
                                } else {
                                    FileLog.debug("phone.discardCall " + response2);
                                }

                                AndroidUtilities.runOnUIThread(() -> {
                                    AndroidUtilities.showToast(LocaleController.getString("VoIPNoAnswered", R.string.VoIPNoAnswered));
                                    callFailed();
                                });
                            }, 2);
                        }, MessagesController2.getInstance(currentAccount).callReceiveTimeout);

                        //start call timeout
                        if(callTimeoutRunnable==null){
                            // Two-stage timer. After 30 000 ms a device-far toast is shown and a
                            // second timer is posted for callRingTimeout minus 30 000 ms, so
                            // together they span callRingTimeout; for example, 60 000 gives a
                            // second wait of 30 000. The second stage only records
                            // END_TYPE_RING_TIMEOUT and warns when offline.
                            callTimeoutRunnable = () -> {
                                callTimeoutRunnable = null;
                                AndroidUtilities.showToast(LocaleController.getString("VoIPDeviceFar", R.string.VoIPDeviceFar));
                                AndroidUtilities.runOnUIThread(callTimeoutRunnable = () -> {
                                    callTimeoutRunnable = null;
                                    callEndType = END_TYPE_RING_TIMEOUT;
                                    if(!ConnectionsManager.isNetworkOnline()){
                                        AndroidUtilities.showToast(LocaleController.getString("VoIPNetworkErrAndBreak", R.string.VoIPNetworkErrAndBreak));
                                    }
                                }, MessagesController2.getInstance(currentAccount).callRingTimeout-30*1000);
                            };
                            AndroidUtilities.runOnUIThread(callTimeoutRunnable, 30000);
                        }

                    } else {
                        // Known refusals map to negative codes for callFailed: an outdated peer
                        // gives -1, a privacy restriction -2 and any 406 gives -3. Other errors
                        // use the default callFailed.
                        if (error.code == 400 && "PARTICIPANT_VERSION_OUTDATED".equals(error.text)) {
                            callFailed(-1);
                        } else if (error.code == 403 && "USER_PRIVACY_RESTRICTED".equals(error.text)) {
                            callFailed(-2);
                        } else if (error.code == 406) {
                            callFailed(-3);
                        } else {
                            FileLog.error("Error on phone.requestCall: " + error);
                            callFailed();
                        }
                    }
                }), 2);
            } else {
                FileLog.error("Error on getDhConfig " + error1);
                callFailed();
            }
        }, 2);
    }

    /**
     * Callee start. A call already discarded ends the service. Otherwise phone.receivedCall tells
     * the server this device got the call, and ringing starts only after that request succeeds.
     */
    private void acknowledgeCallAndStartRinging() {
        if (call instanceof TLRPC.TL_phoneCallDiscarded) {
            FileLog.warn("Call " + call.id + " was discarded before the service started, stopping");
            stopSelf();
            return;
        }
        TLRPC.TL_phone_receivedCall req = new TLRPC.TL_phone_receivedCall();
        req.peer = new TLRPC.TL_inputPhoneCall();
        req.peer.id = call.id;
        req.peer.access_hash = call.access_hash;
        ConnectionsManager.getInstance(currentAccount).sendRequestWithFlags(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // sharedInstance is null once the service has been torn down, so a late response does
            // nothing.
            if (sharedInstance == null) {
                return;
            }
            FileLog.warn("receivedCall response = " + response);
            if (error != null) {
                FileLog.error("error on receivedCall: " + error);
                stopSelf();
            } else {
                startRinging();
            }
        }), 2);
    }

    /**
     * Plays the ringtone, shows the incoming-call UI and arms the incoming timeout and vibration;
     * requires call and user to be set.
     */
    private void startRinging() {
        FileLog.debug("starting ringing for call " + call.id);
        dispatchStateChanged(STATE_WAITING_INCOMING);
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.incomingCallRinging);
        SharedPreferences preferences = AppConfig2.Companion.getInstance(currentAccount).getNotificationPreferences();

        // Playback starts from the prepared listener because prepareAsync returns before the data
        // source is ready. Looping keeps the ringtone going until it is stopped.
        ringtonePlayer = new MediaPlayer();
        ringtonePlayer.setOnPreparedListener(mediaPlayer -> ringtonePlayer.start());
        ringtonePlayer.setLooping(true);
        // Stream choice: the ring stream by default, the voice-call stream when audioManager.g()
        // is true, and the Bluetooth SCO stream when a headset profile is connected. Each later
        // check overrides the earlier one.
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
        if (audioManager != null && audioManager.g()) {
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am.isBluetoothScoAvailableOffCall()) {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            btAdapter = null;
        }
        if (btAdapter != null && btAdapter.isEnabled()) {
            try {
                // On API 34 and up the headset query runs only when BLUETOOTH_CONNECT is granted.
                // An exception from the adapter keeps the earlier stream choice.
                if ((Build.VERSION.SDK_INT < 34 || ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) && btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    ringtonePlayer.setAudioStreamType(STREAM_BLUETOOTH_SCO);
                }
            } catch (Exception ignore) {

            }
        }
        try {
            String notificationUri;
            // For a user with custom settings, that user's ringtone wins over the global calls
            // ringtone. Both fall back to the system default ringtone URI.
            if (preferences.getBoolean("custom_" + user.id, false)) {
                notificationUri = preferences.getString("ringtone_path_" + user.id, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
            } else {
                notificationUri = preferences.getString("CallsRingtonePath", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
            }

            ringtonePlayer.setDataSource(this, UriConverter.parse(notificationUri));
            ringtonePlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URI or unreadable file leaves the call silent. The player is released and set
            // to null so later stop calls skip it.
            FileLog.error(e);
            if (ringtonePlayer != null) {
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        }
        startUpApp();
        showNotification();
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // When the device is unlocked and notifications are allowed, the incoming screen or
        // notification is shown. Otherwise the call activity is launched directly after 200 ms
        // through a pending intent.
        if (!km.inKeyguardRestrictedInputMode() && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showIncomingNotification();
            FileLog.debug("Showing incoming call notification");
        } else {
            FileLog.debug("Starting incall activity for incoming call");
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(VoIPService.this, VoIPActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ShadowPendingIntent.getActivity(VoIPService.this, 12345, intent, PendingIntent.FLAG_MUTABLE).send();
                    } catch (Exception x) {
                        FileLog.error("Error starting incall activity", x);
                    }
                }
            }, 200);
        }

        // Incoming timeout. callRingTimeout plus 4000 ms after ringing starts, the call is
        // declined with reason 6 (cancelled), and a toast says either that the network is offline
        // or that the other side cancelled.
        incomingTimeoutRunnable = () -> {
            incomingTimeoutRunnable = null;
            declineIncomingCall(6, null);
            if (!ConnectionsManager.isNetworkOnline()) {
                AndroidUtilities.showToast(LocaleController.getString("VoIPNetworkErrAndBreak", R.string.VoIPNetworkErrAndBreak));
            } else {
                AndroidUtilities.showToast(LocaleController.getString("VoIPCallCancelledByOther", R.string.VoIPCallCancelledByOther));
            }
        };
        AndroidUtilities.runOnUIThread(incomingTimeoutRunnable, MessagesController2.getInstance(currentAccount).callRingTimeout + 4000);
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.voipCallStarted));
        int vibrateType;
        if (preferences.getBoolean("custom_" + user.id, false)) {
            vibrateType = preferences.getInt("calls_vibrate_" + user.id, 0);
        } else {
            vibrateType = preferences.getInt("vibrate_calls", 0);
        }
        // Vibration runs when the type is neither DISABLE (2) nor DEFAULT (4) and the ringer is
        // normal or vibrate. It also runs when the type is DEFAULT and the ringer is vibrate.
        // Example: type 3 in normal mode vibrates 1400 ms, pauses 500 ms and repeats from index 0.
        if ((vibrateType != 2 && vibrateType != 4 && (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) || (vibrateType == VIBRATE_DEFAULT && am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long duration = 700;
            switch(vibrateType){
                case VIBRATE_SHORT:
                    duration = 350;
                    break;
                case VIBRATE_LONG:
                    duration = 1400;
                    break;
            }
            vibrator.vibrate(new long[]{0, duration, 500}, 0);
        }
    }

    /**
     * Shows the incoming call either as an in-app screen, when canStartCallActivity allows it, or
     * as a full-screen, high-priority call notification that also makes the service foreground
     * with id 202. On API 26 and up, a platform Notification.Builder is filled alongside the
     * compat builder, and the platform one is posted; below API 26 the compat builder is used.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private void showIncomingNotification() {
        FileLog.debug("pt-voip-service:showIncomingNotification():start VoIPActivity");
        if (canStartCallActivity()) {
            // The pending flag marks a waiting call for whoever handles showIncomingCallScreen. No
            // notification or foreground start happens on this path.
            IncomingCallState.getInstance().setPending(true);
            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.showIncomingCallScreen);
            return;
        }
        Intent intent = new Intent(this, VoIPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
        String languageName = LocaleController.getString("VoipInCallBranding", R.string.VoipInCallBranding);
        String name = ContactsController.formatName(user.first_name, user.last_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPreferences preferences = AppConfig2.Companion.getInstance(currentAccount).getNotificationPreferences();
            // Channel ids carry a counter (incoming_calls0, incoming_calls1 and so on) because the
            // app cannot change a channel's importance, sound or vibration after creation. A
            // channel that is no longer high-importance and silent is deleted, and the next index
            // is stored and used.
            int chanIndex = preferences.getInt("calls_notification_channel", 0);
            NotificationChannel chan = nm.getNotificationChannel("incoming_calls"+chanIndex);
            boolean needCreate = true;
            if (chan != null) {
                if (chan.getImportance() < NotificationManager.IMPORTANCE_HIGH ||
                        chan.getSound() != null ||
                        chan.getVibrationPattern() != null) {
                    FileLog.debug("User messed up the notification channel; deleting it and creating a proper one");
                    nm.deleteNotificationChannel("incoming_calls"+chanIndex);
                    chanIndex++;
                    preferences.edit().putInt("calls_notification_channel", chanIndex).apply();
                } else {
                    needCreate = false;
                }
            }
            if (needCreate) {
                String name1 = LocaleController.getString("IncomingCalls", R.string.IncomingCalls);
                // The channel is silent, without vibration or lights, because startRinging plays
                // the ringtone and vibration itself.
                NotificationChannel chan1 = new NotificationChannel("incoming_calls"+chanIndex, name1, NotificationManager.IMPORTANCE_HIGH);
                chan1.setSound(null, null);
                chan1.enableVibration(false);
                chan1.enableLights(false);
                nm.createNotificationChannel(chan1);
            }
            builder.setChannelId("incoming_calls"+chanIndex);

            notification=new Notification.Builder(this);
            notification.setChannelId("incoming_calls"+chanIndex);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notification.setContentTitle(languageName)
                    .setContentText(name)
                    .setSmallIcon(AppIcon.Companion.fromResource(R.drawable.notification).toIcon())
                    .setContentIntent(ShadowPendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE));

        } else {
            builder.setContentTitle(languageName)
                    .setContentText(name)
                    .setSmallIcon(AppIcon.Companion.fromResource(R.drawable.notification).getResId())
                    .setContentIntent(ShadowPendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE));
        }

        // Decline action broadcast to VoIPActionsReceiver with the call id. FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with request code 0, so its extras are current.
        Intent endIntent = new Intent(this, VoIPActionsReceiver.class);
        endIntent.setAction(getPackageName() + ".DECLINE_CALL");
        endIntent.putExtra("call_id", getCallID());
        String text = LocaleController.getString("VoipDeclineCall", R.string.VoipDeclineCall);
        SpannableString spanned = new SpannableString(text);
        // Colors the whole decline label with an opaque red span.
        spanned.setSpan(new ForegroundColorSpan(0xFFF44336), 0, spanned.length(), 0);

        builder.addAction(R.drawable.ic_call_end_white_24dp, spanned,
                PendingIntent.getBroadcast(this, 0, endIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE));
        builder.setPriority(2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.addAction(R.drawable.ic_call_end_white_24dp, spanned,
                    PendingIntent.getBroadcast(this, 0, endIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_MUTABLE));

            notification.setPriority(Notification.PRIORITY_MAX);
        }

        builder.setShowWhen(false);
        // The call category plus a full-screen intent lets the system open the call activity
        // directly where it allows this. The empty vibration pattern keeps the notification itself
        // from vibrating.
        builder.setColor(0xFF2ca5e0)
                .setVibrate(new long[0])
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(ShadowPendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setColor(0xFF2ca5e0)
                    .setVibrate(new long[0])
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(ShadowPendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), true);

        }
        // The large icon comes first from the 50_50 memory cache, otherwise from the small photo
        // file decoded with inSampleSize. A failure leaves the icon out.
        if (user.photo != null && user.photo.photo_small != null) {
            BitmapDrawable img = SyncManager.getInstance().getImageFromMemory(user.photo.photo_small, null, "50_50");
            if (img != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification.setLargeIcon(img.getBitmap());
                } else {
                    builder.setLargeIcon(img.getBitmap());
                }
            } else {
                try {
                    // inSampleSize is 160 divided by 50 dp in pixels, floored, and at least 1. If
                    // dp(50) returns 100, then 160/100 = 1.6 gives 1 (no downsampling); if it
                    // returns 40, then 4.0 gives 4.
                    float scaleFactor = 160.0f / AndroidUtilities.dp(50);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
                    Bitmap bitmap = BitmapFactory.decodeFile(FileLoader.getPathToAttach(user.photo.photo_small, true).toString(), options);
                    if (bitmap != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notification.setLargeIcon(bitmap);
                        } else {
                            builder.setLargeIcon(bitmap);
                        }
                    }
                } catch (Throwable e) {
                    FileLog.error(e);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification1 = notification.build();
            // These flags keep the notification ongoing and uncleared while it backs the
            // foreground service.
            notification1.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_HIGH_PRIORITY;
            // From API 29 the phone-call foreground service type is passed explicitly.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(202, notification1, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            } else {
                startForeground(202, notification1);
            }
        } else {
            startForeground(202, builder.build());
        }
    }


    /**
     * True when the release is API 28 or lower and is not the Q preview, when the overlay UI is in
     * the foreground, or when the app may draw overlays. && binds tighter than ||, so the first
     * two tests form a single alternative.
     */
    private boolean canStartCallActivity() {
        return !"Q".equals(Build.VERSION.CODENAME) && Build.VERSION.SDK_INT <= 28 || CallOverlayManager.getInstance().isForeground() || AndroidUtilities.canDrawOverlays(this);
    }

    /**
     * Records the start time for the delay logs and joins the room; onConnectedToRoom or
     * onChannelError follow asynchronously. initAndConnectToRoom must already have created
     * appRtcClient and roomConnectionParameters.
     */
    private void startCall() {
        if (appRtcClient == null) {
            FileLog.error( "pt-voip-service:AppRTC client is not allocated for a call.");
            return;
        }
        callStartedTimeMs = System.currentTimeMillis();

        // Start room connection.
        logAndToast(getString(R.string.connecting_to,
                roomConnectionParameters.roomUrl));
        appRtcClient.connectToRoom(roomConnectionParameters);
    }

    /**
     * Opens the feedback screen with the call id and access hash; called after a discard when a
     * rating is needed.
     */
    private void startRatingActivity() {
        try {
            ShadowPendingIntent.getActivity(this, 0, new Intent(this, VoIPFeedbackActivity.class)
                    .putExtra("call_id", call.id)
                    .putExtra("call_access_hash", call.access_hash)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_MUTABLE).send();
        } catch (Exception x) {
            FileLog.error("Error starting incall activity", x);
        }
    }

    /**
     * Loops the connecting tone (loop -1) after stopping whatever stream spPlayID held.
     * SoundPool.play returns 0 when it cannot play, for example before the sample has finished its
     * asynchronous load. The runnable therefore retries every 100 ms until a stream id comes back
     * or the service instance is gone.
     */
    private void startConnectingSound() {
        if (spPlayID != 0) {
            soundPool.stop(spPlayID);
        }
        spPlayID = soundPool.play(spConnectingId, 1, 1, 0, -1, 1);
        if (spPlayID == 0) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (sharedInstance == null) {
                        return;
                    }
                    if (spPlayID == 0) {
                        spPlayID = soundPool.play(spConnectingId, 1, 1, 0, -1, 1);
                    }
                    if (spPlayID == 0) {
                        AndroidUtilities.runOnUIThread(this, 100);
                    }
                }
            }, 100);
        }
    }

    /**
     * Runs on the UI thread after the room is joined. It derives the video and audio settings,
     * builds the peer connection client and factory, starts the video source for video calls, and
     * creates the peer connection with the local and remote sinks. The initiator then creates an
     * offer, and acceptIncomingCall runs here when isFromNotifyAccept is set.
     */
    private void onConnectedToRoomInternal(final org.appspot.apprtc.AppRTCClient.SignalingParameters params) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        int maxBitrate=0;
        // The room parameters may carry an androidVideo object with height, width, fps and
        // maxBitrate. optInt reads missing keys as 0, which the defaults below then replace.
        if(params!=null && params.f!=null){
            JSONObject envJson=params.f;
            JSONObject adJson=envJson.optJSONObject("androidVideo");
            if(adJson!=null){
                videoHeight=adJson.optInt("height");
                videoWidth=adJson.optInt("width");
                cameraFps=adJson.optInt("fps");
                maxBitrate=adJson.optInt("maxBitrate");
            }
        }

        if(videoHeight==0 || videoWidth==0 ){
            videoHeight = 360;
            videoWidth = 640;
        }
        if(cameraFps==0){
            cameraFps=15;
        }

        // Video bitrate is the room's maxBitrate unless the bitrate-type preference differs from
        // its default, in which case the stored number wins. Audio starts at 32 under the same
        // rule. Example: a room maxBitrate of 800 with default preferences gives 800.
        int videoStartBitrate = maxBitrate;
        String videoBitrateTypeDef = getString(R.string.pref_maxvideobitrate_default);
        String videoBitrateType = sharedPref.getString(keyprefVideoBitrateType,
                videoBitrateTypeDef);
        if (videoBitrateType != null && !videoBitrateType.equals(videoBitrateTypeDef)) {
            String videoBitrateValue = sharedPref.getString(keyprefVideoBitrateValue,
                    getString(R.string.pref_maxvideobitratevalue_default));
            if (videoBitrateValue != null) {
                videoStartBitrate = Integer.parseInt(videoBitrateValue);
            }
        }

        int audioStartBitrate = 32;
        String audioBitrateTypeDef = getString(R.string.pref_startaudiobitrate_default);
        String audioBitrateType = sharedPref.getString(
                keyprefAudioBitrateType, audioBitrateTypeDef);
        if (audioBitrateType != null && !audioBitrateType.equals(audioBitrateTypeDef)) {
            String audioBitrateValue = sharedPref.getString(keyprefAudioBitrateValue,
                    getString(R.string.pref_startaudiobitratevalue_default));
            if (audioBitrateValue != null) {
                audioStartBitrate = Integer.parseInt(audioBitrateValue);
            }
        }
        // Positional parameters: video is enabled only when callType is 2, together with the
        // resolved size, fps, start bitrates and codec names. The remaining flags have the same
        // values for every call.
        peerConnectionParameters=new PeerConnectionClient.PeerConnectionParameters(
                callType==2, false, false, videoWidth, videoHeight,
                cameraFps, videoStartBitrate, videoCodec, true,
                false, audioStartBitrate, audioCodec, false,
                false, false,
                false, false, false,
                false, false, false, false,
                null);

        peerConnectionClient = new PeerConnectionClient(getApplicationContext(), rootEglBase, peerConnectionParameters,this);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // The factory must exist before startVideoSource and createPeerConnection below.
        peerConnectionClient.createPeerConnectionFactory(options);

        if(peerConnectionClient!=null && !screencaptureEnabled && callType==2){

            peerConnectionClient.startVideoSource();
        }

        // The floating window is set up 300 ms later on the UI thread, with the new client and the
        // EGL context.
        AndroidUtilities.runOnUIThread(this::setFloatingWindowCallType,300);

        if(peerConnectionClient==null){
            return;
        }


        // Stored before the peer connection is created, so onRemoteDescription and
        // onLocalDescription can read initiator.
        this.signalingParameters = params;


        logAndToast("Creating peer connection, delay=" + delta + "ms");
        VideoCapturer videoCapturer = null;
        // A capturer is created only when video is enabled. When no camera opens,
        // createVideoCapturer also reports an error.
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }
        peerConnectionClient.createPeerConnection(localProxyVideoSink, remoteSinks, videoCapturer, signalingParameters);

        if(listener!=null){
            listener.onPeerConnectionCreated();
        }

        // The initiator creates the offer. The other side waits for onRemoteDescription and
        // answers there.
        if (signalingParameters.initiator) {
            logAndToast("onConnectedToRoomInternal()-> Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createOffer();
        }
        if (isFromNotifyAccept) {
            acceptIncomingCall();
        }
    }


    private void logAndToast(String msg) {
        s0_2.a(TAG + ":", msg);
    }

    /**
     * Posts to the UI thread and latches isError, so repeated errors from the channel or the peer
     * connection end the call at most once.
     */
    private void reportError(final String description) {
        AndroidUtilities.runOnUIThread(() -> {
            if (!isError) {
                isError = true;
                disconnectWithErrorMessage(description);
            }
        });
    }

    /**
     * Outside state 3, and only while the microphone is reported available, the call is dropped
     * with a toast and disconnect(TYPE_DISCONNECT). In state 3 only the log line is written.
     */
    private void disconnectWithErrorMessage(final String errorMessage) {
        FileLog.error( TAG + ":Critical error: " + errorMessage);
        if(currentState!=3){
            if(!checkMicStatus()){
                return;
            }
            AndroidUtilities.showToast(LocaleController.getString("VoIPNetworkErrAndBreak", R.string.VoIPNetworkErrAndBreak));
            disconnect(TYPE_DISCONNECT);
        }
    }

    private boolean captureToTexture() {
        return true;
    }
    private boolean checkMicStatus() {
        return AndroidUtilities.isMicAvailable();
    }

    /**
     * Prefers the Camera2 API when the device supports it, otherwise Camera1; both capture to
     * textures. When no camera can be opened it reports an error and returns null.
     */
    @Nullable
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;


        if (useCamera2()) {
            if (!captureToTexture()) {
                reportError(getString(R.string.camera2_texture_only_error));
                return null;
            }

            FileLog.debug("pt-voip-service:Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
        } else {
            FileLog.debug("pt-voip-service:Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }

        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }
        return videoCapturer;
    }


    /**
     * Acts only in state 3. With a listener attached, the UI decides. Without one, and unless the
     * user closed the camera, it toggles the local track through the client, updates the local
     * camera flag and sends the other side a video_on or video_off message.
     */
    private void openOrCloseCamera(boolean isOpen){

        if(currentState !=3){
            return;

        }

        if(listener!=null){
            listener.onLocalVideoToggled(isOpen);

        }else if(!closeCameraByUser){
            if(peerConnectionClient!=null){
                peerConnectionClient.V0(isOpen);
            }
            dealCameraOnOrOff(isOpen?VIDEO_ON:VIDEO_OFF,String.valueOf(UserConfig.getInstance(currentAccount).getClientUserId()));

            if(appRtcClient!=null){
                appRtcClient.i(getJSonString(isOpen?VIDEO_ON:VIDEO_OFF,String.valueOf(UserConfig.getInstance(currentAccount).getClientUserId())));
            }
        }
    }

    /**
     * Builds the signaling payload. For example, ("video_off", "42") yields a JSON object with
     * method video_off, uid "42" and type client. A JSONException is only printed, which can leave
     * the object partly filled.
     */
    public static String getJSonString(String method,String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("uid", uid);
            jsonObject.put("type", "client");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * On the UI thread, a memberId equal to the peer's user id sets otherSideCameraClose. Any
     * other id, such as the local id sent from openOrCloseCamera, sets myCameraClose. The floating
     * window gets the new on state and whether the change was remote.
     */
    public void dealCameraOnOrOff(final String method, final String memberId){

        AndroidUtilities.runOnUIThread(() -> {
            if(String.valueOf(user.id).equals(memberId)){
                otherSideCameraClose=VIDEO_OFF.equals(method);
            }else {
                myCameraClose=VIDEO_OFF.equals(method);
            }
            FloatWindowManager.getInstance().updateCameraState(VIDEO_ON.equals(method),String.valueOf(user.id).equals(memberId));
        });
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(this);
    }

    /**
     * Tries every front-facing device first and then every other device, returning the first
     * capturer the enumerator creates. Returns null when none succeeds or when there are no
     * devices.
     */
    private @Nullable
    VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        FileLog.debug("pt-voip-service:Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                FileLog.debug("pt-voip-service:Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        FileLog.debug("pt-voip-service:Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                FileLog.debug("pt-voip-service:Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * getRealMetrics reports the full display size, including areas covered by system bars.
     */
    @RequiresApi(17)
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Flags for an immersive full-screen layout that hides the navigation and status bars until
     * the user swipes.
     */
    @RequiresApi(19)
    private static int getSystemUiVisibility() {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * When an incoming call object is waiting in callIShouldHavePutIntoIntent, the service goes
     * foreground right away on API 26 and up, with notification id 201 on the call channel, before
     * onStartCommand runs. From Q on it passes the phone-call type.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FileLog.debug("VoIPService onCreate called");
        if (callIShouldHavePutIntoIntent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UnreadCounter.createCallChannel();
                Notification.Builder builder = new Notification.Builder(this, UnreadCounter.callChannelId)
                        .setSmallIcon(AppIcon.Companion.fromResource(R.drawable.notification).toIcon())
                        .setContentTitle(LocaleController.getString("VoipOutgoingCall",R.string.VoipOutgoingCall))
                        .setShowWhen(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(201, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                } else {
                    startForeground(201, builder.build());
                }
            }
        }
    }

    /**
     * Accepts one call per service life. A second start while sharedInstance is set is ignored,
     * and a missing account or unknown user stops the service. It loads the tones and creates the
     * shared EGL base, then either starts an outgoing call after 2000 ms or acknowledges an
     * incoming one, and publishes sharedInstance last. START_NOT_STICKY keeps the system from
     * restarting the service without a call.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        FileLog.debug("VoIPService onStartCommand called, intent = " + intent);
        if (sharedInstance != null) {
            FileLog.error("Tried to start the VoIP service when it's already started");
            return START_NOT_STICKY;
        }
        currentAccount = intent.getIntExtra("account", -1);
        if (currentAccount == -1) {
            FileLog.error(new IllegalStateException("No account specified when starting VoIP service"));
            stopSelf();
            return START_NOT_STICKY;
        }

        final int uid = intent.getIntExtra("user_id", 0);
        isOutgoing = intent.getBooleanExtra("is_outgoing", false);
        // callType 2 means video, and any other value audio; for incoming calls the call's
        // protocol overrides this extra.
        final int callType=intent.getIntExtra("call_type",1);
        this.callType=callType;

        this.isVideoCall=callType==2;

        user = MessagesController2.getInstance(currentAccount).getUser(uid);
        if (user == null) {
            FileLog.warn("VoIPService: user==null");
            stopSelf();
            return START_NOT_STICKY;
        }

        // A one-stream pool on the voice-call stream. load returns sample ids at once while
        // decoding continues in the background, which is why startConnectingSound retries.
        soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
        spConnectingId = soundPool.load(this, R.raw.voip_connecting, 1);
        spRingbackID = soundPool.load(this, R.raw.voip_ringback, 1);
        spFailedID = soundPool.load(this, R.raw.voip_failed, 1);
        spEndId = soundPool.load(this, R.raw.voip_end, 1);
        spBusyId = soundPool.load(this, R.raw.voip_busy, 1);
        rootEglBase = EglBase.create();

        if (isOutgoing) {
            dispatchStateChanged(STATE_REQUESTING);
            // The 2000 ms delay leaves a window in which declineIncomingCall can end the call
            // locally through delayedStartOutgoingCall.
            AndroidUtilities.runOnUIThread(delayedStartOutgoingCall = () -> {
                delayedStartOutgoingCall = null;
                startOutgoingCall();
            }, 2000);
            if (intent.getBooleanExtra("start_incall_activity", false)) {
                startActivity(new Intent(this, VoIPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            callIShouldHavePutIntoIntent = null;
        } else {
            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.incomingCallReceived);
            call = callIShouldHavePutIntoIntent;
            callIShouldHavePutIntoIntent = null;
            if (call != null && call.protocol != null) {
                this.callType = call.protocol.video_call ? 2 : 1;
            }
            this.isVideoCall = this.callType == 2;
            acknowledgeCallAndStartRinging();
        }
        // Set after the receivedCall request was sent. onStartCommand runs on the main thread and
        // the response is posted to the UI thread, so the response's sharedInstance check sees
        // this value.
        VoIPBaseService.sharedInstance = this;
        initializeAccountRelatedThings();
        return START_NOT_STICKY;
    }

    /**
     * Teardown order: floating window, video source, camera timer, then disconnect. disconnect
     * closes the peer connection before the EGL base it renders with is released. A call still in
     * state 3 is discarded on the server through TYPE_DISCONNECT; other states pass 0, which only
     * releases media objects.
     */
    @Override
    public void onDestroy() {
        releaseFloatingWindow();
        if(peerConnectionClient!=null){

            FileLog.debug("pt-voip-service:onDestroy() peerConnectionClient.stopVideoSource()");

            peerConnectionClient.stopVideoSource();
        }
        stopCameraCheckTimer();
        disconnect(currentState==3 ? TYPE_DISCONNECT : 0);
        if (rootEglBase != null) {
            rootEglBase.release();
        }
        if(reconnectTimeoutRunnable!=null){
            AndroidUtilities.cancelRunOnUIThread(reconnectTimeoutRunnable);
            reconnectTimeoutRunnable=null;
        }
        super.onDestroy();
        FileLog.debug("pt-voip-service:onDestroy()");
    }

    /**
     * Releases media objects in order: sink target, signaling room, file renderer, peer
     * connection, audio manager. Each is set to null, so a second call skips it. The type then
     * chooses how the call ends on the server.
     */
    public void disconnect(int type) {
        localProxyVideoSink.setTarget(null);
        if (appRtcClient != null) {
            appRtcClient.disconnectFromRoom();
            appRtcClient = null;
        }
        if (videoFileRenderer != null) {
            videoFileRenderer.release();
            videoFileRenderer = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (audioManager != null) {
            audioManager.r();
            audioManager = null;
        }
        if (type == TYPE_DISCONNECT) {
            hangupWhenDisconnect();
        } else if (type == TYPE_FAIL) {
            ConnectionsManager.getInstance(currentAccount).checkConnection();
            callFailed();
        }
    }

    /**
     * Ends the call with reason 2, which sends a disconnect discard.
     */
    private void hangupWhenDisconnect() {
        declineIncomingCall(2, null);
    }


    /**
     * Reads the call settings from the preferences and connects to the signaling room.
     */
    public void initAndConnectToRoom(){
        // false applies the XML defaults only if they have never been applied before, so values
        // the user stored survive.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Get setting keys.
        keyprefResolution = getString(R.string.pref_resolution_key);
        keyprefFps = getString(R.string.pref_fps_key);
        keyprefVideoBitrateType = getString(R.string.pref_maxvideobitrate_key);
        keyprefVideoBitrateValue = getString(R.string.pref_maxvideobitratevalue_key);
        keyprefAudioBitrateType = getString(R.string.pref_startaudiobitrate_key);
        keyprefAudioBitrateValue = getString(R.string.pref_startaudiobitratevalue_key);
        keyprefRoomServerUrl = getString(R.string.pref_room_server_url_key);

        // A callee on a video call without Wi-Fi gets a toast before the room connection starts.
        if (!isOutgoing()) {
            if(!ConnectionsManager.isConnectedToWiFi() && callType==2){
                AndroidUtilities.showToast(LocaleController.getString("VoIPCallNoWifiMention", R.string.VoIPCallNoWifiMention));
            }

        }

        connected = false;
        signalingParameters = null;

        String roomUrl = sharedPref.getString(
                keyprefRoomServerUrl, "");
        if(TextUtils.isEmpty(roomUrl)){
            roomUrl=ROOM_URL_HEADER+ ConnectionsManager.getInstance(currentAccount).getRoomServerHost()+":30082";
        }
        Uri roomUri = UriConverter.parse(roomUrl);

        final String roomId;
        if(call!=null){
            // The room id is the absolute call id, so both ends derive it from the same id; for
            // example, id -5 gives room 5. It is null when no call exists yet.
            roomId=String.valueOf(Math.abs(call.id));
        }else {
            roomId=null;
        }
        s0_2.a("pt-voip-service:Room ID: ", roomId);

        // Codecs come from preferences only when not already set. Passing false makes
        // sharedPrefGetString read the stored value rather than return the default.
        if (TextUtils.isEmpty(videoCodec)) {
            videoCodec = sharedPrefGetString(R.string.pref_videocodec_key,
                    EXTRA_VIDEOCODEC, R.string.pref_videocodec_default, false);
        }
        if(TextUtils.isEmpty(audioCodec)){
            audioCodec = sharedPrefGetString(R.string.pref_audiocodec_key,
                    EXTRA_AUDIOCODEC, R.string.pref_audiocodec_default, false);
        }

        // Preference strings are split on runs of spaces and x, and need exactly two parts. "1280
        // x 720" gives width 1280 and height 720, and an fps string such as "30 fps" gives 30 from
        // its first part. Unparseable values reset to 0, so onConnectedToRoomInternal applies its
        // defaults.
        if (cameraFps == 0) {
            String fpsString = sharedPref.getString(keyprefFps, getString(R.string.pref_fps_default));
            if (fpsString != null) {
                String[] fpsValues = fpsString.split("[ x]+");
                if (fpsValues.length == 2) {
                    try {
                        cameraFps = Integer.parseInt(fpsValues[0]);
                    } catch (NumberFormatException e) {
                        cameraFps = 0;
                        FileLog.error("pt-voip-service:Wrong camera fps setting: " + fpsString);
                    }
                }
            }
        }

        if (videoWidth == 0 || videoHeight == 0) {
            String resolutionString =
                    sharedPref.getString(keyprefResolution, getString(R.string.pref_resolution_default));
            if (resolutionString != null) {
                String[] dimensions = resolutionString.split("[ x]+");
                if (dimensions.length == 2) {
                    try {
                        videoWidth = Integer.parseInt(dimensions[0]);
                        videoHeight = Integer.parseInt(dimensions[1]);
                    } catch (NumberFormatException e) {
                        videoWidth = 0;
                        videoHeight = 0;
                        FileLog.error("pt-voip-service:Wrong video resolution setting: " + resolutionString);
                    }
                }
            }
        }

        // A new WebSocket signaling client per connection, with this service receiving its
        // signaling events.
        appRtcClient = new WebSocketRTCClient(this);

        // Create connection parameters.
        new DeviceUuidFactory(this);
        // Constructing DeviceUuidFactory fills its static uuid. When that stays null,
        // String.valueOf(Math.random()) becomes the device id.
        UUID deviceUuid = DeviceUuidFactory.uuid;
        String deviceUUID = deviceUuid != null ? deviceUuid.toString() : String.valueOf(Math.random());
        roomConnectionParameters =
                new org.appspot.apprtc.AppRTCClient.RoomConnectionParameters(
                        roomUri.toString(), roomId, String.valueOf(UserConfig.getInstance(currentAccount).getClientUserId()), deviceUUID,false, null);

        startCall();
    }

    /**
     * A DTLS drop starts a RECONNECT_TIME_MS (30 000 ms) countdown that ends the call with a toast
     * and disconnect(TYPE_DISCONNECT). onConnected cancels the countdown if the link returns in
     * time. An existing runnable is reused rather than recreated.
     */
    @Override
    public void onDisconnected() {
        AndroidUtilities.runOnUIThread(() -> {
            logAndToast("DTLS disconnected");
            connected = false;
            if(reconnectTimeoutRunnable==null){
                reconnectTimeoutRunnable=()->{
                    reconnectTimeoutRunnable=null;
                    AndroidUtilities.showToast(LocaleController.getString("VoIPEndByNetworkErr", R.string.VoIPEndByNetworkErr));
                    FileLog.debug("pt-voip-service:onDisconnected() reconnectFailure...");
                    disconnect(TYPE_DISCONNECT);
                };
            }

            AndroidUtilities.runOnUIThread(reconnectTimeoutRunnable,
                    RECONNECT_TIME_MS);
        });
    }


    /**
     * Only logs; the call state is not changed here.
     */
    @Override
    public void onChannelClose() {
        AndroidUtilities.runOnUIThread(() -> logAndToast("Remote end hung up; dropping PeerConnection"));
    }

    /**
     * Signaling errors use the same single-shot error path as peer connection errors.
     */
    @Override
    public void onChannelError(final String description) {
        reportError(description);
    }

    /**
     * The delay is measured on the callback thread before posting. On the UI thread the method
     * cancels the reconnect countdown, then runs the both-connected check unless the client is
     * gone or an error was reported.
     */
    @Override
    public void onConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidUtilities.runOnUIThread(() -> {
            logAndToast("DTLS connected, delay=" + delta + "ms");
            connected = true;
            if(reconnectTimeoutRunnable!=null){
                AndroidUtilities.cancelRunOnUIThread(reconnectTimeoutRunnable);
                reconnectTimeoutRunnable =null;
            }

            FileLog.debug("pt-voip-service:Call connected: delay=" + (System.currentTimeMillis() - callStartedTimeMs) + "ms");
            if (peerConnectionClient == null || isError) {
                FileLog.debug("pt-voip-service:Call is connected in closed or error state");
                return;
            }
            dealImAndRoomServerBothConnected();

        });
    }

    /**
     * State 3 needs both the DTLS link (connected) and a finished key exchange (isShowConnecting);
     * whichever arrives second runs this body, and isReconnected makes it run only once. It turns
     * off the speaker and enables stats every 1000 ms. For video calls it also schedules the
     * camera check at 5000 ms and then every 3000 ms.
     */
    private void dealImAndRoomServerBothConnected(){
        if(!isReconnected && connected && isShowConnecting){
            isReconnected = true;
            setAudioSpeaker(false);
            if(peerConnectionClient!=null){
                peerConnectionClient.enableStatsEvents(true,1000);
            }

            onConnectionStateChanged(3);
            if(callType==2){
                if (cameraCheckTimer != null && cameraCheckTimerTask != null) {
                    cameraCheckTimer.scheduleAtFixedRate(cameraCheckTimerTask, 5000, 3000);
                }
            }

        }
    }
    /**
     * Marks the room as joined and builds the peer connection. It then completes a registration
     * that initiateActualEncryptedCall deferred on the callee side.
     */
    @Override
    public void onConnectedToRoom(final org.appspot.apprtc.AppRTCClient.SignalingParameters params) {
        AndroidUtilities.runOnUIThread(() -> {
            outgoingJoinedRoom = true;
            onConnectedToRoomInternal(params);
            if(!isOutgoing && VoIPService.getSharedInstance()!=null && VoIPService.getSharedInstance().getAppRtcClient()!=null && outgoingShouldRegister){
                outgoingShouldRegister = false;
                VoIPService.getSharedInstance().getAppRtcClient().register();
            }
        });
    }

    /**
     * Drops the SDP when the client is gone or l0() returns non-null; otherwise it applies the
     * SDP. A non-initiator then creates the answer, which comes back through onLocalDescription.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidUtilities.runOnUIThread(() -> {
            if (peerConnectionClient == null) {
                FileLog.error( "pt-voip-service:Received remote SDP for non-initilized peer connection.");
                return;
            }
            if(peerConnectionClient.l0()!=null){
                FileLog.error( "pt-voip-service:connection have set remote SDP");
                return;
            }
            logAndToast("Received remote " + sdp.type + ", delay=" + delta + "ms");
            peerConnectionClient.setRemoteDescription(sdp);
            if (signalingParameters != null && !signalingParameters.initiator) {
                logAndToast("Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in
                // PeerConnectionEvents.onLocalDescription event.
                peerConnectionClient.createAnswer();
            }
        });
    }

    /**
     * Candidates are dropped while no client exists, for example after disconnect.
     */
    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        AndroidUtilities.runOnUIThread(() -> {
            if (peerConnectionClient == null) {
                FileLog.error( "pt-voip-service:Received ICE candidate for a non-initialized peer connection.");
                return;
            }
            peerConnectionClient.addRemoteIceCandidate(candidate);
        });
    }

    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        AndroidUtilities.runOnUIThread(() -> {
            if (peerConnectionClient == null) {
                FileLog.error( "pt-voip-service:Received ICE candidate removals for a non-initialized peer connection.");
                return;
            }
            FileLog.debug("pt-voip-service:onRemoteIceCandidatesRemoved()");
            peerConnectionClient.removeRemoteIceCandidates(candidates);
        });
    }

    /**
     * Sends the local SDP as an offer when this side is the initiator, otherwise as an answer. It
     * then caps the video send bitrate when a positive maximum was configured.
     */
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidUtilities.runOnUIThread(() -> {
            if (appRtcClient != null) {
                logAndToast("Sending " + sdp.type + ", delay=" + delta + "ms");
                if (signalingParameters != null && signalingParameters.initiator) {
                    appRtcClient.sendOfferSdp(sdp);
                } else {
                    appRtcClient.sendAnswerSdp(sdp);
                }
            }
            if (peerConnectionParameters != null && peerConnectionParameters.videoMaxBitrate > 0) {
                if(peerConnectionClient!=null){
                    g0_2.a(new StringBuilder("pt-voip-service:Set video maximum bitrate: "), peerConnectionParameters.videoMaxBitrate);
                    peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                }

            }
        });
    }

    /**
     * Local candidates go out only while the signaling client exists.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        AndroidUtilities.runOnUIThread(() -> {
            if (appRtcClient != null) {
                appRtcClient.sendLocalIceCandidate(candidate);
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        AndroidUtilities.runOnUIThread(() -> {
            if (appRtcClient != null) {
                appRtcClient.sendLocalIceCandidateRemovals(candidates);
            }
        });
    }

    @Override
    public void onIceConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidUtilities.runOnUIThread(() -> logAndToast("ICE connected, delay=" + delta + "ms"));
    }

    @Override
    public void onIceDisconnected() {
        AndroidUtilities.runOnUIThread(() -> logAndToast("ICE disconnected"));
    }

    @Override
    public void onPeerConnectionClosed() {
    }

    /**
     * Handles peer control messages only in state 3. switch_to_audio sets callType to 1, which
     * also stops the camera check on its next tick, and is handled by the listener or by
     * switchToAudio. video_on and video_off update the camera flags through the listener or
     * dealCameraOnOrOff. Malformed JSON is logged and ignored.
     */
    @Override
    public void onMessage(String message) {
        FileLog.debug("pt-voip-service:onMessage() -> message = " + message);
        if (!TextUtils.isEmpty(message)) {
            try {
                if (currentState != 3) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(message);
                String uid = jsonObject.optString("uid");
                String method = jsonObject.optString("method");
                if (SWITCH_TO_AUDIO.equals(method)) {
                    callType = 1;
                    if (listener != null) {
                        listener.onSwitchToAudio(uid);
                    } else {
                        switchToAudio(uid);
                    }
                }
                if (VIDEO_OFF.equals(method) || VIDEO_ON.equals(method)) {
                    FileLog.debug("pt-voip-service:video on is " + VIDEO_ON.equals(method));
                    if (listener != null) {
                        listener.onVideoStateMessage(method, uid);
                    } else {
                        dealCameraOnOrOff(method, uid);
                    }
                }
                CALL_HANGUP.equals(method);
            } catch (JSONException e) {
                FileLog.debug(e.getMessage());
            }
        }
    }

    /**
     * On the UI thread, reports go to the signaling client and the listener only while connected
     * and error-free. The statistics update runs whenever connected.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        AndroidUtilities.runOnUIThread(() -> {
            if (!isError && connected) {
                if (appRtcClient != null) {
                    appRtcClient.k(reports);
                }
                if (listener != null) {
                    listener.onStatsReport(reports);
                }
            }

            if (connected) {
                updateEncoderStatistics(reports);
            }
        });
    }
    /**
     * Scans each report for send and receive ssrc entries. It turns cumulative counters into
     * per-interval packet and loss figures and decides whether to warn about the local or the
     * remote network. Stats are enabled at 1000 ms, so each call covers about one second.
     */
    private void updateEncoderStatistics(final StatsReport[] reports) {


        for (StatsReport report : reports) {
            if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send")) {
                Map<String, String> reportMap=getReportMap(report);

                String trackId = reportMap.get("googTrackId");
                // ARDAMSv0 identifies the local video send track. Its sent frame rate feeds the
                // camera check, and a missing or unparseable value reads as 0.
                if(trackId!=null && trackId.contains("ARDAMSv0")){
                    String googFrameRateSent = reportMap.get("googFrameRateSent");
                    if (!TextUtils.isEmpty(googFrameRateSent)) {
                        try {
                            currentSendFps = Integer.parseInt(googFrameRateSent);
                        }catch (Exception e){
                            currentSendFps = 0;
                            e.printStackTrace();
                        }

                    }else {
                        currentSendFps = 0;
                    }

                }

                int lost=0,sent=0;
                String type="";
                for (StatsReport.Value value : report.values) {
                    // Each stat name is compared after every "goog" substring has been removed.
                    String name = value.name.replace("goog", "");
                    if("mediaType".equals(name)){
                        type=value.value;
                    }
                    if("packetsLost".equals(name)){
                        lost=Integer.parseInt(value.value);
                    }
                    if("packetsSent".equals(name)){
                        sent=Integer.parseInt(value.value);
                    }
                }

                int packetDiff=0;
                float per=0f;
                // packetDiff is the number of packets since the last report for that media type,
                // and per is its loss ratio. Example: totals going from 1000 sent, 10 lost to 1100
                // sent, 20 lost give packetDiff 100 and per 10/100 = 0.10, which is above
                // LIMIT_LOST_PER. The totals are then stored for the next report.
                if("video".equals(type)){
                    packetDiff=sent-sendTotalBytes;
                    int lostDiff=lost-sendTotalLostBytes;
                    if(packetDiff!=0){
                        per=lostDiff/(packetDiff*1.0f);
                    }
                    sendTotalBytes=sent;
                    sendTotalLostBytes=lost;
                }else if("audio".equals(type)){
                    packetDiff=sent-sendTotalBytesAudio;
                    int lostDiff=lost-sendTotalLostBytesAudio;
                    if(packetDiff!=0){
                        per=lostDiff/(packetDiff*1.0f);
                    }
                    sendTotalBytesAudio=sent;
                    sendTotalLostBytesAudio=lost;
                }

                // The usage counters grow by packetDiff times 1024, on Wi-Fi or mobile according
                // to netType. This runs before the media-type filter below, so every media report
                // counts.
                if(super.stats!=null){
                    if(super.netType==ConnectivityManager.TYPE_WIFI){
                        super.stats.bytesSentWifi+=packetDiff*1024;
                    }else {
                        super.stats.bytesSentMobile+=packetDiff*1024;
                    }
                }


                // Only media that matches the call feeds the warning: video reports in a video
                // call and audio reports in an audio call. Reports with other types are skipped as
                // well.
                if(!"video".equals(type) && !"audio".equals(type) || ("video".equals(type) && super.callType == 1)||
                        ("audio".equals(type) && super.callType == 2)){
                    continue;
                }
                // An interval with nothing sent, or with loss above 5%, counts as bad. The bad
                // count survives good intervals and resets only on a warning or after LIMIT_COUNT
                // good intervals, so 5 bad intervals before 5 good ones raise the 5000 ms network
                // toast.
                if(packetDiff==0 || per>LIMIT_LOST_PER){
                    sendLostOverLimitCount++;
                    if(sendLostOverLimitCount>=LIMIT_COUNT){
                        isShowSendNetworkUnstable=true;
                        sendLostNotOverLimitCount=0;
                        sendLostOverLimitCount=0;
                        AndroidUtilities.showToast(LocaleController.getString("VoIPNetworkNotGood", R.string.VoIPNetworkNotGood),5000);
                    }
                }else {
                    sendLostNotOverLimitCount++;
                    if(sendLostNotOverLimitCount>=LIMIT_COUNT){
                        sendLostNotOverLimitCount=0;
                        sendLostOverLimitCount=0;
                        isShowSendNetworkUnstable=false;
                    }
                }


            }else if(report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv")){
                // The receive side mirrors the send side using packetsReceived, with its own
                // totals and counters.
                int lost=0,recv=0;
                String type="";
                for (StatsReport.Value value : report.values) {
                    String name = value.name.replace("goog", "");
                    if("mediaType".equals(name)){
                        type=value.value;
                    }
                    if("packetsLost".equals(name)){
                        lost=Integer.parseInt(value.value);
                    }
                    if("packetsReceived".equals(name)){
                        recv=Integer.parseInt(value.value);
                    }
                }

                int packetDiff=0;
                float per=0f;
                if("video".equals(type)){
                    packetDiff=recv-recyTotalBytes;
                    int lostDiff=lost-recyTotalLostBytes;
                    if(packetDiff!=0){
                        per=lostDiff/(packetDiff*1.0f);
                    }
                    recyTotalBytes=recv;
                    recyTotalLostBytes=lost;
                }else if("audio".equals(type)){
                    packetDiff=recv-recyTotalBytesAudio;
                    int lostDiff=lost-recyTotalLostBytesAudio;
                    if(packetDiff!=0){
                        per=lostDiff/(packetDiff*1.0f);
                    }
                    recyTotalBytesAudio=recv;
                    recyTotalLostBytesAudio=lost;
                }

                if(super.stats!=null){
                    if(super.netType==ConnectivityManager.TYPE_WIFI){
                        super.stats.bytesRecvdWifi+=packetDiff*1024;
                    }else {
                        super.stats.bytesRecvdMobile+=packetDiff*1024;
                    }
                }


                if(!"video".equals(type) && !"audio".equals(type) || ("video".equals(type) && super.callType == 1)||
                        ("audio".equals(type) && super.callType == 2)){
                    continue;
                }

                // Bad receive intervals warn about the other side's network, but only while the
                // local send side is not flagged, so the two toasts do not stack. The bad count
                // resets on reaching the limit even when the toast is suppressed.
                if(packetDiff==0 || per>LIMIT_LOST_PER){
                    recyLostOverLimitCount++;
                    if(recyLostOverLimitCount>=LIMIT_COUNT){
                        recyLostOverLimitCount=0;
                        if(!isShowSendNetworkUnstable){
                            isShowRecyNetworkUnstable=true;
                            AndroidUtilities.showToast(LocaleController.getString("VoIPOtherNetworkNotGood", R.string.VoIPOtherNetworkNotGood),5000);
                        }
                    }
                }else {
                    recyLostNotOverLimitCount++;
                    if(recyLostNotOverLimitCount>=LIMIT_COUNT){
                        recyLostNotOverLimitCount=0;
                        recyLostOverLimitCount=0;
                        isShowRecyNetworkUnstable=false;
                    }
                }

            }
        }
    }

    /**
     * Builds a map from stat name to value; a repeated name keeps its last value.
     */
    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    @Override
    public void onPeerConnectionError(final String description) {
        reportError(description);
    }

    /**
     * In state 3 it re-enables local audio, routes audio away from the speaker and switches the
     * floating window. In any state it disables and stops local video.
     */
    public void switchToAudio(final String memberId){
        if(currentState ==3){
            silentSwitch(false);
            setAudioSpeaker(false);
            AndroidUtilities.runOnUIThread(() -> {
                FloatWindowManager.getInstance().switchToAudio();
            });
        }
        if(peerConnectionClient!=null){
            peerConnectionClient.setVideoEnabled(false);
            peerConnectionClient.stopVideoSource();
        }
    }

    /**
     * Disables the local audio track while the flag is true and enables it otherwise.
     */
    public void silentSwitch(boolean isFragMentShow){
        if(peerConnectionClient!=null){
            peerConnectionClient.setAudioEnabled(!isFragMentShow);
        }
    }

    private void setAudioSpeaker(boolean isSpeakerphoneOn) {
        setSpeakerphoneOn(isSpeakerphoneOn);
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Drives the call from server updates; synchronized because updates and the requestCall replay
     * can come from different threads. Updates that arrive before call is set are queued, while
     * null updates and other call ids are ignored. A missing access hash is copied from the
     * current call. The update's type, and whether authKey exists yet, choose the branch.
     */
    public synchronized void onCallUpdated(TLRPC.PhoneCall callUpdated) {
        FileLog.debug("pt-voip-service:onCallUpdated()---> call is " + callUpdated);
        if (call == null) {
            pendingUpdates.add(callUpdated);
            return;
        }
        if (callUpdated == null) {
            return;
        }
        if (callUpdated.id != call.id) {
            if (BuildVars2.LOGS_ENABLED) {
                FileLog.warn("onCallUpdated called with wrong call id (got " + callUpdated.id + ", expected " + call.id + ")");
            }
            return;
        }
        // Some updates carry no access hash; keeping the known one lets later discard and confirm
        // requests address the call.
        if (callUpdated.access_hash == 0) {
            callUpdated.access_hash = call.access_hash;
        }
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.debug("Call updated: " + callUpdated);
            dumpCallObject();
        }
        call = callUpdated;
        if (call instanceof TLRPC.TL_phoneCallDiscarded) {
            FileLog.debug("call discarded, stopping service");
            // Busy: show the busy state, loop the busy tone and run afterSoundRunnable 1500 ms
            // later. Other discard reasons end the call at once. In both cases a rating screen
            // opens when the server asks for one or forceRating is set.
            if (callUpdated.reason instanceof TLRPC.TL_phoneCallDiscardReasonBusy) {
                dispatchStateChanged(STATE_BUSY);
                playingSound = true;
                soundPool.play(spBusyId, 1, 1, 0, -1, 1);
                AndroidUtilities.runOnUIThread(afterSoundRunnable, 1500);
                stopSelf();
            } else {
                callEnded();
            }
            if (call.need_rating || forceRating) {
                startRatingActivity();
            }
        } else if (call instanceof TLRPC.TL_phoneCall && authKey == null) {
            // Callee key completion. The caller's g_a arrives in g_a_or_b and must hash to the
            // g_a_hash that was committed in requestCall and saved in acceptIncomingCall;
            // otherwise the call fails. A caller that receives TL_phoneCall already has authKey
            // and skips this branch.
            if (call.g_a_or_b == null) {
                FileLog.warn("stopping VoIP service, Ga == null");
                callFailed();
                return;
            }
            if (g_a_hash == null || !Arrays.equals(g_a_hash, Utilities.computeSHA256(call.g_a_or_b, 0, call.g_a_or_b.length))) {
                FileLog.warn("stopping VoIP service, Ga hash doesn't match");
                callFailed();
                return;
            }
            g_a = call.g_a_or_b;
            BigInteger g_a = new BigInteger(1, call.g_a_or_b);
            BigInteger p = new BigInteger(1, MessagesController2.getInstance(currentAccount).secretPBytes);

            if (!Utilities.isGoodGaAndGb(g_a, p)) {
                FileLog.warn("stopping VoIP service, bad Ga and Gb (accepting)");
                callFailed();
                return;
            }
            // Shared key = g_a^b mod p, normalized to exactly 256 bytes. A longer value keeps its
            // last 256 bytes, dropping the sign byte; a shorter one is right-aligned with zero
            // padding in front, so a 255-byte result lands at offset 1.
            byte[] authKey = g_a.modPow(new BigInteger(1, dhSecret), p).toByteArray();
            if (authKey.length > 256) {
                byte[] correctedAuth = new byte[256];
                System.arraycopy(authKey, authKey.length - 256, correctedAuth, 0, 256);
                authKey = correctedAuth;
            } else if (authKey.length < 256) {
                byte[] correctedAuth = new byte[256];
                System.arraycopy(authKey, 0, correctedAuth, 256 - authKey.length, authKey.length);
                for (int a = 0; a < 256 - authKey.length; a++) {
                    authKey[a] = 0;
                }
                authKey = correctedAuth;
            }
            // Key fingerprint: the last 8 bytes of SHA-1(authKey), read as a long. The caller
            // computes the same value and sends it in confirmCall.
            byte[] authKeyHash = Utilities.computeSHA1(authKey);
            byte[] authKeyId = new byte[8];
            System.arraycopy(authKeyHash, authKeyHash.length - 8, authKeyId, 0, 8);
            this.authKey = authKey;
            keyFingerprint = Utilities.bytesToLong(authKeyId);
            initiateActualEncryptedCall();
        } else if (call instanceof TLRPC.TL_phoneCallAccepted && authKey == null) {
            processAcceptedCall();
        } else if (currentState == STATE_WAITING && callUpdated.receive_date != 0) {
            dispatchStateChanged(STATE_RINGING);
            FileLog.debug("!!!!!! CALL RECEIVED");
            if (spPlayID != 0) {
                soundPool.stop(spPlayID);
            }
            spPlayID = soundPool.play(spRingbackID, 1, 1, 0, -1, 1);
            if (timeoutRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(timeoutRunnable);
                timeoutRunnable = null;
            }
            AndroidUtilities.runOnUIThread(timeoutRunnable = () -> {
                timeoutRunnable = null;
                declineIncomingCall(3, null);
            }, MessagesController2.getInstance(currentAccount).callRingTimeout);
        }
    }

    /**
     * Runs once the shared key exists, on either side. It cancels the no-answer, incoming and call
     * timers, stops ringing, and starts a connecting timeout of RECONNECT_TIME_MS/2 = 15 000 ms
     * that fails the call through disconnect(TYPE_FAIL). A callee registers in the signaling room,
     * or defers that to onConnectedToRoom, and then the both-connected check runs.
     */
    private void initiateActualEncryptedCall() {
        FileLogHelper.appendAndLog(new StringBuilder("pt-voip-service:initiateActualEncryptedCall() -> isOutgoing = "), isOutgoing);
        if(timeoutRunnable!=null){
            AndroidUtilities.cancelRunOnUIThread(timeoutRunnable);
            timeoutRunnable = null;
        }

        if(incomingTimeoutRunnable!=null){
            AndroidUtilities.cancelRunOnUIThread(incomingTimeoutRunnable);
            incomingTimeoutRunnable = null;
        }
        if(listener!=null){
            listener.onConnecting();
        }

        stopRingWhenConnecting();
        if(callTimeoutRunnable!=null){
            AndroidUtilities.cancelRunOnUIThread(callTimeoutRunnable);
            callTimeoutRunnable = null;
        }
        //start connecting timeout
        if(callConnectingTimeoutRunnable!=null){
            AndroidUtilities.cancelRunOnUIThread(callConnectingTimeoutRunnable);
            callConnectingTimeoutRunnable = null;
        }
        AndroidUtilities.runOnUIThread(callConnectingTimeoutRunnable = () -> {
            callConnectingTimeoutRunnable = null;
            AndroidUtilities.showToast(LocaleController.getString("VoIPNetworkErrAndBreak", R.string.VoIPNetworkErrAndBreak));
            disconnect(TYPE_FAIL);
        }, RECONNECT_TIME_MS/2);

        if(!isOutgoing){
            if(VoIPService.getSharedInstance()!=null && VoIPService.getSharedInstance().getAppRtcClient()!=null){
                if(outgoingJoinedRoom){
                    VoIPService.getSharedInstance().getAppRtcClient().register();
                }else {
                    outgoingShouldRegister=true;
                }
            }
        }

        isShowConnecting = true;
        dealImAndRoomServerBothConnected();
    }

    /**
     * Caller side after the callee accepted. It derives the same 256-byte key and fingerprint as
     * the callee from g_b and sends phone.confirmCall with the full g_a, so the callee can check
     * it against the earlier hash. The confirmed call object then starts the encrypted call; an
     * error fails the call.
     */
    private void processAcceptedCall() {
        dispatchStateChanged(STATE_EXCHANGING_KEYS);
        BigInteger p = new BigInteger(1, MessagesController2.getInstance(currentAccount).secretPBytes);
        BigInteger i_authKey = new BigInteger(1, call.g_b);

        if (!Utilities.isGoodGaAndGb(i_authKey, p)) {
            FileLog.warn("stopping VoIP service, bad Ga and Gb");
            callFailed();
            return;
        }
        i_authKey = i_authKey.modPow(new BigInteger(1, dhSecret), p);

        byte[] authKey = i_authKey.toByteArray();
        if (authKey.length > 256) {
            byte[] correctedAuth = new byte[256];
            System.arraycopy(authKey, authKey.length - 256, correctedAuth, 0, 256);
            authKey = correctedAuth;
        } else if (authKey.length < 256) {
            byte[] correctedAuth = new byte[256];
            System.arraycopy(authKey, 0, correctedAuth, 256 - authKey.length, authKey.length);
            for (int a = 0; a < 256 - authKey.length; a++) {
                authKey[a] = 0;
            }
            authKey = correctedAuth;
        }
        byte[] authKeyHash = Utilities.computeSHA1(authKey);
        byte[] authKeyId = new byte[8];
        System.arraycopy(authKeyHash, authKeyHash.length - 8, authKeyId, 0, 8);
        byte[] authKeyInt = authKey;
        long fingerprint = Utilities.bytesToLong(authKeyId);
        this.authKey = authKeyInt;
        keyFingerprint = fingerprint;

        TLRPC.TL_phone_confirmCall req = new TLRPC.TL_phone_confirmCall();
        req.g_a = g_a;
        req.key_fingerprint = fingerprint;
        req.peer = new TLRPC.TL_inputPhoneCall();
        req.peer.id = call.id;
        req.peer.access_hash = call.access_hash;
        req.protocol = new TLRPC.TL_phoneCallProtocol();
        req.protocol.max_layer = CALL_MAX_LAYER;
        req.protocol.min_layer = CALL_MIN_LAYER;
        req.protocol.udp_reflector = true;
        req.protocol.udp_p2p = true;

        ConnectionsManager.getInstance(currentAccount).sendRequest(req, new RequestDelegate() {
            @Override
            public void onComplete(final TLObject response, final TLRPC.RpcError error) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callFailed();
                        } else {
                            call = ((TLRPC.TL_phone_phoneCall) response).phone_call;
                            initiateActualEncryptedCall();
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs every public field of the call through reflection; a failing field access is logged and
     * ends the dump.
     */
    private void dumpCallObject() {
        try {
            for (Field f : TLRPC.PhoneCall.class.getFields()) {
                FileLog.debug(f.getName() + " = " + f.get(call));
            }
        } catch (Exception e) {
            FileLog.error(e);
        }
    }

    /**
     * 0 while no call object exists, as during the outgoing DH request.
     */
    @Override
    protected long getCallID() {
        return call != null ? call.id : 0;
    }

    /**
     * Callee side of the key exchange. It stops ringing, prepares audio, fetches the DH config and
     * picks a random b. It stores the caller's g_a_hash for the later check in onCallUpdated and
     * sends phone.acceptCall with g^b mod p. The key is derived only when the caller's
     * confirmation arrives as a TL_phoneCall update.
     */
    @Override
    public void acceptIncomingCall() {
        stopRinging();
        showNotification();
        configureDeviceForCall();
        startConnectingSound();
        dispatchStateChanged(STATE_EXCHANGING_KEYS);
        TLRPC.TL_messages_getDhConfig req = new TLRPC.TL_messages_getDhConfig();
        req.random_length = 256;
        req.version = MessagesController2.getInstance(currentAccount).secretVersion;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response1, error1) -> {
            if (error1 == null) {
                TLRPC.messages_DhConfig res = (TLRPC.messages_DhConfig) response1;
                if (response1 instanceof TLRPC.TL_messages_dhConfig) {
                    if (!Utilities.isGoodPrime(res.p, res.g)) {
                        FileLog.error( "stopping VoIP service, bad prime");
                        callFailed();
                        return;
                    }
                    MessagesController2.getInstance(currentAccount).secretPBytes = res.p;
                    MessagesController2.getInstance(currentAccount).secretG = res.g;
                    MessagesController2.getInstance(currentAccount).secretVersion = res.version;
                    MessagesController2.getInstance(currentAccount).saveSecretParams(MessagesController2.getInstance(currentAccount).secretVersion, MessagesController2.getInstance(currentAccount).secretG, MessagesController2.getInstance(currentAccount).secretPBytes);
                }
                byte[] salt = new byte[256];
                for (int a = 0; a < 256; a++) {
                    // Same mixing as on the caller side: each exponent byte is a local random byte
                    // XORed with the server's random byte at the same index.
                    salt[a] = (byte) ((byte) (Utilities.random.nextDouble() * 256) ^ res.random[a]);
                }
                dhSecret = salt;
                BigInteger i_g_b = BigInteger.valueOf(MessagesController2.getInstance(currentAccount).secretG);
                i_g_b = i_g_b.modPow(new BigInteger(1, salt), new BigInteger(1, MessagesController2.getInstance(currentAccount).secretPBytes));
                // The caller's commitment from the incoming call; onCallUpdated later compares it
                // with the hash of g_a_or_b.
                g_a_hash = call.g_a_hash;

                byte[] g_b = i_g_b.toByteArray();
                // A 257-byte toByteArray result carries a sign byte, which copying from index 1
                // drops.
                if (g_b.length > 256) {
                    byte[] correctedAuth = new byte[256];
                    System.arraycopy(g_b, 1, correctedAuth, 0, 256);
                    g_b = correctedAuth;
                }

                TLRPC.TL_phone_acceptCall req1 = new TLRPC.TL_phone_acceptCall();
                req1.g_b = g_b;
                req1.peer = new TLRPC.TL_inputPhoneCall();
                req1.peer.id = call.id;
                req1.peer.access_hash = call.access_hash;
                req1.protocol = new TLRPC.TL_phoneCallProtocol();
                req1.protocol.udp_reflector = true;
                req1.protocol.udp_p2p = true;
                req1.protocol.min_layer = CALL_MIN_LAYER;
                req1.protocol.max_layer = CALL_MAX_LAYER;
                ConnectionsManager.getInstance(currentAccount).sendRequestWithFlags(req1, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (error == null) {
                        FileLog.warn("accept call ok! " + response);
                        call = ((TLRPC.TL_phone_phoneCall) response).phone_call;
                        // A discarded call in the accept response ends the service through the
                        // normal update path.
                        if (call instanceof TLRPC.TL_phoneCallDiscarded) {
                            onCallUpdated(call);
                        }
                    } else {
                        FileLog.error("Error on phone.acceptCall: " + error);
                        callFailed();
                    }
                }), 2);
            } else {
                callFailed();
            }
        });
    }

    /**
     * Discards a known call on the server with a disconnect reason and the elapsed duration in
     * seconds, without waiting for the reply. It then runs the base failure handling with the
     * given code.
     */
    @Override
    protected void callFailed(int errorCode) {
        if (call != null) {
            FileLog.debug("Discarding failed call");
            TLRPC.TL_phone_discardCall req = new TLRPC.TL_phone_discardCall();
            req.video_call = isVideoCall;
            req.peer = new TLRPC.TL_inputPhoneCall();
            req.peer.access_hash = call.access_hash;
            req.peer.id = call.id;
            // getCallDuration is in milliseconds; for example, 65 400 ms sends 65.
            req.duration = (int) (getCallDuration() / 1000);
            req.connection_id = 0;
            req.reason = new TLRPC.TL_phoneCallDiscardReasonDisconnect();
            ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
                if (error != null) {
                    FileLog.error("error on phone.discardCall: " + error);
                } else {
                    FileLog.debug("phone.discardCall " + response);
                }
            });
        }
        super.callFailed(errorCode);
    }

    /**
     * A plain decline uses reason 5, which is sent as TL_phoneCallDiscardReasonDeclined.
     */
    @Override
    public void declineIncomingCall() {
        declineIncomingCall(5, null);
    }


    /**
     * Single exit for ending a call. Reason codes: 2 disconnect, 3 missed, 4 busy, 5 declined, 6
     * cancelled, and any other value hangup. Runnable b runs when the UI may proceed. Calls made
     * while hanging up or in state 11 return at once, so repeated hang-ups send one request.
     */
    @Override
    public void declineIncomingCall(int reason, final Runnable b) {
        // During the outgoing request: if the 2000 ms start has not fired yet, it is cancelled and
        // the call ends locally. Otherwise endCallAfterRequest is set, so the requestCall response
        // hangs up once the call exists.
        if (currentState == STATE_REQUESTING) {
            if (delayedStartOutgoingCall != null) {
                AndroidUtilities.cancelRunOnUIThread(delayedStartOutgoingCall);
                callEnded();
            } else {
                dispatchStateChanged(STATE_HANGING_UP);
                endCallAfterRequest = true;
            }
            return;
        }
        if (currentState == STATE_HANGING_UP || currentState == 11) {
            return;
        }
        dispatchStateChanged(STATE_HANGING_UP);
        // With no call object yet, the call ends locally and the pending getDhConfig request is
        // cancelled through callReqId.
        if (call == null) {
            if (b != null) {
                b.run();
            }
            callEnded();
            if (callReqId != 0) {
                ConnectionsManager.getInstance(currentAccount).cancelRequest(callReqId, false);
                callReqId = 0;
            }
            return;
        }
        TLRPC.TL_phone_discardCall req = new TLRPC.TL_phone_discardCall();
        req.video_call = isVideoCall;
        req.peer = new TLRPC.TL_inputPhoneCall();
        req.peer.access_hash = call.access_hash;
        req.peer.id = call.id;
        req.duration = (int) (getCallDuration() / 1000);
        req.connection_id = 0;
        switch (reason) {
            case 2:
                req.reason = new TLRPC.TL_phoneCallDiscardReasonDisconnect();
                break;
            case 3:
                req.reason = new TLRPC.TL_phoneCallDiscardReasonMissed();
                break;
            case 4:
                req.reason = new TLRPC.TL_phoneCallDiscardReasonBusy();
                break;
            case 5:
                req.reason=new TLRPC.TL_phoneCallDiscardReasonDeclined();
                break;
            case 6:
                req.reason=new TLRPC.TL_phoneCallDiscardReasonCancelled();
                break;
            default:
                req.reason = new TLRPC.TL_phoneCallDiscardReasonHangup();
                break;
        }
        // When the connection state is not 3, the UI ends at once. When it is 3, ending waits for
        // the discard response or for hangup_ui_timeout seconds from the server config (5.0 by
        // default, so 5000 ms). alreadyRun keeps the timed runnable from running twice.
        final boolean configurated = ConnectionsManager.getInstance(currentAccount).getConnectionState()!=3;
        Runnable r;
        if(configurated){
            if (b != null) {
                b.run();
            }
            callEnded();
            r=null;
        }else{
            r=new Runnable(){

                private boolean alreadyRun=false;
                @Override
                public void run() {

                    if(alreadyRun){
                        return;
                    }
                    alreadyRun = true;
                    if (b != null) {
                        b.run();
                    }
                    callEnded();
                }
            };
            AndroidUtilities.runOnUIThread(r, (int) (VoIPServerConfig.getDouble("hangup_ui_timeout", 5.0) * 1000));
        }
        final boolean legacyProtocol = !configurated;
        final Runnable finalR = r;
        // A successful discard can return Updates, which are processed so local state follows the
        // server. When the timed runnable was scheduled, the response cancels it and runs b.
        ConnectionsManager.getInstance(currentAccount).sendRequestWithFlags(req, (response, error) -> {
            if (error != null) {
                FileLog.error("error on phone.discardCall: " + error);
            } else {
                if (response instanceof TLRPC.Updates) {
                    TLRPC.Updates updates = (TLRPC.Updates) response;
                    MessagesController2.getInstance(currentAccount).processUpdates(updates, false);
                }
                FileLog.debug("phone.discardCall " + response);
            }
            if (legacyProtocol) {
                AndroidUtilities.cancelRunOnUIThread(finalR);
                if (b != null) {
                    b.run();
                }
            }
        }, 2);
    }

    /**
     * Ongoing-call notification showing the peer's name and small photo; it opens the call
     * activity.
     */
    @Override
    protected void showNotification() {
        String displayName = ContactsController.formatName(user.first_name, user.last_name);
        TLRPC.UserProfilePhoto photo = user.photo;
        showNotification(displayName, photo != null ? photo.photo_small : null,
                (Class<? extends Activity>) (Class) VoIPActivity.class);
    }

    /**
     * save true returns the resource default without reading preferences. false reads the
     * preference named by keyId, with that default.
     */
    private String sharedPrefGetString(int keyId, String extraKey, int defaultId, boolean save) {
        String defaultValue = getString(defaultId);
        if (save) {
            return defaultValue;
        } else {
            String key = getString(keyId);
            return sharedPref.getString(key, defaultValue);
        }
    }

    /**
     * The default resource string is parsed with Boolean.parseBoolean, so anything other than
     * "true" (ignoring case) gives false.
     */
    public boolean sharedPrefGetBoolean(int keyId, String extraKey, int defaultId, boolean save) {
        boolean defaultValue = Boolean.parseBoolean(getString(defaultId));
        if (save) {
            return defaultValue;
        } else {
            String key = getString(keyId);
            return sharedPref.getBoolean(key, defaultValue);
        }
    }

    @Nullable
    public PeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }

    @Nullable
    public org.appspot.apprtc.AppRTCClient getAppRtcClient() {
        return appRtcClient;
    }

    public List<VideoSink> getRemoteSinks() {
        return remoteSinks;
    }

    public ProxyVideoSink getLocalProxyVideoSink() {
        return localProxyVideoSink;
    }

    /**
     * Reflects the DTLS link, not the call state.
     */
    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return currentState == 2 || currentState == 3 || currentState == 5;
    }

    /**
     * True in the four states before a call is answered or confirmed: waiting, requesting, ringing
     * and waiting incoming.
     */
    public boolean isHangup() {
        return currentState == STATE_WAITING || currentState == STATE_REQUESTING || currentState == STATE_RINGING || currentState == STATE_WAITING_INCOMING;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }

    public boolean isSwappedFeeds() {
        return isSwappedFeeds;
    }

    public void setSwappedFeeds(boolean swappedFeeds) {
        isSwappedFeeds = swappedFeeds;
    }

    public void setRoomConnectListener(VoIPBaseService.RoomConnectListener listener) {
        this.listener = listener;
    }


    /**
     * Needs rootEglBase to exist. onConnectedToRoomInternal posts this 300 ms after creating the
     * client, so the window receives that client.
     */
    public void setFloatingWindowCallType(){
        boolean videoStatus=callType==2;
        FloatWindowManager.getInstance().setup(videoStatus,rootEglBase.getEglBaseContext(),peerConnectionClient);
        if(callType==2){
            FloatWindowManager.getInstance().setFeeds(isSwappedFeeds,localCameraIsFront);
        }
    }


    /**
     * Detaches this service before destroying the floating window.
     */
    private void releaseFloatingWindow(){
        FloatWindowManager.getInstance().detach(this);
        FloatWindowManager.getInstance().destroy();
    }


    /**
     * endCurrentCall ends the call. On a screen change, ringing stops when the screen turns off,
     * and a video call pauses or resumes local video according to shouldStopVideoTrack. After a
     * resume, currentSendFps is set to 15 so the next camera check does not read the old 0 as a
     * stalled camera.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.endCurrentCall) {
            callEnded();
        }

        if(id == NotificationCenter.screenStateChanged){
            FileLog.debug("pt-voip-service:screenStateChanged");
            if(!ApplicationLoader.isScreenOn){
                stopRinging();
            }
            if(super.callType==2){
                AndroidUtilities.runOnUIThread(() -> {
                    if(shouldStopVideoTrack()){
                        openOrCloseCamera(false);
                        if(peerConnectionClient!=null){
                            peerConnectionClient.stopVideoSource();
                        }
                    }else {
                        openOrCloseCamera(true);
                        if(peerConnectionClient!=null){
                            peerConnectionClient.startVideoSource();
                        }
                        currentSendFps=15;
                    }

                });

            }
        }

    }

    /**
     * A cellular call going off-hook ends this one. Active calls and outgoing calls hang up, and a
     * not-yet-active outgoing call first cancels its call timer. An incoming call that is not yet
     * active is declined with reason 5.
     */
    @Override
    public void onPhoneOffHook() {
        if (isOutgoing) {
            if (currentState == 3) {
                hangUp();
            } else {
                if (callTimeoutRunnable != null) {
                    AndroidUtilities.cancelRunOnUIThread(callTimeoutRunnable);
                    callTimeoutRunnable = null;
                    hangUp();
                } else {
                    hangUp();
                }
            }
        } else {
            if (currentState == 3) {
                hangUp();
            } else {
                declineIncomingCall(5, null);
            }
        }
    }

    /**
     * Reason 6 (cancelled) while ringing, while exchanging keys, or when an outgoing call is still
     * waiting or requesting; otherwise 1, sent as hangup. && binds tighter, so isOutgoing applies
     * only to the waiting and requesting tests, and an incoming call in STATE_WAITING gives 1.
     */
    @Override
    public void hangUp() {
        declineIncomingCall(currentState == STATE_RINGING || currentState == STATE_EXCHANGING_KEYS || (currentState == STATE_WAITING || currentState == STATE_REQUESTING) && isOutgoing ? 6 : 1, null);
    }

    /**
     * Same reason choice as hangUp; it also marks the hang-up as local and passes onDone, which
     * runs when the UI may continue.
     */
    public void hangUp(Runnable onDone) {
        hangupByMe=true;
        declineIncomingCall(currentState == STATE_RINGING || currentState == STATE_EXCHANGING_KEYS || (currentState == STATE_WAITING || currentState == STATE_REQUESTING) && isOutgoing ? 6 : 1, onDone);
    }

    @RequiresApi(21)
    private void startScreenCapture() {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getApplication().getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
    }


    public void setLocalCameraIsFront(boolean localCameraIsFront) {
        this.localCameraIsFront = localCameraIsFront;
    }

    public boolean isLocalCameraIsFront() {
        return localCameraIsFront;
    }

    public boolean isHangupByMe() {
        return hangupByMe;
    }

    public void setHangupByMe(boolean hangupByMe) {
        this.hangupByMe = hangupByMe;
    }

    public void setMyCameraClose(boolean myCameraClose) {
        this.myCameraClose = myCameraClose;
    }

    public void setOtherSideCameraClose(boolean otherSideCameraClose) {
        this.otherSideCameraClose = otherSideCameraClose;
    }

    public boolean isMyCameraClose() {
        return myCameraClose;
    }

    public boolean isOtherSideCameraClose() {
        return otherSideCameraClose;
    }

    public boolean isShouldRestoreParams() {
        return shouldRestoreParams;
    }

    public void setShouldRestoreParams(boolean shouldRestoreParams) {
        this.shouldRestoreParams = shouldRestoreParams;
    }

    public void setShouldRestoreCamera(boolean shouldRestoreCamera) {
        this.shouldRestoreCamera = shouldRestoreCamera;
    }

    /**
     * Video pauses only when the screen is locked or off and the call UI is in the background;
     * either condition alone keeps it running.
     */
    private boolean shouldStopVideoTrack(){
        return isLockedOrBlackScreen() && isBackground();
    }

    private boolean isBackground(){
       return CallOverlayManager.getInstance().isBackground();
    }

    private boolean isLockedOrBlackScreen(){
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode() || !ApplicationLoader.isScreenOn;
    }

    /**
     * Timer.cancel ends the timer thread, and a cancelled timer cannot be scheduled again, so both
     * fields are set to null and the scheduling code checks for null.
     */
    private void stopCameraCheckTimer() {
        if (cameraCheckTimer != null) {
            cameraCheckTimer.cancel();
            cameraCheckTimer = null;
        }
        if (cameraCheckTimerTask != null) {
            cameraCheckTimerTask.cancel();
            cameraCheckTimerTask = null;
        }
    }


    public void setCloseCameraByUser(boolean closeCameraByUser) {
        this.closeCameraByUser = closeCameraByUser;
    }

    public boolean isCloseCameraByUser() {
        return closeCameraByUser;
    }


    public TLRPC.PhoneCall getCall() {
        return call;
    }

    public TLRPC.User getCallUser() {
        return user;
    }


    /**
     * The 256-byte shared key; null until the key exchange completes.
     */
    public byte[] getEncryptionKey() {
        return authKey;
    }

    /**
     * The caller's public value, held on either side once it is known.
     */
    public byte[] getGA() {
        return g_a;
    }


    /**
     * A headset button release answers a ringing incoming call; in other states it is passed to
     * every state listener.
     */
    void onMediaButtonEvent(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            if (ev.getAction() == KeyEvent.ACTION_UP) {
                if (currentState == STATE_WAITING_INCOMING) {
                    acceptIncomingCall();
                } else {
                    for (VoIPBaseService.VoIPStateListener l : stateListeners) {
                        l.onMediaButtonPressed();
                    }
                }
            }
        }
    }


    /**
     * Acts only while an incoming call rings. A visible call UI removes the foreground
     * notification. When the UI is hidden, the notification comes back if the device is unlocked;
     * if it is locked, the call activity is relaunched after 500 ms.
     */
    public void onUIForegroundStateChanged(boolean isForeground) {
        if (currentState == STATE_WAITING_INCOMING) {
            if (isForeground) {
                stopForeground(true);
            } else {
                KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (!km.inKeyguardRestrictedInputMode()) {
                    showIncomingNotification();
                } else {
                    AndroidUtilities.runOnUIThread(() -> {
                        Intent intent1 = new Intent(VoIPService.this, VoIPActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            ShadowPendingIntent.getActivity(VoIPService.this, 0, intent1, PendingIntent.FLAG_MUTABLE).send();
                        } catch (PendingIntent.CanceledException e) {
                            FileLog.error("error restarting activity", e);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Applies the cached server call config right away ("{}" when absent). It refreshes the config
     * with phone.getCallConfig when the cache is older than 86 400 000 ms (one day), then applies
     * the new JSON and saves it with the current time. A failed refresh keeps the cached config.
     */
    @Override
    protected void updateServerConfig() {
        final SharedPreferences preferences = getSharedPreferences("mainconfig", MODE_PRIVATE);
        VoIPServerConfig.setConfig(preferences.getString("voip_server_config", "{}"));
        if (System.currentTimeMillis() - preferences.getLong("voip_server_config_updated", 0) > 86400000L) {
            ConnectionsManager.getInstance(currentAccount).sendRequest(new TLRPC.TL_phone_getCallConfig(), (response, error) -> {
                if (error == null) {
                    String data = ((TLRPC.TL_dataJSON) response).data;
                    VoIPServerConfig.setConfig(data);
                    preferences.edit().putString("voip_server_config", data)
                            .putLong("voip_server_config_updated", System.currentTimeMillis()).apply();
                }
            });
        }
    }

}
