package org.appspot.apprtc;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * Stand-in for the call library's peer connection client (its names as the app calls them; no media
 * engine runs here): X/T make an offer or answer and a local ICE candidate, W0/N take the other
 * side's description and candidates, and once both descriptions and a remote candidate are in it
 * reports the connection. Tracks, camera, audio and bitrate are kept as flags; no frames flow.
 */
public class i0_2 implements PeerClient {

    /** What the peer connection tells the call. */
    public interface g_2 {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /** The call's media settings: a = video call, g = the video's maximum bitrate. */
    public static class h_2 {
        public final boolean a;
        public final int g;

        public h_2(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth, int videoHeight,
                   int videoFps, int videoMaxBitrate, String videoCodec, boolean videoCodecHwAcceleration,
                   boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec, boolean noAudioProcessing,
                   boolean aecDump, boolean saveInputAudioToFile, boolean useOpenSLES, boolean disableBuiltInAEC,
                   boolean disableBuiltInAGC, boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                   boolean enableRtcEventLog, boolean dataChannelEnabled, Object dataChannelParameters) {
            this.a = videoCallEnabled;
            this.g = videoMaxBitrate;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final g_2 events;
    private final h_2 parameters;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean remoteCandidate;
    private boolean connected;
    private boolean closed;
    private boolean videoSourceOn;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private int videoMaxBitrate;
    private VideoSink localSink;
    private VideoSink remoteSink;

    public i0_2(Context context, EglBase eglBase, h_2 parameters, g_2 events) {
        this.parameters = parameters;
        this.events = events;
        videoSourceOn = parameters.a;
    }

    /** Creates the factory. */
    public void a0(PeerConnectionFactory.Options options) {
    }

    /** Creates the peer connection with the local and remote video sinks and the camera. */
    public void Y(VideoSink local, List<VideoSink> remotes, VideoCapturer capturer, d_2.c_2 signaling) {
        localSink = local;
        remoteSink = remotes != null && !remotes.isEmpty() ? remotes.get(0) : null;
    }

    /** Creates the offer. */
    public void X() {
        describe(SessionDescription.Type.OFFER);
    }

    /** Creates the answer. */
    public void T() {
        describe(SessionDescription.Type.ANSWER);
    }

    private void describe(SessionDescription.Type type) {
        executor.execute(() -> {
            localDescription = new SessionDescription(type, "v=0\r\ns=-\r\nm=audio 9 RTP/SAVPF 111\r\n"
                    + (parameters.a ? "m=video 9 RTP/SAVPF 96\r\n" : ""));
            events.onLocalDescription(localDescription);
            events.onIceCandidate(new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            checkConnected();
        });
    }

    /** The other side's description. */
    public void W0(SessionDescription sdp) {
        executor.execute(() -> {
            remoteDescription = sdp;
            checkConnected();
        });
    }

    /** The other side's description, once set. */
    public SessionDescription l0() {
        return remoteDescription;
    }

    /** A candidate of the other side. */
    public void N(IceCandidate candidate) {
        executor.execute(() -> {
            remoteCandidate = true;
            checkConnected();
        });
    }

    public void R0(IceCandidate[] candidates) {
    }

    private void checkConnected() {
        if (!connected && !closed && localDescription != null && remoteDescription != null && remoteCandidate) {
            connected = true;
            events.onIceConnected();
            events.onConnected();
        }
    }

    /** The local video track's state. */
    public MediaStreamTrack.State k0() {
        return videoSourceOn && videoEnabled ? MediaStreamTrack.State.LIVE : MediaStreamTrack.State.ENDED;
    }

    /** Whether the connection was closed. */
    public boolean r0() {
        return closed;
    }

    /** Starts the camera. */
    public void b1() {
        videoSourceOn = true;
    }

    /** Stops the camera. */
    public void c1() {
        videoSourceOn = false;
    }

    /** Local video on or off. */
    public void V0(boolean enable) {
        videoEnabled = enable;
    }

    /** Video sending on or off (off when the call became a voice call). */
    public void Z0(boolean enable) {
        videoEnabled = enable;
    }

    /** Local audio on or off. */
    public void U0(boolean enable) {
        audioEnabled = enable;
    }

    public void a1(int maxBitrateKbps) {
        videoMaxBitrate = maxBitrateKbps;
    }

    /** Statistics on or off, every periodMs; no media flows here, so no report is made. */
    public void g0(boolean enable, int periodMs) {
    }

    /** Closes the connection. */
    public void R() {
        executor.execute(() -> {
            closed = true;
            events.onPeerConnectionClosed();
        });
        executor.shutdown();
    }

    @Override
    public void setLocalSink(VideoSink sink) {
        localSink = sink;
    }

    @Override
    public void setRemoteSink(VideoSink sink) {
        remoteSink = sink;
    }

}
