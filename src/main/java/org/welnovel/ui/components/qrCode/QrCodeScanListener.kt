package org.welnovel.ui.components.qrCode

/**
 * What the QR scanner tells the screen that shows it: a code was read, the scan was given up, the
 * camera opened or closed, and the camera was let go so that the screen sets it up again.
 */
interface QrCodeScanListener {

    /** The text of a code that was read. */
    fun onQrCodeScanned(qrCodeResult: String?)

    fun onCancelScan()

    fun onCameraStateChanged(open: Boolean)

    fun onFragmentStopCamera()
}
