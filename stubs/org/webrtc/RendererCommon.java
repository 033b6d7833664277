package org.webrtc;

/** Stand-in for the WebRTC renderer constants the call screens name: scaling types and renderer events. */
public class RendererCommon {

    /** How a frame fills its view: fit inside, fill (crop), or balanced between the two. */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    /** Told when the first frame arrives and when the frame size or rotation changes. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
