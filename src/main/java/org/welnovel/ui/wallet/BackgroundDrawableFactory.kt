package org.welnovel.ui.wallet

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import org.welnovel.ui.ActionBar.Theme2

/**
 * Makes the page background of the wallet's order screens (ConfirmPaymentFragment's theme reads it
 * lazily): the wallet background colour of the theme in use.
 */
object BackgroundDrawableFactory : () -> Drawable {
    override fun invoke(): Drawable = ColorDrawable(Theme2.getColor("key_walletBg"))
}
