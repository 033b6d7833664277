package org.welnovel.messenger.voip;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;

import java.util.ArrayList;

import org.appspot.apprtc.AppRTCAudioManager;
import org.webrtc.StatsReport;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UnreadCounter;
import org.welnovel.tgnet.TLRPC;

import hppz.izmzo.tezssysh.R;

/**
 * The state a call service keeps and the steps common to calls: the call's state and who listens
 * to it (the call screen, the floating call view), the ringtone and the call's sounds, the device's
 * audio and network set-up, the ongoing notification, and the call's end or failure.
 */
public abstract class VoIPBaseService extends Service {

    public static final int STATE_ESTABLISHED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_ENDED = 11;

    public static VoIPBaseService sharedInstance;

    /** Follows a call's state. */
    public interface VoIPStateListener {
        void onCallStateChanged(int state);

        void onParticipantsChanged(int count);

        void onUpdate();

        default void onMediaButtonPressed() {
        }
    }

    /** The call screen, told of the room connection's events. */
    public interface RoomConnectListener {
        void onConnecting();

        void onPeerConnectionCreated();

        void onLocalVideoToggled(boolean on);

        void onStatsReport(StatsReport[] reports);

        void onSwitchToAudio(String memberId);

        void onVideoStateMessage(String method, String memberId);
    }

    /** Bytes the call sent and received, by network type. */
    public static class Stats {
        public long bytesSentWifi;
        public long bytesSentMobile;
        public long bytesRecvdWifi;
        public long bytesRecvdMobile;
    }

    protected int currentAccount = -1;
    protected int currentState;
    protected boolean isOutgoing;
    protected int callType;
    protected boolean isVideoCall;
    protected boolean isFromNotifyAccept;
    protected RoomConnectListener listener;
    protected final ArrayList<VoIPStateListener> stateListeners = new ArrayList<>();
    protected final Stats stats = new Stats();

    protected MediaPlayer ringtonePlayer;
    protected Vibrator vibrator;
    protected SoundPool soundPool;
    protected int spPlayID;
    protected int spConnectingId;
    protected int spRingbackID;
    protected int spFailedID;
    protected int spEndId;
    protected int spBusyId;
    protected boolean playingSound;
    protected AppRTCAudioManager audioManager;
    protected BluetoothAdapter btAdapter;
    /** The network the call runs on (a ConnectivityManager type), for the statistics. */
    protected int netType = -1;

    protected Runnable timeoutRunnable;
    protected Runnable callTimeoutRunnable;
    protected Runnable callConnectingTimeoutRunnable;
    protected Runnable incomingTimeoutRunnable;
    protected final Runnable afterSoundRunnable = () -> {
        playingSound = false;
        if (soundPool != null) {
            soundPool.release();
        }
    };

    private long callStartTime;

    protected abstract long getCallID();

    public abstract void acceptIncomingCall();

    public abstract void declineIncomingCall();

    public abstract void declineIncomingCall(int reason, Runnable onDone);

    public abstract void hangUp();

    public abstract void onPhoneOffHook();

    protected abstract void showNotification();

    protected abstract void updateServerConfig();

    public int getCallState() {
        return currentState;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    /** Milliseconds since the call was established, 0 before. */
    public long getCallDuration() {
        return callStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - callStartTime;
    }

    /** Adds a listener and tells it the current state. */
    public void registerStateListener(VoIPStateListener l) {
        if (!stateListeners.contains(l)) {
            stateListeners.add(l);
            l.onCallStateChanged(currentState);
        }
    }

    public void unregisterStateListener(VoIPStateListener l) {
        stateListeners.remove(l);
    }

    protected void dispatchStateChanged(int state) {
        currentState = state;
        if (state == STATE_ESTABLISHED && callStartTime == 0) {
            callStartTime = SystemClock.elapsedRealtime();
        }
        for (VoIPStateListener l : new ArrayList<>(stateListeners)) {
            l.onCallStateChanged(state);
        }
    }

    /** The media connection's state (3: established): the connecting sound stops there. */
    protected void onConnectionStateChanged(int newState) {
        if (newState == STATE_ESTABLISHED) {
            stopRingWhenConnecting();
        }
        dispatchStateChanged(newState);
    }

    protected void initializeAccountRelatedThings() {
        updateServerConfig();
    }

    /** The device is set for a call: its audio goes to the call. */
    protected void configureDeviceForCall() {
        if (audioManager == null) {
            audioManager = new AppRTCAudioManager(this);
        }
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        netType = info != null ? info.getType() : -1;
    }

    protected void setSpeakerphoneOn(boolean on) {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    /** Brings the app forward for an incoming call. */
    protected void startUpApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            try {
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignore) {
            }
        }
    }

    public void stopRinging() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /** The ringback or ringtone stops once the call connects. */
    protected void stopRingWhenConnecting() {
        if (spPlayID != 0 && soundPool != null) {
            soundPool.stop(spPlayID);
            spPlayID = 0;
        }
        stopRinging();
    }

    /** The ongoing notification of a call with the named user; a tap opens the call screen. */
    protected void showNotification(String name, TLRPC.FileLocation photo, Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, UnreadCounter.callChannelId) : new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UnreadCounter.createCallChannel();
        }
        builder.setContentTitle(getString(R.string.VoipOutgoingCall))
                .setContentText(name)
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        startForeground(201, builder.build());
    }

    /** The call ended: listeners are told, the end sound plays, the service stops. */
    protected void callEnded() {
        dispatchStateChanged(STATE_ENDED);
        stopRingWhenConnecting();
        if (soundPool != null && !playingSound) {
            playingSound = true;
            soundPool.play(spEndId, 1, 1, 0, 0, 1);
            AndroidUtilities.runOnUIThread(afterSoundRunnable, 700);
        }
        stopSelf();
    }

    protected void callFailed() {
        callFailed(0);
    }

    /** The call failed (a negative code: refused by the server's rules): listeners are told, the service stops. */
    protected void callFailed(int errorCode) {
        dispatchStateChanged(STATE_FAILED);
        stopRingWhenConnecting();
        if (soundPool != null && !playingSound) {
            playingSound = true;
            soundPool.play(spFailedID, 1, 1, 0, 0, 1);
            AndroidUtilities.runOnUIThread(afterSoundRunnable, 1000);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopRinging();
        if (sharedInstance == this) {
            sharedInstance = null;
        }
        stateListeners.clear();
        super.onDestroy();
    }
}
