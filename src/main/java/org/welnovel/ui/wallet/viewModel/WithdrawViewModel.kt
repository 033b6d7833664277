/*
 * Backs a withdrawal form with data-binding observables. The user picks a coin and, where offered,
 * a chain, then enters an address, memo and amount. Each edit reruns one shared callback that
 * recomputes the fee, error state, submit flag and net receive amount. selectCoin must run first,
 * because it sets the chain, balance and fee and attaches that callback to address, memo and
 * amount. The other methods fill fields from the clipboard, scanner or balance, show info dialogs
 * and verify the wallet password.
 */
package org.welnovel.ui.wallet.viewModel

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.google.gson.GsonBuilder
import com.app.messenger.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ScanConfig
import org.welnovel.messenger.config.AppConfig
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ptactivities.QrScanActivity
import org.welnovel.ui.wallet.WithdrawActivity
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo
import org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo.ChainInfo
import org.welnovel.ui.wallet.view.CurrencyChooseDialog
import org.welnovel.ui.wallet.view.PasswordDialog

class WithdrawViewModel(val context: WithdrawActivity) {

    val walletId: Int = context.currentAccount

    val selectedCoin = ObservableField<CoinInfo>(CoinInfo())
    val balance = ObservableField<String>("0.0")
    val address = ObservableField<String>("")
    val memo = ObservableField<String>("")
    val amount = ObservableField<String>("")
    val fee = ObservableField<String>("")
    val receiveAmount = ObservableField<String>("0.0")
    val memoRequired = ObservableBoolean(false)
    val submitEnabled = ObservableBoolean(false)
    val insufficientBalance = ObservableBoolean(false)
    val errorMessage = ObservableField<String>("")
    val hasMultipleChains = ObservableBoolean(false)
    var selectedChain=ObservableField<ChainInfo>()

    /**
     * Reads selectedChain on every access, so it is null until selectCoin or updateChain sets a
     * chain.
     */
    private val chain get() = selectedChain.get()

    /**
     * Clears every derived flag first, then returns at the first failing check, so submitEnabled
     * stays false unless all checks pass.
     */
    private val amountCallback: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(
                looks: Observable?,
                i: Int,
            ) {
                insufficientBalance.set(false)
                submitEnabled.set(false)
                receiveAmount.set("0.0")
                try{
                    // A blank or non-numeric amount counts as 0.0 here, which sends the fee to the
                    // fallback branch below.
                    val amt =  (amount.get()!!.toDoubleOrNull()?:0.0)
                    val feeRate = chain?.percentRate?:0.0
                    if (amt > 0 && feeRate>0.0){

                        // Example: amount 100, percentRate 0.002, precision 2 gives 0.2, which
                        // roundFee turns into 0.20. That value is clamped to
                        // percentFeeMin..percentFeeMax. Locale.US keeps a dot separator so the fee
                        // can later be parsed by BigDecimal.
                        val feeFinal=roundFee(amt*feeRate,chain?.percentRatePrecision?:0)
                        fee.set(String.format(Locale.US, "%.${chain?.percentRatePrecision ?:0}f",if( feeFinal< chain!!.percentFeeMin){
                            chain!!.percentFeeMin
                        }else if (feeFinal> chain!!.percentFeeMax ){

                            chain!!.percentFeeMax
                        }else{feeFinal}))
                    }else{
                        // With no usable amount or no percent rate, the fee is the flat minFee
                        // when percentRate is exactly 0.0, otherwise percentMinFee. It is empty
                        // when no chain is set.
                        fee.set(if( chain?.percentRate ==0.0)  chain?.minFee  ?: "" else chain?.percentMinFee  ?: "")
                    }
                    if ((amount.get() ?: "").isNotEmpty()) {
                       if( (amount.get() ?: "0").toDouble() > balance.get()!!.toDouble()){
                           insufficientBalance.set(true)
                           errorMessage.set(LocaleController.getString("BalanceLow", R.string.BalanceLow))
                           return
                       }
                    }

                    // A missing required memo shows no error text but leaves submit disabled.
                    if ((memo.get() ?: "").isEmpty() && memoRequired.get()) {
                        return
                    }

                    if ((amount.get() ?: "").isNotEmpty()) {
                        // The range is inclusive. Without a chain, min and max are both 0, so any
                        // positive amount is out of range.
                        var min = (chain?.minWithdraw ?: "0").toDouble()
                        var max = (chain?.maxWithdraw ?: "0").toDouble()
                        var amountValue= (amount.get() ?: "0").toDouble()
                        if (!( min<=amountValue && amountValue<=max) ) {
                            insufficientBalance.set(true)
                            errorMessage.set(
                                LocaleController.formatString("range", R.string.wallet_amount_range,
                                    BigDecimal(chain?.minWithdraw ?: "").toPlainString(),BigDecimal(chain?.maxWithdraw ?: "").toPlainString())
                            )
                            return
                        }
                    }

                    // The memo is not tested here because the earlier return already covers a
                    // required but empty memo.
                    submitEnabled.set(
                        !amount.get().isNullOrEmpty() && !fee.get().isNullOrEmpty() &&
                                !address.get().isNullOrEmpty(),
                    )
                    if (!amount.get().isNullOrEmpty()) {
                        if (!fee.get().isNullOrEmpty()) {
                            // Runs after submitEnabled may already be true, so a failure here,
                            // such as a coin code missing from the limits map, is reset by the
                            // catch. Example: amount 10.5, fee 0.20, limit 4 gives 10.3000.
                            val originAmount = BigDecimal(amount.get())
                            val left = originAmount.subtract(BigDecimal(fee.get()))
                            val limit = (WalletManager.getCoinLimits())[selectedCoin.get()!!.getCoinCode() ]!!
                            receiveAmount.set(left.setScale(limit.limit.toInt(), BigDecimal.ROUND_HALF_UP).toPlainString())
                        }
                    }

                }catch (e:Exception){
                    // Any parse or null failure above ends here, disabling submit and showing the
                    // exception text.
                    e.printStackTrace()
                    submitEnabled.set(false)
                    insufficientBalance.set(true)
                    errorMessage.set( e.message)
                }
            }
        }

    // Cuts off below one extra digit, then rounds up to the requested precision
    private fun roundFee(v: Double, decimal: Int): Double {
        // BigDecimal(v) holds the exact binary value; 0.2 is really 0.2000000000000000111…, which
        // UP at scale 2 would give 0.21. Truncating to decimal+1 digits first yields 0.200, so
        // rounding up returns 0.20.
        val bigDecimal=BigDecimal(v)
        return BigDecimal(bigDecimal.setScale(decimal + 1, RoundingMode.DOWN).toString()).setScale(
            decimal,
            RoundingMode.UP,
        ).toDouble()
    }


    /**
     * Builds three lines (single, daily and total limit), each followed by the coin code.
     */
    fun showWithdrawLimit() {
        selectedCoin.get()?.let {
            context.showMessageDialog(
                LocaleController.getString("quotaTips", R.string.wallet_withdraw_limit_title ),
                LocaleController.getString("single", R.string.wallet_withdraw_limit_single)+":  " + it.getWithdrawLimit().SINGLE_LIMIT + " " + it.getCoinCode () + "\n" + LocaleController.getString("daily", R.string.wallet_withdraw_limit_daily)+":  " + it.getWithdrawLimit().DAY_LIMIT + " " + it.getCoinCode() + "\n" + LocaleController.getString("total", R.string.wallet_withdraw_limit_total)+":  " + it.getWithdrawLimit().SUM_LIMIT + " " + it.getCoinCode(),
            )
        }
    }

    fun showCoinPicker(v: View) {
        AndroidUtilities.hideKeyboard(v)
        val items = ArrayList<CurrencyItem2>()
        WalletManager.getCoinList().forEach {
            items.add(
                CurrencyItem2(
                    it.getCoinCode(),
                    it.getCoinName(),
                ),
            )
        }

        val dlg = CurrencyChooseDialog(context.parentActivity, false)
        dlg.hideFooter()
        // The keyword passes the current coin code to the dialog.
        dlg.keyword = selectedCoin.get()?.getCoinCode() ?: ""
        context.showDialog(dlg.showCurrencies(items, false))
        dlg.setSelectCallback(
            {

                // selectedIndex is applied to a fresh getCoinList call, so it relies on that list
                // keeping the order used to build items above.
                selectCoin(WalletManager.getCoinList()[dlg.selectedIndex] as CoinInfo)

                dlg.dismiss()
            })
    }


    fun showWithdrawTips() {
        context. showMessage( WalletManager.getWalletInfo().withdraw_tips )

    }

    fun showMemoHelp() {

        context.showMessage( LocaleController.getString("MemoHelpInfo", R.string.MemoHelpInfo) )
    }

    fun showPasswordDialog() {
        // The dialog opens only when checkPasswordSet returns true.
        if (WalletManager.checkPasswordSet(context)) {
            val dlg = PasswordDialog(context.parentActivity)
            dlg.setCallback({
                // Loading is shown before verification starts. The result is reported through the
                // callbacks below.
                context.showLoading(false)
                WalletManager.verifyPassword(
                    it,
                    context,
                    object : SecurityImpl() {
                        // Records whether onSuccess ran, so onFinish shows the fail button only
                        // for an unsuccessful verification.
                        private var isSuccess=false

                        override fun onSuccess(bean: Any?) {
                            isSuccess=true
                            context.showSuccess()
                            dlg.dismiss()
                        }

                        override fun onError(errorCode: String, msg: String?) {
                            context.showMessage(msg?: LocaleController.getString("enterWrong", R.string.enter_wrong))
                            dlg.dismiss()
                        }

                        override fun onFinish() {
                            if (!isSuccess ){
                                context.showFailBtn()
                            }
                       }
                    },
                )

            })
            dlg.show()
        }
    }


    /**
     * Switches chain and resets the fee to the flat fallback. receiveAmount and submitEnabled keep
     * their values until address, memo or amount changes next.
     */
    fun updateChain(chain: ChainInfo) {
        selectedChain.set(chain)
        fee.set(if( chain.percentRate ==0.0)  chain.minFee?: "" else chain.percentMinFee?: "")
        // A memo is required when the coin supports memos and the chain is either unset or has
        // usememo equal to 1.
        memoRequired.set( (selectedCoin.get()?.isMemoSupported()==true && (this.chain==null || this.chain?.usememo==1)) )

    }

    fun setAddress(addr: String) {
        address.set(addr)

    }

    fun selectCoin(coin: CoinInfo) {
        // Persists the chosen coin code through AppConfig before updating the form.
        AppConfig.saveSelectedCoin(coin.getCoinCode())
        selectedCoin.set(coin)
        context.clearChainViews()
        // With several chains, the first is selected and one view is added per chain. With one, it
        // is selected without views. With none, the previous selectedChain stays in place.
        if (coin.getChains().size>1){
            hasMultipleChains.set(true)
            coin.getChains().forEachIndexed { index, chainInfo ->
                if (index==0){
                    selectedChain.set(chainInfo)
                }
                context.addChainView(chainInfo,index)
            }
        } else if (coin.getChains().size==1){
            selectedChain.set(coin.getChains()[0])
            hasMultipleChains.set(false)
        }

        memoRequired.set( (selectedCoin.get()?.isMemoSupported()==true && (this.chain==null || this.chain?.usememo==1)) )

        fee.set(if( this.chain?.percentRate ==0.0) this.chain?.minFee?:"" else this.chain?.percentMinFee?:"")
        // Reset first so a coin with no balance entry shows zero, not the previous coin's balance.
        balance.set("0.0")
        WalletManager.getWalletInfo().assets.balance.firstOrNull { it.getCoin()==coin.getCoinCode() }?.let{
            balance.set( WalletManager.formatAmount(it.getAmount(), coin.getCoinCode()))
        }
        context.setAmountSymbol(coin.getCoinCode())
        // Validation depends on these three fields and balance, which is set just above.
        address.addOnPropertyChangedCallback(amountCallback)
        memo.addOnPropertyChangedCallback(amountCallback)
        amount.addOnPropertyChangedCallback(amountCallback)
        // Runs once immediately so fee, flags and receive amount reflect the new coin before any
        // edit.
        amountCallback.onPropertyChanged(null,0)
    }

    fun fillMaxAmount() {
        // Setting amount fires the callback, which validates the full balance against fee and
        // range.
        amount.set(balance.get()+"")
    }

    fun clearAddress() {
        address.set( "")
    }

    fun clearMemo() {
        memo.set( "")
    }

    /**
     * The cast is unchecked because of type erasure, letting a clipboard CharSequence be stored in
     * a String-typed field.
     */
    @Suppress("UNCHECKED_CAST")
    fun pasteAddress() {
        val temp= AndroidUtilities.getClipboardText(context.parentActivity)
        if (!temp.isNullOrEmpty()){
            (address as ObservableField<CharSequence>).set(temp)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun pasteMemo() {
        val temp=AndroidUtilities.getClipboardText(context.parentActivity)
        if (!temp.isNullOrEmpty()){
            (memo as ObservableField<CharSequence>).set(temp)
        }

    }

    /**
     * Opens the QR scanner with flag arguments and a Gson-serialized ScanConfig in the bundle.
     */
    fun openScanner() {
        val fragment: BaseFragment = QrScanActivity()
        val bundle = Bundle()
        bundle.putBoolean("isBtc",true)
        bundle.putBoolean("resumeSensor",false)
        bundle.putString("scanJson", GsonBuilder().create().toJson(ScanConfig("",1)))
        fragment.setArguments(bundle)
        context.presentFragment(fragment)
    }

}
