/*
 * Full-screen camera screen for taking a photo or recording video. It either requests camera
 * permission with request code 17 or starts the shared camera controller. It shows the camera view
 * once the controller is ready, either at creation or when the cameraInitied notification arrives.
 * Shutter events go to a CameraShutterListener that shares this fragment's fields, and
 * resetRecordingUi restores the controls after recording. PhotoViewer is marked camera-open for
 * the fragment's lifetime. On destroy, an active recording is stopped, the camera view is
 * destroyed and the observer is removed.
 */
package org.welnovel.ui.moment.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.ArrayList;

import org.welnovel.messenger.camera.CameraView;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.PhotoViewer;
import org.welnovel.ui.components.ShutterButton;

public class VideoAndPictureFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private static final String TAG = "VideoAndPictureActivity";
    private View fragmentView;

    TextView cancelButton;
    ImageView revertButton;
    ShutterButton shutterButton;
    TextView timeView;
    CameraView cameraView;

    /**
     * Package-private so CameraShutterListener can read and update them.
     */
    File videoFile;
    boolean hasPhoto;
    boolean isRecording;
    boolean cameraVisible;
    /**
     * True once the controller reports it is initialised; camera switching is ignored until then.
     */
    boolean cameraReady;
    /**
     * When true, switching and hiding the camera are both ignored.
     */
    boolean cameraReleased;
    int recordingDuration;

    /**
     * Pending UI-thread task, cancelled and cleared in resetRecordingUi.
     */
    Runnable hideRunnable;
    ArrayList<Object> mediaList;
    Bitmap previewBitmap;

    @Override
    public boolean onFragmentCreate() {
        // Registered before createView runs initCamera, so a cameraInitied sent during startup can
        // be received.
        getNotificationCenter().addObserver(this, NotificationCenter.cameraInitied);
        PhotoViewer.getInstance().setCameraOpened(true);
        BaseBundle bundle=getArguments();
        if (bundle!=null){
            // hasPhoto stays false when no arguments were given.
            hasPhoto=bundle.getBoolean("hasPhoto");
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        PhotoViewer.getInstance().setCameraOpened(false);
        // Destroying mid-recording restores the controls, stops the recording through the camera
        // controller and returns the shutter to its default state.
        if (shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
            resetRecordingUi();
            org.welnovel.messenger.camera.CameraController.getInstance().stopVideoRecording(cameraView.getCameraSession(), false);
            shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
        }
        cameraView.setVisibility(View.GONE);
        cameraView.destroy(true,null);
        // Must mirror the registration in onFragmentCreate.
        getNotificationCenter().removeObserver(this, NotificationCenter.cameraInitied);
    }

    @Override
    public View createView(Context context) {
        // Runs before cameraView is assigned and may trigger a permission request, so readiness is
        // settled later by the notification or the permission result.
        initCamera();
        actionBar.setAddToContainer(false);
        fragmentView=LayoutInflater.from(context).inflate(R.layout.activity_video_and_picture,null);
        contentView=fragmentView;
        cameraView=fragmentView.findViewById(R.id.camera);
        // If the controller is already initialised, the view is shown at once; otherwise it waits
        // for cameraInitied.
        if (org.welnovel.messenger.camera.CameraController.getInstance().isCameraInitied()){
            cameraView.setVisibility(View.VISIBLE);
            cameraVisible=true;
        }
        cancelButton=fragmentView.findViewById(R.id.cancle);
        cancelButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)cancelButton.getLayoutParams();
        // A top margin equal to the status bar height keeps cancel and switch below it, since the
        // action bar is not added to the container.
        layoutParams.setMargins(0,AndroidUtilities.statusBarHeight,0,0);
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setOnClickListener(v->finishFragment());
        revertButton=fragmentView.findViewById(R.id.revert);
        FrameLayout.LayoutParams layoutParams1=(FrameLayout.LayoutParams)revertButton.getLayoutParams();
        layoutParams1.setMargins(0,AndroidUtilities.statusBarHeight,0,0);
        revertButton.setLayoutParams(layoutParams1);
        revertButton.setOnClickListener(v->{
            if (cameraReleased || cameraView == null || !cameraView.isInitied() || !cameraReady) {
                return;
            }
            cameraView.switchCamera();
            // Flip effect: X scale shrinks to 0 over 100 ms, the icon is swapped for the new
            // facing, then it grows back to 1 over 100 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(revertButton, "scaleX", 0.0f).setDuration(100);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    revertButton.setImageResource(cameraView.isFrontface() ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
                    ObjectAnimator.ofFloat(revertButton, "scaleX", 1.0f).setDuration(100).start();
                }
            });
            animator.start();
        });
        timeView=fragmentView.findViewById(org.litepal.R.id.time);
        // Rounded, half-transparent black background for the recording timer.
        timeView.setBackgroundDrawable(Theme2.createRoundRectDrawable(4, 0x7F000000));
        timeView.setPadding(AndroidUtilities.dp(2), AndroidUtilities.dp(1), AndroidUtilities.dp(2), AndroidUtilities.dp(1));
        shutterButton=fragmentView.findViewById(R.id.shutter);
        shutterButton.setDelegate(new CameraShutterListener(this));
        return fragmentView;
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Handles only request 17 with the first permission granted; the view is shown here only
        // if the camera reports ready at once, otherwise the notification does it.
        if (requestCode == 17 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera();
            if (cameraReady && cameraView != null) {
                cameraView.setVisibility(View.VISIBLE);
                cameraVisible = true;
            }
        }
    }

    /**
     * Undoes the recording UI: controls become fully opaque, the timer is hidden, the pending
     * hideRunnable is cancelled and orientation is unlocked.
     */
    final void resetRecordingUi() {
        revertButton.setAlpha(1f);
        cancelButton.setAlpha(1f);
        timeView.setAlpha(0f);
        AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        hideRunnable = null;
        AndroidUtilities.unlockOrientation(getParentActivity());
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Sets both visible and ready, whichever path started the camera.
        if (id==NotificationCenter.cameraInitied){
            Log.d(TAG,"cameraInitied");
            cameraView.setVisibility(View.VISIBLE);
            cameraVisible=true;
            cameraReady=true;
        }
    }

    private void initCamera(){
        // checkSelfPermission needs API 23; without permission, request 17 is sent and its answer
        // arrives in onRequestPermissionsResultFragment.
        if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA},17);
            cameraReady=false;
        }else {
            org.welnovel.messenger.camera.CameraController.getInstance().initCamera();
            cameraReady=org.welnovel.messenger.camera.CameraController.getInstance().isCameraInitied();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void hideCameraView(final boolean animated) {
        // Does nothing when released, when no view exists or when animated is true; only a
        // non-animated call hides the view.
        if (cameraReleased || cameraView == null || animated) {
            return;
        }
        cameraVisible = false;
        cameraView.setVisibility(View.GONE);
        cameraView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
