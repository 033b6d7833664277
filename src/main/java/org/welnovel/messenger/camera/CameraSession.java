package org.welnovel.messenger.camera;

/** A camera in use by a {@link CameraView}: which one (front or back). Part of the camera stand-in. */
public class CameraSession {
    public final boolean frontFace;

    public CameraSession(boolean frontFace) {
        this.frontFace = frontFace;
    }
}
