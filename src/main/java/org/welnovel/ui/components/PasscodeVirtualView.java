/*
 * Shows a tip text and runs one fingerprint authentication at a time through FingerprintHelper,
 * turning its results into Delegate calls. Each start cancels any earlier run and keeps a fresh
 * CancellationSignal. The error callback compares its own signal with the current one, so errors
 * from a replaced or detached run are ignored. Detaching cancels the running check, and
 * reattaching while the view is still visible starts it again with the same tip. The view hides
 * itself on success or on a reported error.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.support.fingerprint.FingerprintHelper;

import androidx.core.os.CancellationSignal;

/**
 * The biometric check a web page asks for. setAuthTips shows the page's tip and starts a
 * fingerprint authentication; the delegate hears success, a failed try, a lock-out or a cancel.
 */
public class PasscodeVirtualView extends FrameLayout {

    /**
     * Error codes that the error handler turns into cancel or onLocked; any other error code is
     * reported through onFailed.
     */
    private static final int FINGERPRINT_ERROR_CANCELED = 5;
    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;
    private static final int FINGERPRINT_ERROR_USER_CANCELED = 10;

    public interface Delegate {
        void onLocked(int type);

        void onFailed();

        void onSuccess();

        void cancel();

        boolean checkPasscode(String passcode);
    }

    private final TextView tipsView;
    private Delegate delegate;
    /**
     * Signal of the run in progress, or null when none runs; onAttachedToWindow checks for null
     * before it restarts the check.
     */
    private CancellationSignal cancellationSignal;

    public PasscodeVirtualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A check still showing when the view was detached (its screen covered) starts again.
        if (cancellationSignal == null && getVisibility() == VISIBLE) {
            setAuthTips(tipsView.getText().toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            // Cleared first: the late cancel error is not the page's answer.
            cancellationSignal = null;
            signal.cancel();
        }
    }

    public void setAuthTips(String tips) {
        tipsView.setText(tips);
        setVisibility(VISIBLE);
        // The earlier run is cancelled before the new signal replaces it, so its late error no
        // longer matches the current signal and is dropped.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        // Captured so the callback can tell whether it still belongs to the current run.
        final CancellationSignal signal = cancellationSignal;
        FingerprintHelper.getInstance(getContext()).authenticate(null, 0, cancellationSignal, new FingerprintHelper.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors from a run that was replaced or detached are ignored, so they neither
                // hide the view nor reach the delegate.
                if (signal != cancellationSignal) {
                    return;
                }
                setVisibility(GONE);
                if (delegate == null) {
                    return;
                }
                // Both kinds of cancel go to delegate.cancel, while a lock-out passes its code on
                // to onLocked.
                if (errMsgId == FINGERPRINT_ERROR_CANCELED || errMsgId == FINGERPRINT_ERROR_USER_CANCELED) {
                    delegate.cancel();
                } else if (errMsgId == FINGERPRINT_ERROR_LOCKOUT) {
                    delegate.onLocked(errMsgId);
                } else {
                    delegate.onFailed();
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintHelper.AuthenticationResult result) {
                setVisibility(GONE);
                if (delegate != null) {
                    delegate.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (delegate != null) {
                    delegate.onFailed();
                }
            }
        }, null);
    }
}
