package org.appspot.apprtc;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Stand-in for the call library's signalling client contract (its names as the app calls them):
 * j joins a room, register starts the delivery of the other side's messages, c/d send the offer or
 * answer, h/e send ICE candidates or their removal, i sends an app message, k the statistics, b leaves.
 */
public interface d_2 {

    void j(a_2 params);

    void register();

    void c(SessionDescription offer);

    void d(SessionDescription answer);

    void h(IceCandidate candidate);

    void e(IceCandidate[] candidates);

    void i(String message);

    void k(StatsReport[] reports);

    void b();

    /** The room to join: a = the room server's address, then the room and the client. */
    class a_2 {
        public final String a;
        public final String roomId;
        public final String clientId;

        public a_2(String roomUrl, String roomId, String clientId, String deviceId, boolean loopback, String urlParameters) {
            this.a = roomUrl;
            this.roomId = roomId;
            this.clientId = clientId;
        }
    }

    /** What the signalling client tells the call. */
    interface b_2 {
        void onConnectedToRoom(c_2 params);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        void onChannelClose();

        void onChannelError(String description);

        void onMessage(String message);
    }

    /** The joined room: b = this client makes the offer, f = the room server's settings (may be null). */
    class c_2 {
        public final String clientId;
        public final boolean b;
        public final JSONObject f;

        public c_2(String clientId, boolean initiator, JSONObject settings) {
            this.clientId = clientId;
            this.b = initiator;
            this.f = settings;
        }
    }
}
