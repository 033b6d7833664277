package org.welnovel.messenger.fingerprint

import java.security.Signature

/**
 * Written for the build (a stand-in): what a fingerprint prompt reports. onSuccess hands over the
 * payment signature the recognised finger unlocked; onError passes the system's error code (7: the
 * sensor is locked).
 */
interface FingerprintCallback {
    fun onSuccess(signature: Signature)
    fun onFailed()
    fun onError(code: Int)
    fun onCancel()
}
