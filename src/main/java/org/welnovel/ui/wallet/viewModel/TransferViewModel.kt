/*
 * Backs the transfer screen's bindings with observable state for the chosen account type, the
 * chosen coin, its balance, its address list and the check on the typed amount. On construction it
 * picks the first main coin, or else the first network coin, and works out which account types can
 * be offered. It then selects that coin: it records the symbol, requests the address list, looks
 * up the balance and re-runs the amount check once a watcher exists. Both picker dialogs lead back
 * into selectCoin, and the address reply refreshes the address flags before re-running the amount
 * check. showPasswordDialog verifies the password before the fragment is asked to send the
 * transfer using this object.
 */
package org.welnovel.ui.wallet.viewModel

import android.os.Bundle
import android.text.TextUtils
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.client.main.R
import java.math.BigDecimal
import kankan.wheel.widget.WheelView
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.ui.wallet.SelectAddressFragment
import org.welnovel.ui.wallet.TransferFragment
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.model.WalletAddressRes
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.utils.WalletAddressUtils
import org.welnovel.ui.wallet.view.CurrencyChooseDialog
import org.welnovel.ui.wallet.view.PasswordDialog

class TransferViewModel(val context: TransferFragment) {

    /**
     * Holds COIN_TYPE_MAIN (0) or COIN_TYPE_TOKEN (1); updateCoinState sets it from whether main
     * coins exist, and onCurrencyPicked overwrites it with the picked row index.
     */
    var coinTypeIndex: ObservableField<Int> = ObservableField(0)

    /**
     * True only when at least one network coin has status 1 and the main coin list is non-empty;
     * openCurrencyPicker does nothing while it is false.
     */
    var hasCoins =
        ObservableBoolean(false)
    /**
     * Sent with the address request and used as the coin picker's keyword, so it must be set
     * before loadAddresses runs, as selectCoin does.
     */
    var selectedCoinName: String

    val currentWalletAddressString = ObservableField("") // 当前钱包地址
    val currentWalletAddress = ObservableField<WalletAddressRes.WalletAddress>() // 当前钱包地址

    val addressesEmpty =
        ObservableBoolean(false)  // 地址是否为空
    val selectedCoin =
        ObservableField(WalletMainInfo.CoinInfo()) // 用户在币种单选框中选中的币种（可能是主币，也可能是网络币）
    val balance3 = ObservableField("0.0") // 选中币种的可用余额
    val amountInput = ObservableField("") // 用户在数量输入框中输入的数值
    val amountInvalid = ObservableBoolean(false) // 用户输入的值是否有效
    val hasAddresses =
        ObservableBoolean(false)
    val balanceLow = ObservableBoolean(false) // 输入的数值是否有误（余额不足或超出范围）
    val addressListEmpty = ObservableBoolean(false) // 地址列表是否为空

    val errorMessage = ObservableField("") // 报错信息的内容

    /**
     * Account taken from the fragment in init, passed to both the address request and the wallet
     * info load.
     */
    private val type: Int
    var walletAddressList: ArrayList<WalletAddressRes.WalletAddress>? = null // 当前币种对应（同一链下）的地址列表
    /**
     * Stays null until the end of init, so the selectCoin call made during init skips attaching
     * and running it.
     */
    private var amountWatcher: Observable.OnPropertyChangedCallback? = null

    private fun checkSecondaryCoinType(): Boolean {
        return coinTypeIndex.get() == 1
    }

    private val isPrimaryCoinType: Boolean
        get() = coinTypeIndex.get() == 0

    /**
     * Only the token type treats an empty address list as empty; for the main type the flag is
     * forced false, so the amount check never withholds a main-coin amount over addresses.
     */
    private fun updateAddressesEmpty() {
        if (checkSecondaryCoinType()) {
            addressesEmpty.set(((walletAddressList?.size ?: 0) == 0))
        } else {
            addressesEmpty.set(false)
        }
    }
    private fun updateHasAddresses() {
        if (checkSecondaryCoinType()) {
            hasAddresses.set((walletAddressList?.size ?: 0) > 0)
        } else {
            hasAddresses.set(false)
        }
    }

    // 有网络币可用且主币列表不为空时才允许切换账户类型
    private fun updateCoinState() {
        var hasActiveNetworkCoin = false
        // A network coin counts as active only when its status is 1; the loop stops at the first
        // such coin.
        if (WalletManager.getNetworkCoins() != null) {
            for (coin in WalletManager.getNetworkCoins()) {
                if (coin.status == 1) {
                    hasActiveNetworkCoin = true
                    break
                }
            }
        }
        val hasMainCoins =
            if (WalletManager.getMainCoins() != null) WalletManager.getMainCoins().isNotEmpty() else false
        coinTypeIndex.set(if (hasMainCoins) COIN_TYPE_MAIN else COIN_TYPE_TOKEN)
        hasCoins.set(hasActiveNetworkCoin && hasMainCoins)
    }

    // 在滚轮中选中名称包含默认名称的条目
    private fun selectDefaultItem(typeView: WheelView?, typeArray: Array<String>?, defaultName: String) {
        if (!TextUtils.isEmpty(defaultName) && typeView != null && typeArray != null) {
            for (i in typeArray.indices) {
                if (typeArray[i].contains(defaultName)) {
                    typeView.setCurrentItem(i)
                }
            }
        }
    }

    private fun loadAddresses() {
        // Cleared before the request, so the address list can still be opened while the reply is
        // pending.
        addressListEmpty.set(false)
        WalletAddressUtils.getAddressList(
            type,
            selectedCoinName
        ) { this.onAddressesLoaded(it) }
    }

    private fun onAddressesLoaded(response: Array<Any?>?) {
        // A null or empty reply, or a null first element, leaves the previous list and all flags
        // unchanged.
        if (response != null && response.isNotEmpty()) {
            val o = response[0] ?: return
            val list: ArrayList<WalletAddressRes.WalletAddress> =
                o as ArrayList<WalletAddressRes.WalletAddress>
            // The list is created once, then cleared and refilled, so later loads replace its
            // contents rather than the reference.
            if (walletAddressList == null) {
                walletAddressList = ArrayList(list.size)
            }
            walletAddressList?.clear()
            walletAddressList?.addAll(list)
            updateAddressesEmpty()
            updateHasAddresses()
            // Re-runs the amount check so its address test sees the new list.
            amountWatcher?.onPropertyChanged(null, 0)
            // For a reply of [A, B] both current fields point at A; for an empty reply the string
            // becomes empty while currentWalletAddress keeps its old value.
            currentWalletAddressString.set(
                if (walletAddressList?.isEmpty() == true) "" else walletAddressList?.get(
                    0
                )?.address
            )
            addressListEmpty.set(walletAddressList?.isEmpty() == true)
            if (walletAddressList?.isNotEmpty() == true) {
                currentWalletAddress.set(walletAddressList?.get(0))
            }
        }
    }

    /**
     * Requests wallet info for this account and ignores all four callbacks.
     */
    fun loadWalletData() {
        WalletManager.loadWalletInfo(
            type,
            {},
            {},
            {},
            {}
        )
    }

    fun openAddressList() {
        // Does nothing once a load has returned an empty list.
        if (addressListEmpty.get()) {
            return
        }
        val addressFragment = SelectAddressFragment()
        addressFragment.arguments = Bundle()
        // The observable fields themselves, not their current values, go into the arguments
        // alongside the list.
        addressFragment.arguments.putSerializable("walletAddressList", walletAddressList)
        addressFragment.arguments.putSerializable("currentWalletAddressString", currentWalletAddressString)
        addressFragment.arguments.putSerializable("currentWalletAddress", currentWalletAddress)
        context.presentFragment(addressFragment)
    }

    fun openCurrencyPicker() {
        if (!hasCoins.get()) {
            return
        }
        // Row 0 is the wallet account and row 1 the other account, matching COIN_TYPE_MAIN and
        // COIN_TYPE_TOKEN, because onCurrencyPicked stores the picked row index straight into
        // coinTypeIndex.
        val items = ArrayList<CurrencyItem2>(2)
        val primary = TransferFragment.resources.getWalletAccountText()
        items.add(CurrencyItem2(primary, "icon_sto_white"))
        val net = TransferFragment.resources.getPocAccountText()
        items.add(CurrencyItem2(net, "icon_poc"))
        val picker =
            CurrencyChooseDialog(context.parentActivity, false)
        picker.keyword = (if (isPrimaryCoinType) TransferFragment.resources.getWalletAccountText() else TransferFragment.resources.getPocAccountText())
        picker.title = (
            LocaleController.getString(
                "wallet_choose_account",
                R.string.wallet_choose_account
            )
        )
        context.showDialog(picker.showCurrencies(items))
        picker.setSelectCallback { this.onCurrencyPicked(picker, it) }
    }

    private fun onCurrencyPicked(picker: CurrencyChooseDialog, objects: Array<Any?>?) {
        // Switching type selects the first coin of the new type's list; if that list is null or
        // empty, the coin stays as it was and addresses are reloaded for the old symbol.
        coinTypeIndex.set(picker.selectedIndex)
        if (isPrimaryCoinType) {
            if (WalletManager.getMainCoins() != null && WalletManager.getMainCoins().size > 0) {
                selectedCoinName = WalletManager.getMainCoins()[0]?.symbol ?: ""
                selectCoin(WalletManager.getMainCoins()[0])
            }
        } else if (WalletManager.getNetworkCoins() != null && WalletManager.getNetworkCoins().size > 0) {
            selectedCoinName = WalletManager.getNetworkCoins()[0]?.symbol ?: ""
            selectCoin(WalletManager.getNetworkCoins()[0])
        }
        loadAddresses()
        picker.dismiss()
    }

    fun openCoinPicker() {
        val items = ArrayList<CurrencyItem2>()
        if (isPrimaryCoinType) {
            for (coinInfo in WalletManager.getMainCoins()) {
                val name = coinInfo.symbol
                val logo = coinInfo.icon
                items.add(CurrencyItem2(name, logo))
            }
        } else {
            for (coinInfo in WalletManager.getNetworkCoins()) {
                val name = coinInfo.symbol
                val logo = coinInfo.icon
                items.add(CurrencyItem2(name, logo))
            }
        }
        // Zero or one coin leaves nothing to choose, so no dialog is shown.
        if (items.isEmpty() || items.size == 1) {
            return
        }
        val picker =
            CurrencyChooseDialog(context.parentActivity, false)
        picker.keyword = selectedCoinName
        context.showDialog(picker.showCurrencies(items))
        picker.setSelectCallback { this.onCoinPicked(picker, it) }
    }
    private fun onCoinPicked(picker: CurrencyChooseDialog, objects: Array<Any?>?) {
        if (isPrimaryCoinType) {
            // The picked index maps straight into the coin list because the rows were built from
            // that list in the same order.
            selectCoin(WalletManager.getMainCoins()[picker.selectedIndex])
        } else {
            selectCoin(WalletManager.getNetworkCoins()[picker.selectedIndex])
        }
        picker.dismiss()
    }

    fun selectCoin(coinInfo: WalletMainInfo.CoinInfo) {
        val code = coinInfo.symbol
        selectedCoinName = code
        loadAddresses()
        selectedCoin.set(coinInfo)
        // Reset first so a coin with no entry in the wallet's balance list shows 0.0.
        balance3.set("0.0")
        for (coin in WalletManager.getWalletInfo().assets.balance) {
            // Balance entries are matched on their coin field against the symbol; the first match
            // wins.
            if (coin.coin == code) {
                balance3.set(
                    WalletManager.formatAmount(
                        coin.amount,
                        coinInfo.symbol
                    )
                )
                break
            }
        }
        context.setCoinSymbol(coinInfo.symbol)
        val watcher = amountWatcher
        if (watcher != null) {
            // Attaches the watcher to the input and runs it once, so the new balance and range are
            // checked against the amount already typed.
            amountInput.addOnPropertyChangedCallback(watcher)
            watcher.onPropertyChanged(null, 0)
        }
    }

    fun fillMaxAmount() {
        amountInput.set(balance3.get().toString())
    }

    fun showPasswordDialog() {
        // Nothing happens unless checkPasswordSet returns true.
        if (WalletManager.checkPasswordSet(context)) {
            val passwordDialog =
                PasswordDialog(context.parentActivity)
            // The callback receives the entered password and shows the loading indicator before
            // verification starts.
            passwordDialog.setCallback({
                context.showLoading()
                WalletManager.verifyPassword(
                    it,
                    context,
                    object : WalletManager.PasswordResultCallback {
                        override fun onSuccess(bean: Any?) {
                            passwordDialog.dismiss()
                            // On success the dialog closes and the fragment sends the transfer
                            // from this object's state; loading is not dismissed here.
                            context.sendTransfer(this@TransferViewModel)
                        }

                        override fun onError(errorCode: String, msg: String?) {
                            passwordDialog.dismiss()
                            context.dismissLoading()
                            // Shows the message, or the error code when the message is null.
                            context.showAlert(msg ?: errorCode)
                        }

                        fun hideMbrogress() {
                            passwordDialog.hideProgress()
                        }

                        fun showMbrogress() {
                            passwordDialog.showProgress()
                        }
                    })
            })
            passwordDialog.show()
        }
    }

    fun openDownloadPage() {
        // The download link is read only when wallet info is present.
        if (WalletManager.getWalletInfo() != null)
            BrowserUtils.openUrl(context.parentActivity, WalletManager.getWalletInfo().getPtwallet_download())
    }

    companion object {
        /**
         * Values of coinTypeIndex: isPrimaryCoinType tests 0 and checkSecondaryCoinType tests 1.
         */
        const val COIN_TYPE_MAIN = 0
        const val COIN_TYPE_TOKEN = 1
    }

    init {
        this.type = context.currentAccount
        var coinInfo = WalletMainInfo.CoinInfo()
        // Falls back to the first network coin, then to an empty CoinInfo whose symbol may be
        // null, hence the empty-string fallback below.
        if (WalletManager.getMainCoins().isNotEmpty()) {
            coinInfo =
                WalletManager.getMainCoins()[0]
        } else if (WalletManager.getNetworkCoins().isNotEmpty()) {
            coinInfo =
                WalletManager.getNetworkCoins()[0]
        }
        this.selectedCoinName = coinInfo.symbol ?: ""
        updateCoinState()  // 更新币种可用状态
        selectCoin(coinInfo)  // 选择币种
        // 监听数量输入框值变动
        amountWatcher = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Cleared on every run, so only the current input can raise it.
                balanceLow.set(false)
                try {  // 解析数值时可能出现NumberFormatException异常
                    val s: String = amountInput.get() ?: ""
                    // An empty input only clears amountInvalid and sets no error.
                    if (s.isEmpty()) {
                        amountInvalid.set(false)
                    } else {
                        if (!amountInput.get().isNullOrEmpty())
                            // Checked before the range: with a balance of 10 and a range of 1 to
                            // 5, input 12 gives the BalanceLow message and input 7 gives the range
                            // message.
                            if ((amountInput.get() ?: "0").toDouble() > balance3.get()!!.toDouble()) {
                                amountInvalid.set(false)
                                balanceLow.set(true)
                                errorMessage.set(
                                    LocaleController.getString(
                                        "BalanceLow",
                                        R.string.BalanceLow
                                    )
                                )
                                return
                            }
                        val min = selectedCoin.get()!!.amountRange[0].toDouble()
                        val max = selectedCoin.get()!!.amountRange[1].toDouble()
                        val value = s.toDouble()
                        // Both bounds are inclusive; with range 1 to 5, input 3 sets amountInvalid
                        // true unless addressesEmpty is set.
                        if (value in min..max) {  // 如果在范围内，则判断address是否为空，如果为空，则设置按钮不可点击
                            if (addressesEmpty.get()) {
                                amountInvalid.set(false)
                            } else {
                                amountInvalid.set(true)
                            }
                        } else {
                            amountInvalid.set(false)
                            balanceLow.set(true)
                            // Both bounds are printed with BigDecimal.toPlainString, which avoids
                            // exponent notation.
                            errorMessage.set(
                                LocaleController.formatString(
                                    "range",
                                    R.string.wallet_amount_range,
                                    BigDecimal(selectedCoin.get()!!.amountRange[0]).toPlainString(),
                                    BigDecimal(selectedCoin.get()!!.amountRange[1]).toPlainString()
                                )
                            )
                            return
                        }
                    }
                } catch (e: Exception) {
                    // Input that does not parse, such as "abc", or a missing balance or range ends
                    // here with amountInvalid false, balanceLow false and errorMessage unchanged.
                    e.printStackTrace()
                    amountInvalid.set(false)
                }

            }
        }
    }
}
