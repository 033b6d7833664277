package org.welnovel.messenger.fingerprint

import android.content.Context
import org.welnovel.messenger.support.fingerprint.FingerprintHelper

/**
 * Written for the build (a stand-in): whether this device can pay by fingerprint, and the
 * fingerprint prompt now on screen.
 */
object FingerprintUtils {

    enum class FingerprintStatus {
        SUPPORT,
        DEVICE_UNSUPPORTED,
        SUPPORT_WITHOUT_DATA
    }

    /** The prompt a FingerprintBuilder showed last, while it is open. */
    private var dialog: FingerprintDialog? = null

    @JvmStatic
    fun getStatus(context: Context): FingerprintStatus {
        val helper = FingerprintHelper.getInstance(context)
        return when {
            !helper.isHardwareDetected -> FingerprintStatus.DEVICE_UNSUPPORTED
            !helper.hasEnrolledFingerprints() -> FingerprintStatus.SUPPORT_WITHOUT_DATA
            else -> FingerprintStatus.SUPPORT
        }
    }

    @JvmStatic
    fun hasEnrolledFingerprints(context: Context): Boolean {
        return FingerprintHelper.getInstance(context).hasEnrolledFingerprints()
    }

    @JvmStatic
    fun getFingerprintDialog(): FingerprintDialog? = dialog

    internal fun setFingerprintDialog(dialog: FingerprintDialog?) {
        this.dialog = dialog
    }
}
