package org.welnovel.ui.wallet

import android.content.Context
import android.widget.FrameLayout
import org.welnovel.messenger.AndroidUtilities

/**
 * The card shown while a payment's keys are exchanged (PaymentPasswordFragment's splash): the pay
 * logo over the payment title, on the dark rounded background the fragment gives it. It is at least
 * as large as the logo and title need, so an empty or short title does not shrink it.
 */
class PaymentSplashView(context: Context) : FrameLayout(context) {

    init {
        minimumWidth = AndroidUtilities.dp(SPLASH_WIDTH_DP)
        minimumHeight = AndroidUtilities.dp(SPLASH_HEIGHT_DP)
        val padding = AndroidUtilities.dp(12f)
        setPadding(padding, 0, padding, 0)
    }

    companion object {
        const val SPLASH_WIDTH_DP = 140f
        const val SPLASH_HEIGHT_DP = 114f
    }
}
