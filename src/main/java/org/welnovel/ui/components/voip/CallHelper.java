/*
 * Guards an outgoing call in order. It stops for a missing user or screen, shows an alert for a
 * blocked user, and requests any missing runtime permission and returns. Only when all permissions
 * are held does it start the call service by class name with the call's extras. The two denial
 * helpers share one alert that can open the app's system settings page and can report its
 * dismissal.
 */
package org.welnovel.ui.components.voip;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;

import hppz.izmzo.tezssysh.R;

/**
 * Starts a voice (type 1) or video (type 2) call with a user from a screen: asks for the microphone
 * (request 101) or microphone and camera (request 102) first; the screen's
 * onRequestPermissionsResult calls back here once they are granted, or shows the denial alerts.
 */
public class CallHelper {

    public static final int CALL_TYPE_VOICE = 1;
    public static final int CALL_TYPE_VIDEO = 2;
    public static final int REQUEST_VOICE_PERMISSIONS = 101;
    public static final int REQUEST_VIDEO_PERMISSIONS = 102;

    /** The call service, started by name; it reads account, user_id, is_outgoing and call_type. */
    private static final String VOIP_SERVICE = "org.welnovel.messenger.voip.VoIPService";

    /**
     * A permission request returns without remembering the call, so startCall has to be called
     * again after the grant.
     */
    public static void startCall(int account, TLRPC.User user, Activity activity, TLRPC.UserFull userFull, int callType) {
        if (user == null || activity == null) {
            return;
        }
        // A null userFull skips the blocked check, and the call goes ahead.
        if (userFull != null && userFull.blocked) {
            // A blocked user cannot be called.
            new AlertDialog2.AlertDialogBuilder(activity)
                    .setTitle(LocaleController.getString("AppName", R.string.AppName))
                    .setMessage(LocaleController.getString("VoipPeerCallsUnavailable", R.string.VoipPeerCallsUnavailable))
                    .setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
                    .show();
            return;
        }
        boolean video = callType == CALL_TYPE_VIDEO;
        // Below API 23, permissions are granted at install, so no check is made and the call
        // starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean micGranted = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            // A voice call treats the camera as granted, so only the microphone decides. Voice
            // with the microphone granted and the camera denied still starts.
            boolean cameraGranted = !video || activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!micGranted || !cameraGranted) {
                if (video) {
                    // Both permissions are requested even if one is already held. The request code
                    // tells the result handler that this was a video call.
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, REQUEST_VIDEO_PERMISSIONS);
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_VOICE_PERMISSIONS);
                }
                // Nothing is started here; the call resumes only if the screen calls back after
                // the grant.
                return;
            }
        }
        Intent intent = new Intent();
        // The service is named by a string rather than a class reference, so this name must match
        // the service class exactly.
        intent.setClassName(activity, VOIP_SERVICE);
        intent.putExtra("account", account);
        intent.putExtra("user_id", user.id);
        intent.putExtra("is_outgoing", true);
        // Any callType other than video is sent as voice, e.g. 0 or 3 becomes 1.
        intent.putExtra("call_type", video ? CALL_TYPE_VIDEO : CALL_TYPE_VOICE);
        intent.putExtra("start_incall_activity", true);
        try {
            // A failure to start is only logged, and the caller gets no signal.
            activity.startService(intent);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /** The permission answer came back granted: the call goes on as {@link #startCall}. */
    public static void showPhoto(int account, TLRPC.User user, Activity activity, TLRPC.UserFull userFull, int callType) {
        // This goes through startCall unchanged, so blocking and permissions are checked again.
        startCall(account, user, activity, userFull, callType);
    }

    /** The microphone was refused: explains why it is needed and offers the app's settings. */
    public static void showPermissionDenied(Activity activity, Runnable onFinish) {
        showDenied(activity, LocaleController.getString("VoipNeedMicPermission", R.string.VoipNeedMicPermission), onFinish);
    }

    /** The camera was refused for a video call. */
    public static void showCameraDenied(Activity activity, Runnable onFinish) {
        showDenied(activity, LocaleController.getString("VoipNeedCameraPermission", R.string.VoipNeedCameraPermission), onFinish);
    }

    /**
     * With a null activity nothing is shown, and onFinish never runs.
     */
    private static void showDenied(Activity activity, String message, Runnable onFinish) {
        if (activity == null) {
            return;
        }
        AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(activity)
                .setTitle(LocaleController.getString("AppName", R.string.AppName))
                .setMessage(message)
                .setNegativeButton(LocaleController.getString("OK", R.string.OK), null)
                .setPositiveButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings), (d, which) -> {
                    try {
                        // The settings button opens this app's system details page, where the user
                        // can grant the permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                })
                .show();
        // onFinish is tied to the dialog's dismissal rather than to either button, and it is set
        // only after show().
        if (onFinish != null) {
            dialog.setOnDismissListener((DialogInterface d) -> onFinish.run());
        }
    }
}
