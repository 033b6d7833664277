package org.welnovel.ui.components.dialog.qrcodeDialog

import com.google.zxing.qrcode.decoder.Version

/**
 * Number of modules across a QR code of the given version: (version - first) * step + base +
 * extra, which with the callers' (1, 4, 5, 16) is the standard 21 for version 1 plus 4 per version
 * after it. The drawing code divides the matrix width by it to get the pixel size of one module.
 */
object QrCodeScaleCalculator {

    @JvmStatic
    fun compute(version: Version, firstVersion: Int, step: Int, base: Int, extra: Int): Int {
        val modules = (version.versionNumber - firstVersion) * step + base + extra
        return if (modules > 0) modules else 1
    }

    @JvmStatic
    fun calculateScale(version: Version, firstVersion: Int, step: Int, base: Int, extra: Int): Int =
        compute(version, firstVersion, step, base, extra)

    @JvmStatic
    fun calcScale(version: Version, firstVersion: Int, step: Int, base: Int, extra: Int): Int =
        compute(version, firstVersion, step, base, extra)
}
