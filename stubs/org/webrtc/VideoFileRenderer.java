package org.webrtc;

/** Stand-in for the WebRTC video file recorder (no WebRTC library is served): nothing is written. */
public class VideoFileRenderer implements VideoSink {

    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void release() {
    }
}
