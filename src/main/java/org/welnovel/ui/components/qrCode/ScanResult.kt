package org.welnovel.ui.components.qrCode

/** The text a QR code decoder read, empty when it found no code. */
class ScanResult(text: String?) {

    val result: String = text ?: ""
}
