package org.webrtc;

import android.content.Context;

/** Stand-in for the WebRTC camera-2 enumerator (no WebRTC library is served): not supported, so the camera-1 one is used. */
public class Camera2Enumerator extends Camera1Enumerator {

    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
