package org.welnovel.messenger.fingerprint

/**
 * Written for the build (a stand-in): told when the finger matched but the payment key no longer
 * works, because the set of enrolled fingerprints changed since the key was made.
 */
abstract class FingerprintAuthCallback {
    abstract fun onVerified()
}
