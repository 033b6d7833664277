/*
 * Wraps androidx's FingerprintManagerCompat in one lazily built instance per process. Callers work
 * with this class's own CryptoObject, AuthenticationResult and AuthenticationCallback types
 * instead of the library's. The availability checks turn any exception from the manager into
 * false. authenticate relays each library callback to the matching method of the caller's
 * callback, and on success it wraps the crypto object that was unlocked.
 */
package org.welnovel.messenger.support.fingerprint;

import android.content.Context;
import android.os.Handler;

import androidx.core.os.CancellationSignal;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * The fingerprint reader, through androidx's FingerprintManagerCompat: whether there is one,
 * whether a finger is enrolled, and one authentication at a time with a callback.
 */
public class FingerprintHelper {

    /**
     * Read once without the lock in getInstance; volatile lets other threads see the instance
     * written inside the lock.
     */
    private static volatile FingerprintHelper instance;

    private final FingerprintManagerCompat manager;

    public static FingerprintHelper getInstance(Context context) {
        // Double-checked locking: the local copy saves a second volatile read, and the check
        // inside the lock keeps two racing threads from each building an instance. The application
        // context is kept where there is one, so the instance does not hold on to the activity
        // that asked first.
        FingerprintHelper local = instance;
        if (local == null) {
            synchronized (FingerprintHelper.class) {
                local = instance;
                if (local == null) {
                    instance = local = new FingerprintHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return local;
    }

    private FingerprintHelper(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public boolean isHardwareDetected() {
        // Any exception the manager throws is reported as no reader, so callers need no error
        // handling of their own.
        try {
            return manager.isHardwareDetected();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasEnrolledFingerprints() {
        // As with the reader check, an exception reads as no enrolled fingerprints.
        try {
            return manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether fingerprints can be used now: a reader with at least one enrolled finger. */
    public boolean isAvailable() {
        // Short-circuits: enrolment is only asked about when a reader was detected.
        return isHardwareDetected() && hasEnrolledFingerprints();
    }

    public void authenticate(CryptoObject crypto, int flags, CancellationSignal cancel, final AuthenticationCallback callback, Handler handler) {
        // A null crypto is passed on as null. A null cancel gets a fresh signal that no caller
        // holds, so that authentication cannot be cancelled from outside. The handler is given to
        // the library along with the callbacks.
        manager.authenticate(crypto != null ? crypto.wrapped : null, flags, cancel != null ? cancel : new CancellationSignal(), new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The library's crypto object is wrapped again for the caller; when authentication
                // ran without one, the result carries null.
                callback.onAuthenticationSucceeded(new AuthenticationResult(result.getCryptoObject() != null ? new CryptoObject(result.getCryptoObject()) : null));
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, handler);
    }

    /** The cipher, signature or MAC that a successful authentication unlocks. */
    public static class CryptoObject {
        /**
         * The library object that the public constructors build and that authenticate hands to the
         * manager.
         */
        final FingerprintManagerCompat.CryptoObject wrapped;

        public CryptoObject(javax.crypto.Cipher cipher) {
            wrapped = new FingerprintManagerCompat.CryptoObject(cipher);
        }

        public CryptoObject(java.security.Signature signature) {
            wrapped = new FingerprintManagerCompat.CryptoObject(signature);
        }

        /**
         * Package-private: used only to wrap the crypto object that a successful authentication
         * returns.
         */
        CryptoObject(FingerprintManagerCompat.CryptoObject wrapped) {
            this.wrapped = wrapped;
        }

        public javax.crypto.Cipher getCipher() {
            return wrapped.getCipher();
        }

        public java.security.Signature getSignature() {
            return wrapped.getSignature();
        }
    }

    public static class AuthenticationResult {
        private final CryptoObject cryptoObject;

        public AuthenticationResult(CryptoObject crypto) {
            cryptoObject = crypto;
        }

        public CryptoObject getCryptoObject() {
            return cryptoObject;
        }
    }

    /**
     * Every method does nothing by default, so a subclass overrides only the events it needs.
     */
    public static abstract class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }
}
