package org.welnovel.ui.moment.ui;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.camera.CameraController;
import org.welnovel.ui.components.ShutterButton;

/**
 * The camera screen's shutter: a long press starts a recording (the switch and cancel buttons fade
 * out and the running time shows, counted each second), letting go stops it, dragging off the
 * button cancels it. The camera controller stops the session's recording.
 */
class CameraShutterListener implements ShutterButton.ShutterButtonDelegate {

    private final VideoAndPictureFragment fragment;

    CameraShutterListener(VideoAndPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canRecord() {
        VideoAndPictureFragment f = fragment;
        if (f.cameraReleased || f.cameraView == null || !f.cameraView.isInitied() || !f.cameraReady || f.isRecording) {
            return false;
        }
        f.isRecording = true;
        f.recordingDuration = 0;
        AndroidUtilities.lockOrientation(f.getParentActivity());
        f.revertButton.setAlpha(0f);
        f.cancelButton.setAlpha(0f);
        f.timeView.setText(AndroidUtilities.formatDuration(0));
        f.timeView.setAlpha(1f);
        f.shutterButton.setState(ShutterButton.ShutterState.RECORDING, true);
        f.hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!f.isRecording || f.hideRunnable != this) {
                    return;
                }
                f.recordingDuration++;
                f.timeView.setText(AndroidUtilities.formatDuration(f.recordingDuration));
                AndroidUtilities.runOnUIThread(this, 1000);
            }
        };
        AndroidUtilities.runOnUIThread(f.hideRunnable, 1000);
        return true;
    }

    @Override
    public void onShutterReleased() {
        stopRecording(false);
    }

    @Override
    public void onRecordingCancelled() {
        stopRecording(true);
    }

    /** Ends a running recording; abandon drops what was recorded. */
    private void stopRecording(boolean abandon) {
        VideoAndPictureFragment f = fragment;
        if (!f.isRecording) {
            return;
        }
        f.isRecording = false;
        f.resetRecordingUi();
        if (f.cameraView != null) {
            CameraController.getInstance().stopVideoRecording(f.cameraView.getCameraSession(), abandon);
        }
        f.shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
    }
}
