package org.welnovel.messenger.camera;

import android.content.pm.PackageManager;

import org.welnovel.messenger.ApplicationLoader;

/**
 * The device's cameras: a plain stand-in. It counts the cameras the device reports and says it is
 * initialized once asked to be; it records no video.
 */
public class CameraController {

    private static volatile CameraController Instance;

    public static CameraController getInstance() {
        CameraController local = Instance;
        if (local == null) {
            synchronized (CameraController.class) {
                local = Instance;
                if (local == null) {
                    Instance = local = new CameraController();
                }
            }
        }
        return local;
    }

    private boolean initialized;

    /** The number of cameras: 0 on a device without one. */
    public int getCameraCount() {
        try {
            return android.hardware.Camera.getNumberOfCameras();
        } catch (Throwable e) {
            PackageManager pm = ApplicationLoader.applicationContext.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? 1 : 0;
        }
    }

    public void initCamera() {
        initialized = getCameraCount() > 0;
    }

    public boolean isCameraInitialized() {
        return initialized;
    }

    public boolean isCameraInitied() {
        return initialized;
    }

    /** No video is recorded by the stand-in, so there is nothing to stop. */
    public void stopVideoRecording(CameraSession session, boolean abandon) {
    }
}
