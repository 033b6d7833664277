/*
 * Backs a wallet settings screen hosted by a PaymentPasswordFragment and exposes the chosen
 * currency and coin as observable fields for binding. setCurrencies has to run before
 * showCurrencyPicker, because that picker builds its wheel from the stored list and shows nothing
 * while the list is empty. Each picker builds a bottom sheet around a wheel and preselects the
 * current value by exact name. Tapping done passes the wheel position to a confirm step.
 * Confirming a coin writes the network type back to the wallet config and broadcasts
 * walletNetworkChanged, while confirming a currency hands the chosen code to the hosting activity.
 */
package org.welnovel.ui.wallet.viewModel

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableField
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.ArrayWheelAdapter
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.ui.BotSquare.BotSquareController
import org.welnovel.ui.ChatActivity
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.WalletSettingActivity
import org.welnovel.ui.wallet.model.CurrencyListResponse
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.walletactivities.PaySettingsFragment

class WalletSettingViewModel(val context: PaymentPasswordFragment) {

    private val currentAccount = context.getCurrentAccount()
    private val networkType = WalletManager.getWalletConfig().getNetworkType()
    private var currencies = ArrayList<CurrencyListResponse.CurrencyItem>()

    val selectedCurrency = ObservableField<String>("")
    /**
     * Network type 1 starts on the primary coin, and any other value starts on the secondary one.
     */
    val selectedCoin = ObservableField<String>(
        if (networkType == 1) {
            WalletSettingActivity.resources.getPrimaryCoin()
        } else {
            WalletSettingActivity.resources.getSecondaryCoin()
        }
    )

    /**
     * Selects the matching item in the given [typeView] based on the default name in the string array.
     */
    private fun selectMatchingItem(typeView: WheelView?, typeArray: Array<String>?, defaultName: String) {
        // An empty default leaves the wheel position unchanged. setCurrencies produces one when no
        // item has state 1.
        if (TextUtils.isEmpty(defaultName) || typeView == null || typeArray == null) {
            return
        }
        // The loop stops at the first entry equal to the default name.
        for (i in typeArray.indices) {
            val name = typeArray[i]
            // This is an exact match, so a short default name cannot select a longer entry.
            if (name == defaultName) {
                typeView.setCurrentItem(i)
                return
            }
        }
    }

    /**
     * The wheel position indexes straight into currencies, which only works because
     * showCurrencyPicker built its labels in list order.
     */
    private fun confirmCurrency(typeView: WheelView, viewModel: WalletSettingViewModel, dialogView: BottomSheet, view: View) {
        val selecteditem = typeView.getCurrentItem()
        (viewModel.context as WalletSettingActivity).loadCoinDetail(viewModel.context, viewModel.currencies[selecteditem].currency)
        dialogView.dismiss()
    }

    private fun confirmCoin(typeView: WheelView, viewModel: WalletSettingViewModel, typeArray: Array<String>, dialogView: BottomSheet, view: View) {
        val selectedItem = typeView.getCurrentItem()
        viewModel.selectedCoin.set(typeArray[selectedItem])
        // the network type is stored 1-based
        WalletManager.getWalletConfig().setNetworkType(selectedItem + 1)
        // Observers of walletNetworkChanged for this account receive the WalletManager instance as
        // the argument.
        NotificationCenter.getInstance(viewModel.currentAccount).postNotificationName(NotificationCenter.walletNetworkChanged, WalletManager.getInstance())
        dialogView.dismiss()
    }


    fun showCurrencyPicker() {
        val bottomSheetBuilder = BottomSheet.ActionSheetBuilder(context.getParentActivity(), false, Theme2.getColor("dialogBackgroundForWallet"))
        val contentView = LayoutInflater.from(context.getParentActivity()).inflate(R.layout.wallet_charge_picker, null)
        contentView.setBackgroundColor(Theme2.getColor("dialogBackgroundForWallet"))
        val dialogView = bottomSheetBuilder.setCustomView(contentView).create()
        val typeView: WheelView = contentView.findViewById(R.id.rpmPayTypeView)
        val button: TextView = contentView.findViewById(R.id.sheet_done)
        button.text = LocaleController.getString("rpm_event_text", R.string.RefreshComplete)
        val arraySize = currencies.size
        // The labels are the currency codes in list order, so wheel index i matches currencies[i].
        val typeArray = Array(arraySize) { "" }
        for (i in 0 until arraySize) {
            typeArray[i] = currencies[i].currency
        }

        // When the list is empty the sheet is never shown, but the click listener below is still
        // attached to its button.
        if (arraySize != 0) {
            val amountAdapter = ArrayWheelAdapter(context.getParentActivity(), typeArray, R.layout.item_text_layout_01, R.id.id_tv)
            amountAdapter.setTextColor(Theme2.getColor("key_day6c6c6c_night979797"))
            typeView.setViewAdapter(amountAdapter)
            // A null field value is treated as empty, which skips preselection.
            val defaultName = selectedCurrency.get() ?: ""
            selectMatchingItem(typeView, typeArray, defaultName)
            typeView.setVisibleItems(5)
            dialogView.show()
        }
        button.setOnClickListener {
            confirmCurrency(typeView, this, dialogView, it)
        }
    }

    fun showCoinPicker() {
        val bottomSheetBuilder = BottomSheet.ActionSheetBuilder(context.getParentActivity(), false, Theme2.getColor("dialogBackgroundForWallet"))
        val contentView = LayoutInflater.from(context.getParentActivity()).inflate(R.layout.wallet_charge_picker, null)
        val dialogView = bottomSheetBuilder.setCustomView(contentView).create()
        val typeView: WheelView = contentView.findViewById(R.id.rpmPayTypeView)
        val button: TextView = contentView.findViewById(R.id.sheet_done)
        button.text = LocaleController.getString("rpm_event_text", R.string.RefreshComplete)

        // The order is fixed. Position 0 (primary) and position 1 (secondary) become network types
        // 1 and 2 once confirmCoin adds one. For example, picking the secondary coin stores 2, so
        // a later view model starts on the secondary coin.
        val typeArray = Array(2) { "" }
        typeArray[0] = WalletSettingActivity.resources.getPrimaryCoin()
        typeArray[1] = WalletSettingActivity.resources.getSecondaryCoin()
        val amountAdapter = ArrayWheelAdapter(context.getParentActivity(), typeArray, R.layout.item_text_layout_01, R.id.id_tv)
        amountAdapter.setTextColor(Theme2.getColor("key_day6c6c6c_night979797"))
        typeView.setViewAdapter(amountAdapter)
        val defaultName = selectedCoin.get() ?: ""
        selectMatchingItem(typeView, typeArray, defaultName)
        typeView.setVisibleItems(5)
        dialogView.show()
        button.setOnClickListener {
            confirmCoin(typeView, this, typeArray, dialogView, it)
        }
    }

    fun openWalletPage() {
        context.presentFragment(PaySettingsFragment())
    }

    fun openSupportChat() {
        // The loading indicator is dismissed inside the lookup callback, just before the chat
        // opens.
        context.showLoading()
        // Looks up the service user for the wallet's online-service group, then opens a chat with
        // that user.
        BotSquareController.getInstance(context.getParentActivity(), currentAccount)
            .loadServiceUser(WalletManager.getInstance().online_service_info.group_id) { response ->
                val args = Bundle().apply {
                    // The same user id goes in twice: as the int user_id and widened to a long
                    // share_contact_dialog_id.
                    putInt("user_id", response.user.id)
                    putBoolean("fromWallet", true)
                    putLong("share_contact_dialog_id", response.user.id.toLong())
                }
                context.dismissLoading()
                context.presentFragment(ChatActivity(args))
            }
    }

    /**
     * Stores the given list reference as is and resets the selection to the first item whose state
     * is 1. For example, with states [0, 1, 1] the second item's code is chosen, and with no
     * state-1 item the selection becomes an empty string.
     */
    fun setCurrencies(currencies: ArrayList<CurrencyListResponse.CurrencyItem>) {
        this.currencies = currencies
        val defaultCurrency = currencies.firstOrNull {
            it.state == 1
        }
        val defaultCurrencyName = defaultCurrency?.currency ?: ""
        selectedCurrency.set(defaultCurrencyName)
    }

    /**
     * This changes only the displayed selection. The next currency picker preselects it if it
     * exactly equals one of the codes.
     */
    fun setSelectedCurrency(currency: String) {
        selectedCurrency.set(currency)
    }

}
