/*
 * Supplies the display data for one wallet address row in a selectable list. The name and subtitle
 * are copied from the address once at construction, and visibility is fixed from selected at the
 * same time. Each colour and the icon are chosen from the current theme each time the getter is
 * called, so a theme change shows on the next call rather than through an observable.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableField
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.WalletAddressRes

class CurrencyItemViewModel2(val context: Context, val data: WalletAddressRes.WalletAddress, val selected: Boolean) {

    val name = ObservableField<String>("")
    val subtitle = ObservableField<String>("")

    /**
     * Computed once in the constructor, so changing the selection means building a new instance.
     */
    val visibility = if (selected) View.VISIBLE else View.GONE

    init {
        name.set(data.name())
        subtitle.set(data.subtitle())
    }

    fun getHintColor(): Int {
        return if (Theme2.isDarkTheme()) {
            Color.parseColor("#87839F")
        } else {
            context.resources.getColor(R.color.color787878)
        }
    }

    fun getDividerColor():Int {
        return if (Theme2.isDarkTheme()) {
            Color.parseColor("#4A4C63")
        } else {
            Color.parseColor("#E6E6E6")
        }
    }

    fun getBackgroundColor(): Int {
        return if (Theme2.isDarkTheme()) {
            Color.parseColor("#312F4F")
        } else {
            context.resources.getColor(R.color.colorffffff)
        }
    }

    fun getTextColor(): Int {
        return if (Theme2.isDarkTheme()) {
            context.resources.getColor(R.color.colorffffff)
        } else {
            context.resources.getColor(R.color.color323232)
        }
    }

    /**
     * The dark theme uses the drawable as it is. The light theme returns it tinted through
     * BitmapUtils.
     */
    fun getIcon(): Drawable {
        return if (Theme2.isDarkTheme()) {
            context.resources.getDrawable(R.drawable.icon_dw_currency_select)
        } else {
            var drawable = context.resources.getDrawable(R.drawable.icon_dw_currency_select)
            BitmapUtils.tintDrawable(drawable, Color.parseColor("#007EE5"))
        }
    }
}
