package org.appspot.apprtc;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Stand-in for the call library's signalling client contract: connectToRoom joins a room, register
 * starts the delivery of the other side's messages, sendOfferSdp/sendAnswerSdp send the offer or answer,
 * sendLocalIceCandidate(Removals) send ICE candidates or their removal, i sends an app message,
 * k the statistics, disconnectFromRoom leaves.
 */
public interface AppRTCClient {

    void connectToRoom(RoomConnectionParameters params);

    void register();

    void sendOfferSdp(SessionDescription offer);

    void sendAnswerSdp(SessionDescription answer);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void i(String message);

    void k(StatsReport[] reports);

    void disconnectFromRoom();

    /** The room to join: the room server's address, then the room and the client. */
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        public final String clientId;

        public RoomConnectionParameters(String roomUrl, String roomId, String clientId, String deviceId, boolean loopback, String urlParameters) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.clientId = clientId;
        }
    }

    /** What the signalling client tells the call. */
    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        void onChannelClose();

        void onChannelError(String description);

        void onMessage(String message);
    }

    /** The joined room: initiator = this client makes the offer, f = the room server's settings (may be null). */
    class SignalingParameters {
        public final String clientId;
        public final boolean initiator;
        public final JSONObject f;

        public SignalingParameters(String clientId, boolean initiator, JSONObject settings) {
            this.clientId = clientId;
            this.initiator = initiator;
            this.f = settings;
        }
    }
}
