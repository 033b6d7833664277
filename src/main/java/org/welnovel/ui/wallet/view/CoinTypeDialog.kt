/*
 * Shows a fixed-width dialog that lists coin types. The list adapter receives the dialog itself,
 * so a tapped row calls onItemSelected, which reports the choice to the optional listener and then
 * closes the dialog.
 */
package org.welnovel.ui.wallet.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import org.welnovel.messenger.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.databinding.DialogPayTypeSelectBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.adapter.CoinType
import org.welnovel.ui.wallet.adapter.CoinTypeItemViewModel
import org.welnovel.ui.wallet.adapter.CoinTypeListAdapter

class CoinTypeDialog(context: Context, val currentSelectTypes: ArrayList<CoinType>) : Dialog(context) {

    lateinit var binding: DialogPayTypeSelectBinding
    /**
     * Created along with the dialog, before onCreate, so it exists even before the dialog is
     * shown.
     */
    var coinTypeAdapter: CoinTypeListAdapter = CoinTypeListAdapter(currentSelectTypes, this)
    var listener: CoinTypeSelectListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the window background and the decor view are cleared, so only the shape drawable
        // set on the root at the end of onCreate shows behind the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        val lp = window?.attributes
        lp?.width = AndroidUtilities.dp(270f)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Edits take effect only once the attributes are assigned back: 270dp wide, and as tall as
        // the content.
        window?.attributes = lp

        binding = DialogPayTypeSelectBinding.inflate(LayoutInflater.from(context))
        binding.setPayTypeAdapter(CloseButtonStyle())
        setContentView(binding.root)

        val list = binding.payTypeList
        val layoutManager = LinearLayoutManager(list.context)
        list.layoutManager = layoutManager
        list.adapter = coinTypeAdapter

        binding.closeImgView.setOnClickListener {
            dismiss()
        }
        val v = binding.root as View
        v.background = createShapeDrawable(Theme2.getColor("key_white_black_text_color"))
    }

    interface CoinTypeSelectListener {
        fun onSelected(coinType: CoinType)
    }

    fun onItemSelected(itemVm: CoinTypeItemViewModel) {
        // With no listener set the choice is dropped, but the dialog still closes.
        listener?.onSelected(itemVm.coinType)
        dismiss()
    }

    /**
     * Picks the close icon for the dark or light theme once, when constructed.
     */
    inner class CloseButtonStyle {
        val closeIcon = ApplicationLoader.getAppContext().getDrawable(
            if (Theme2.isDarkTheme()) R.drawable.icon_buycoins_close_white
            else R.drawable.icon_buycoins_close)
        val mainTextColor = Theme2.getColor("key_buy_coin_main_text")
    }
}
