package org.appspot.apprtc;

import org.webrtc.VideoSink;

/** Stand-in for the call library's peer connection as the call views see it: where the local and remote video go. */
public interface PeerClient {

    void setLocalSink(VideoSink sink);

    void setRemoteSink(VideoSink sink);
}
