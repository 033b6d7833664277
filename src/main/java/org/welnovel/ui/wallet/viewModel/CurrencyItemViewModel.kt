/*
 * Holds one currency entry's name, value and icon as bindable fields, and supplies icons and
 * colors that depend on the theme. The visibility flags are computed once, when the object is
 * built. Every getter checks Theme2.isDarkTheme() each time it is called.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableField
import app.potato.messenger.R
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.CurrencyItem2

class CurrencyItemViewModel(
    val context: Context,
    private val selected: Boolean,
    val data: CurrencyItem2
) {
    val position: Int = 0
    private var currentContext: Context? = context
    val picUrl = ObservableField(data.pic_url)
    /**
     * Text and icon visibility are opposites, decided by whether pic_url starts with "icon_". A
     * null pic_url hides the icon and shows the text. Both are plain vals, so setting picUrl later
     * does not change them.
     */
    val textVisibility: Int = if (picUrl.get()?.startsWith("icon_") == true) View.GONE else View.VISIBLE
    val iconVisibility: Int = if (picUrl.get()?.startsWith("icon_") == true) View.VISIBLE else View.GONE
    val coinName = ObservableField(data.coin_name)
    val value = ObservableField(data.value)
    val checkVisibility: Int = if (selected) View.VISIBLE else View.GONE
    /**
     * A null value becomes -1.0, which hides the value; a value of 0 or above, such as 0.5, shows
     * it.
     */
    val valueVisibility: Int = if ((value.get()?.toDouble() ?: -1.0) >= 0) View.VISIBLE else View.GONE

    fun isSelected() : Boolean{
        return selected
    }

    fun getIcon() : Drawable{
        // pic_url is looked up as a drawable name in the app package. A missing name or a null
        // context gives 0, which falls back to icon_default.
        val id = currentContext?.resources?.getIdentifier(picUrl.get(),"drawable",currentContext?.packageName) ?: 0
        return currentContext!!.resources.getDrawable(if(id == 0) R.drawable.icon_default else id)
    }

    fun getSelectIcon(): Drawable {
        return if(!Theme2.isDarkTheme()){
            BitmapUtils.tintDrawable(
                context.resources.getDrawable(R.drawable.icon_dw_currency_select),
                Color.parseColor("#007EE5")
            )
        } else {
            context.resources.getDrawable(R.drawable.icon_dw_currency_select)
        }
    }

    fun getSecondaryTextColor(): Int {
        return currentContext!!.resources.getColor(if (Theme2.isDarkTheme()) R.color.color787878 else R.color.colorb2b2b2 )
    }

    fun getPrimaryTextColor(): Int {
        return currentContext!!.resources.getColor(if (Theme2.isDarkTheme()) R.color.colorffffff else R.color.color323232 )
    }

    fun getBackgroundColor(): Int {
        return Color.parseColor(if (Theme2.isDarkTheme()) "#4A4C63" else  "#E6E6E6")
    }


}
