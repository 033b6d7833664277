package org.webrtc;

/** Stand-in for the WebRTC frame consumer: anything that takes video frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
