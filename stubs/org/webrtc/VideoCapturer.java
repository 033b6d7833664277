package org.webrtc;

/** Stand-in for the WebRTC video capturer (no WebRTC library is served): a camera that feeds a track. */
public interface VideoCapturer {

    void stopCapture() throws InterruptedException;

    void dispose();
}
