package org.webrtc;

/** Stand-in for the WebRTC media track (no WebRTC library is served): only its state is named. */
public class MediaStreamTrack {

    public enum State { LIVE, ENDED }
}
