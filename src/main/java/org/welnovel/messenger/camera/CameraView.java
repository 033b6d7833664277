package org.welnovel.messenger.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera preview: a plain stand-in. It shows a black area, opens no camera and finds no QR
 * code; its state listener hears that the preview is off. Its picture is what it shows.
 */
public class CameraView extends FrameLayout {

    public interface CameraStateListener {
        void onCameraOpened();

        void onPreviewChanged(boolean show);

        void onCameraReady(Camera camera);
    }

    private CameraStateListener stateListener;
    private Object scanListener;
    private boolean frontFace;
    private boolean scanning;
    private CameraSession session;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setCameraStateListener(CameraStateListener listener) {
        stateListener = listener;
    }

    /** The listener told of scanned codes (none are found by the stand-in). */
    public void setScanListener(Object listener) {
        scanListener = listener;
    }

    /** Gets the view ready: the preview stays off. */
    public void prepare() {
        session = new CameraSession(frontFace);
        if (stateListener != null) {
            stateListener.onPreviewChanged(false);
        }
    }

    public void restartScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void updateCamera(boolean front) {
        frontFace = front;
        session = new CameraSession(front);
    }

    public CameraSession getCameraSession() {
        return session;
    }

    public boolean isInitied() {
        return session != null && CameraController.getInstance().isCameraInitialized();
    }

    /** Takes a picture into file (a JPEG of what the view shows); false when it could not. */
    public boolean takePicture(File file) {
        if (!isInitied() || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    public void switchCamera() {
        updateCamera(!frontFace);
    }

    public boolean isFrontface() {
        return frontFace;
    }

    /** Lets go of the camera; {@code whenDone} runs afterwards. */
    public void destroy(boolean async, Runnable whenDone) {
        session = null;
        scanning = false;
        if (whenDone != null) {
            whenDone.run();
        }
    }
}
