package org.welnovel.ui.components.qrCode

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.components.QrScanLayout

/**
 * The cover over the scanner's camera preview: the scan frame, the hint below it and the link to
 * the user's own QR code, as QrScanLayout draws them.
 */
class ScanOverlayView(context: Context) : FrameLayout(context) {

    private val scanLayout = QrScanLayout(context)
    private var tips: String? = null

    init {
        addView(scanLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** [listener] runs when the link to the user's own QR code is tapped. */
    fun setOnMyQrCodeClickListener(listener: () -> Unit) {
        scanLayout.listener = object : QrScanLayout.QrActionListener {
            override fun onSelfQrClick() {
                listener()
            }

            override fun onFlashClick() {}
        }
    }

    /** The bottom edge of the scan frame, in dp from the top of the screen. */
    fun getScanFrameBottom(): Float {
        val cover = scanLayout.qrCoverView
        return (cover.frameTop + cover.frameHeight) / AndroidUtilities.density
    }

    /** The hint to show below the scan frame instead of the default one, once showTips is called. */
    fun setTips(text: String?) {
        tips = text
    }

    fun showTips() {
        val text = tips
        if (!text.isNullOrEmpty()) {
            scanLayout.setQrInBoxText(text)
        }
    }
}
