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
 * Stand-in for the call library's peer connection client (no media engine runs here): createOffer/
 * createAnswer make an offer or answer and a local ICE candidate, setRemoteDescription/addRemoteIceCandidate
 * take the other side's description and candidates, and once both descriptions and a remote candidate are in
 * it reports the connection. Tracks, camera, audio and bitrate are kept as flags; no frames flow.
 */
public class PeerConnectionClient implements PeerClient {

    /** What the peer connection tells the call. */
    public interface PeerConnectionEvents {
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

    /** The call's media settings: whether it is a video call, the video's maximum bitrate. */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final int videoMaxBitrate;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth, int videoHeight,
                   int videoFps, int videoMaxBitrate, String videoCodec, boolean videoCodecHwAcceleration,
                   boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec, boolean noAudioProcessing,
                   boolean aecDump, boolean saveInputAudioToFile, boolean useOpenSLES, boolean disableBuiltInAEC,
                   boolean disableBuiltInAGC, boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                   boolean enableRtcEventLog, boolean dataChannelEnabled, Object dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoMaxBitrate = videoMaxBitrate;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final PeerConnectionEvents events;
    private final PeerConnectionParameters parameters;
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

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters parameters, PeerConnectionEvents events) {
        this.parameters = parameters;
        this.events = events;
        videoSourceOn = parameters.videoCallEnabled;
    }

    /** Creates the factory. */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
    }

    /** Creates the peer connection with the local and remote video sinks and the camera. */
    public void createPeerConnection(VideoSink local, List<VideoSink> remotes, VideoCapturer capturer, AppRTCClient.SignalingParameters signaling) {
        localSink = local;
        remoteSink = remotes != null && !remotes.isEmpty() ? remotes.get(0) : null;
    }

    /** Creates the offer. */
    public void createOffer() {
        describe(SessionDescription.Type.OFFER);
    }

    /** Creates the answer. */
    public void createAnswer() {
        describe(SessionDescription.Type.ANSWER);
    }

    private void describe(SessionDescription.Type type) {
        executor.execute(() -> {
            localDescription = new SessionDescription(type, "v=0\r\ns=-\r\nm=audio 9 RTP/SAVPF 111\r\n"
                    + (parameters.videoCallEnabled ? "m=video 9 RTP/SAVPF 96\r\n" : ""));
            events.onLocalDescription(localDescription);
            events.onIceCandidate(new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            checkConnected();
        });
    }

    /** The other side's description. */
    public void setRemoteDescription(SessionDescription sdp) {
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
    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            remoteCandidate = true;
            checkConnected();
        });
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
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
    public void startVideoSource() {
        videoSourceOn = true;
    }

    /** Stops the camera. */
    public void stopVideoSource() {
        videoSourceOn = false;
    }

    /** Local video on or off. */
    public void V0(boolean enable) {
        videoEnabled = enable;
    }

    /** Video sending on or off (off when the call became a voice call). */
    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    /** Local audio on or off. */
    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public void setVideoMaxBitrate(int maxBitrateKbps) {
        videoMaxBitrate = maxBitrateKbps;
    }

    /** Statistics on or off, every periodMs; no media flows here, so no report is made. */
    public void enableStatsEvents(boolean enable, int periodMs) {
    }

    /** Closes the connection. */
    public void close() {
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
