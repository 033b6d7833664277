/*
 * Shows a themed dialog that asks for a fingerprint and updates its message as recognition
 * proceeds. The constructor sets the title, icon, prompt and colors and hides the positive button;
 * showFailure later gives that button a change-payment text, vibrates and shakes the message,
 * while reportSuccess dismisses the dialog.
 */
package org.welnovel.messenger.fingerprint;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;

import androidx.annotation.Nullable;

import app.messenger.resources.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.CommonDialog;
import org.welnovel.ui.ActionBar.Theme2;

public class FingerprintDialog extends CommonDialog {

    private DismissCallback dismissListener;

    public FingerprintDialog(Context context) {
        super(context);
        setTitleText(LocaleController.getString("fingerprintRecognition", R.string.fingerprintRecognition));
        setIconResId(R.drawable.icon_dw_fingerprint_pay);
        setMessage(LocaleController.getString("touchSensor", R.string.touchSensor));
        setMessageColor(Theme2.getColor("key_fingerprint_alert_text"));
        // The positive button stays hidden until showFailure gives it text and calls
        // resetButtonVisibility.
        setPositiveHidden(true);
        // An outside touch does not cancel the dialog, so the prompt stays up while the user
        // reaches for the sensor.
        setCanceledOnTouchOutside(false);
        setBackgroundColor(Theme2.getColor("key_fingerprint_alert_bg"));
        setButtonTextColor(Theme2.getColor("mainColor"));
        setDividerColor(Theme2.getColor("key_fingerprint_alert_divider"));
    }

    // Hook for subclasses; does nothing here.
    protected void onAction() {
    }

    public void reportError(String msg) {
        setMessage("onError");
    }

    public void showFailure() {
        setMessage(LocaleController.getString("fingerprintRecognitionFailed", R.string.fingerprintRecognitionFailed));
        setMessageColor(Theme2.getColor("key_fingerprint_alert_icon"));
        setPositiveText(LocaleController.getString("changePayWay", R.string.changePayWay));
        // getSystemService can return null on a device without a vibrator service, so vibration is
        // skipped then; 200 is the duration in milliseconds.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        AndroidUtilities.shakeView(getMessageView(), 2, 0);
        // Runs after the positive text is set, and apply follows every setter in this method.
        resetButtonVisibility();
        apply();
    }

    public void reportHelp(String msg) {
        setMessage("onHelp");
    }

    public void reportSuccess() {
        setMessage("onSucceed");
        // The message is changed before dismissing, so it is set on a dialog that then closes.
        dismiss();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
