package org.webrtc;

/** Stand-in for the WebRTC peer connection factory (no WebRTC library is served): only its options are named. */
public class PeerConnectionFactory {

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
    }
}
