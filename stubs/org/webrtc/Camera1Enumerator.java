package org.webrtc;

import android.hardware.Camera;

/**
 * Stand-in for the WebRTC camera-1 enumerator (no WebRTC library is served): lists the device's
 * cameras through android.hardware.Camera; a capturer it makes captures nothing (no media engine).
 */
public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public VideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        return new VideoCapturer() {
            @Override
            public void stopCapture() {
            }

            @Override
            public void dispose() {
            }
        };
    }
}
