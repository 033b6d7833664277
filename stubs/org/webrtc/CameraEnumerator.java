package org.webrtc;

/** Stand-in for the WebRTC camera enumerator (no WebRTC library is served): the device's cameras by name. */
public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    VideoCapturer createCapturer(String deviceName, Object eventsHandler);
}
