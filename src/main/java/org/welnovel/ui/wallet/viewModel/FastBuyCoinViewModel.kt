/*
 * Runs the fast buy-coin page: it takes one coin's entry from WalletManager's coin list and turns
 * it into observables, pay methods and a grid of amounts, and it places an order from the chosen
 * amount and method. fetchPayConfig, refreshData and the once-a-minute timer all feed bindCoin.
 * bindCoin rebuilds payTypes and amounts and keeps the earlier choices where they still exist.
 * Every change to a choice, to loading or to validity goes through updateOrderState, which alone
 * sets canPlaceOrder and the button text. An order runs as checkOrder, then submitOrder, then
 * openConfirmPayment. The adapters should be set before the first bind, and fetchPayConfig should
 * run before the timer so that coinType is known.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import java.util.TreeSet
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.PaymentApi
import org.welnovel.messenger.databinding.FastBuyCoinBinding
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.BotSquare.BotSquareController
import org.welnovel.ui.ChatActivity
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.wallet.BuyCoinFragment2
import org.welnovel.ui.wallet.ConfirmPaymentFragment
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.adapter.BuyCoinRateListAdapter
import org.welnovel.ui.wallet.adapter.CoinType
import org.welnovel.ui.wallet.adapter.FastCoinAdapter
import org.welnovel.ui.wallet.adapter.PayTypeAdapter
import org.welnovel.ui.wallet.adapter.PayTypeInfo
import org.welnovel.ui.wallet.model.BuyInfo
import org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog

/**
 * The fast buy-coin page (BuyCoinView): the coin's buy amounts in a grid, its pay methods as icons
 * and rate rows, and the order button. The coin's pay config is the coin's entry of the wallet
 * info (WalletManager), read again from the server when it is not there yet.
 */
class FastBuyCoinViewModel(val fragment: BaseFragment, val binding: FastBuyCoinBinding) {

    /**
     * Read once at construction; it is the account used for every PaymentApi and
     * BotSquareController call made here.
     */
    private val currentAccount = fragment.currentAccount

    /** The legal currency the buy prices are in. */
    var coinUnit: String = "CNY"

    /**
     * Set in bindCoin to whether the coin has at least one pay method.
     */
    val selectEnable = ObservableBoolean(false)
    val buyForPayTypeText = ObservableField<String>(LocaleController.getString("PurchaseAmount", R.string.PurchaseAmount))
    /**
     * JvmName makes the Java getter getIsEEPay instead of the isEEPay name Kotlin would give a
     * Boolean "is" property.
     */
    @get:JvmName("getIsEEPay")
    val isEEPay = ObservableBoolean(false)
    /**
     * Only updateOrderState writes this.
     */
    val canPlaceOrder = ObservableBoolean(false)
    val showRemainLayout = ObservableBoolean(false)
    /**
     * This and mainViewVis are always set as a pair and never shown together: showInvalid sets
     * VISIBLE/GONE and bindCoin sets GONE/VISIBLE.
     */
    val invalidViewVis = ObservableInt(View.GONE)
    val mainViewVis = ObservableInt(View.VISIBLE)
    val confirmBtnText = ObservableField<String>(LocaleController.getString("PlaceOrder", R.string.PlaceOrder))
    val payTypeRemainText = ObservableField<CharSequence>("")
    val rateLabelText = ObservableField<String>("")
    val payTypeDesc = ObservableField<String>(LocaleController.getString("buyCoinSelectPayType", R.string.buyCoinSelectPayType))
    val payTypeRemainHint = ObservableField<CharSequence>("")

    /**
     * bindCoin pushes its lists only to adapters already set, so an adapter set after the first
     * bind shows nothing until the next bind.
     */
    private var coinAdapter: FastCoinAdapter? = null
    private var paymentAdapter: PayTypeAdapter? = null
    private var summaryAdapter: BuyCoinRateListAdapter? = null

    /**
     * The symbol passed to fetchPayConfig; refreshData looks the coin up by it and
     * onBuyForPayTypeClick falls back to it.
     */
    private var coinType = ""
    var selectedCoin: CoinInfo? = null
        private set
    /** The coin's pay methods as choices; key is the method's number. */
    val payTypes = ArrayList<CoinType>()
    var selectedPayType: CoinType? = null
        private set
    /** The amounts offered in the grid, and the chosen one (null when none). */
    val amounts = ArrayList<BigDecimal>()
    var selectedAmount: BigDecimal? = null
        private set

    /**
     * True while an order request is pending; it keeps canPlaceOrder false so a second tap does
     * nothing.
     */
    private var loading = false
    private var timerRunning = false
    /**
     * The first run happens at once from startTimer, and each run reposts itself. The loop ends
     * only when timerRunning is false or the root view is detached. After that, startTimer can
     * start it again.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if (!timerRunning) return
            // The timer lives as long as the page is shown.
            if (!binding.root.isAttachedToWindow) {
                timerRunning = false
                return
            }
            refreshData()
            // Posted after refreshData starts, so runs are REFRESH_INTERVAL (60 000 ms) apart no
            // matter how long the request takes.
            AndroidUtilities.runOnUIThread(this, REFRESH_INTERVAL)
        }
    }

    fun setCoinAdapter(adapter: FastCoinAdapter) {
        coinAdapter = adapter
    }

    fun setPaymentAdapter(adapter: PayTypeAdapter) {
        paymentAdapter = adapter
    }

    fun setSummaryAdapter(adapter: BuyCoinRateListAdapter) {
        summaryAdapter = adapter
    }

    /** Shows the buy config of [coinType], reading the wallet info first when it is not loaded. */
    fun fetchPayConfig(context: Context?, coinType: String) {
        // Stored before the lookup so that later refreshes find the same coin.
        this.coinType = coinType
        val coins = WalletManager.getCoinList()
        // A cached non-empty list is used without a request; only an empty one triggers a fetch.
        if (coins.isNotEmpty()) {
            bindCoin(findCoin(coins, coinType))
            return
        }
        WalletManager.fetchCoinList(context, {
            bindCoin(findCoin(WalletManager.getCoinList(), coinType))
        }, {
            FileLog.e("buy coin config: " + it.message)
            // Only this first load shows the invalid view on failure. refreshData only logs, so a
            // failed periodic refresh leaves the last shown config in place.
            showInvalid()
        }, {}, {})
    }

    /** Reads the wallet info again and shows the current coin's config from it. */
    fun refreshData() {
        WalletManager.fetchCoinList(fragment.parentActivity, {
            bindCoin(findCoin(WalletManager.getCoinList(), coinType))
        }, {
            FileLog.e("buy coin config: " + it.message)
        }, {}, {})
    }

    /** Refreshes the coin's config every [REFRESH_INTERVAL] ms while the page is shown. */
    fun startTimer() {
        if (timerRunning) return
        timerRunning = true
        AndroidUtilities.runOnUIThread(refreshRunnable)
    }

    fun getRechargeHelp(): String? {
        val url = WalletManager.config.buycoins_support_info.url
        return if (url.isNullOrEmpty()) null else UrlConfig.getInstance().formatRechargeHelpUrl(url)
    }

    /** Opens the chat with the wallet's support account. */
    fun openOnlineService() {
        val groupId = WalletManager.getInstance().online_service_info.group_id
        // A group id of 0 means no support group is set; it returns before any loading spinner is
        // shown.
        if (groupId == 0L) return
        (fragment as? PaymentPasswordFragment)?.showLoading()
        // The spinner is shown only when the host is a PaymentPasswordFragment, and the callback
        // dismisses it before opening the chat.
        BotSquareController.getInstance(fragment.parentActivity, currentAccount).loadServiceUser(groupId) { response ->
            (fragment as? PaymentPasswordFragment)?.dismissLoading()
            val args = Bundle().apply {
                putInt("user_id", response.user.id)
                putBoolean("fromWallet", true)
            }
            fragment.presentFragment(ChatActivity(args))
        }
    }

    private fun findCoin(coins: List<CoinInfo>, symbol: String): CoinInfo? {
        // The symbol is matched first, and coinType only when no symbol matches. For example,
        // findCoin(list, "ABC") returns the first coin whose symbol is "ABC", otherwise the first
        // whose coinType is "ABC", otherwise null.
        return coins.firstOrNull { it.symbol == symbol } ?: coins.firstOrNull { it.coinType == symbol }
    }

    private fun showInvalid() {
        invalidViewVis.set(View.VISIBLE)
        mainViewVis.set(View.GONE)
        // With invalidViewVis now VISIBLE, updateOrderState turns canPlaceOrder off whatever is
        // selected.
        updateOrderState()
    }

    private fun bindCoin(coin: CoinInfo?) {
        // A coin the server does not sell (or does not know) shows the maintenance text.
        if (coin == null || coin.status != 1 || coin.payInfo?.PAY_LIST.isNullOrEmpty()) {
            // The coin is kept even when invalid, so onBuyForPayTypeClick can still pass its
            // symbol.
            selectedCoin = coin
            showInvalid()
            return
        }
        invalidViewVis.set(View.GONE)
        mainViewVis.set(View.VISIBLE)
        selectedCoin = coin

        val rate = coin.rate(coinUnit)
        // The key is read before clearing because toPayTypes builds new CoinType objects on each
        // bind. The old choice can only be found again by key, not by identity.
        val previousKey = selectedPayType?.key
        payTypes.clear()
        payTypes.addAll(toPayTypes(coin))
        // The method chosen before stays chosen; a coin with one method has it chosen at once.
        selectedPayType = payTypes.firstOrNull { it.key == previousKey } ?: payTypes.singleOrNull()
        // The flag goes on the new object; the old objects with their flags are gone.
        selectedPayType?.selected = true
        selectEnable.set(payTypes.isNotEmpty())
        // Bank transfer ("bizhuan") is paid outside; any other channel is paid in the wallet.
        isEEPay.set(coin.payInfo?.PAY_SUPPORT != "bizhuan")
        rateLabelText.set(LocaleController.formatString("BuyCoinUnitPrice", R.string.BuyCoinUnitPrice,
                if (rate.isNullOrEmpty()) "--" else WalletManager.formatAmount(rate), coinUnit, coin.symbol))

        val previousAmount = selectedAmount
        amounts.clear()
        amounts.addAll(amountOptions(coin))
        // compareTo ignores scale, whereas BigDecimal.equals does not, so 100 matches 100.00. An
        // amount the refreshed coin no longer offers leaves the selection null.
        selectedAmount = amounts.firstOrNull { previousAmount != null && it.compareTo(previousAmount) == 0 }

        payTypeRemainHint.set(LocaleController.getString("PurchaseAmount", R.string.PurchaseAmount))
        // What one order may pay, in the currency it is paid in.
        payTypeRemainText.set(String.format("%s - %s %s", coin.minAmount() ?: "0", coin.maxAmount() ?: "0", coinUnit))
        showRemainLayout.set(amounts.isNotEmpty())

        coinAdapter?.setAmounts(amounts)
        paymentAdapter?.setTypes(payTypes)
        summaryAdapter?.setTypes(payTypes)
        updatePayTypeDesc()
        updateOrderState()
    }

    private fun toPayTypes(coin: CoinInfo): List<CoinType> {
        // One rate is computed per coin and given to every method, with "" when the coin has none
        // for coinUnit.
        val rate = coin.rate(coinUnit) ?: ""
        // Null entries are dropped. The key is the method number as text, which submitOrder parses
        // back into payMethod.
        return coin.payInfo?.PAY_LIST.orEmpty().filterNotNull().map {
            CoinType(it.number.toString(), it.name ?: "").apply {
                icon = it.payIconUrl ?: ""
                this.rate = rate
                base = coinUnit
            }
        }
    }

    /**
     * The amounts offered for a coin: its lowest amount, the round 1-2-5 steps between its lowest
     * and highest amount, and the highest; at most [MAX_AMOUNTS].
     */
    private fun amountOptions(coin: CoinInfo): List<BigDecimal> {
        // A missing min counts as 0. A missing or unparseable max yields no amounts, which hides
        // the amount layout and leaves nothing selectable.
        val min = parseAmount(coin.minAmount()) ?: BigDecimal.ZERO
        val max = parseAmount(coin.maxAmount()) ?: return emptyList()
        if (max.signum() <= 0 || max < min) return emptyList()
        // The TreeSet keeps the options ascending and unique by compareTo, so min equal to max
        // gives one entry.
        val options = TreeSet<BigDecimal>()
        if (min.signum() > 0) options.add(min.stripTrailingZeros())
        var decade = BigDecimal.ONE
        // Trace with min 10 and max 1000: the set starts as {10}; decade 1 adds nothing; decade 10
        // adds 20 and 50; decade 100 adds 100, 200 and 500; decade 1000 adds nothing because 1000
        // is not below max; max is then added. The result is 10, 20, 50, 100, 200, 500, 1000. The
        // cap of MAX_AMOUNTS - 1 leaves a slot for max, so there are at most 9 options.
        while (decade <= max && options.size < MAX_AMOUNTS - 1) {
            for (step in intArrayOf(1, 2, 5)) {
                val value = decade.multiply(BigDecimal(step))
                // Steps must lie strictly between min and max, which are added separately, so
                // neither bound is added twice.
                if (value > min && value < max && options.size < MAX_AMOUNTS - 1) options.add(value)
            }
            decade = decade.multiply(BigDecimal.TEN)
        }
        options.add(max.stripTrailingZeros())
        return options.toList()
    }

    /**
     * Null, empty or malformed text, such as "abc", gives null instead of throwing.
     */
    private fun parseAmount(text: String?): BigDecimal? = try {
        if (text.isNullOrEmpty()) null else BigDecimal(text)
    } catch (e: NumberFormatException) {
        null
    }

    fun onAmountSelected(position: Int) {
        // A position outside the grid is ignored.
        if (position < 0 || position >= amounts.size) return
        selectedAmount = amounts[position]
        // The whole grid is notified because both the old and the new cell change.
        coinAdapter?.notifyDataSetChanged()
        updateOrderState()
    }

    fun isAmountSelected(position: Int): Boolean {
        val amount = selectedAmount ?: return false
        return position in amounts.indices && amounts[position].compareTo(amount) == 0
    }

    fun onPayTypeSelected(type: CoinType) {
        // Clears every other flag, so at most one method is flagged.
        payTypes.forEach { it.selected = it == type }
        // A type that is not among payTypes leaves no selection, which turns canPlaceOrder off.
        selectedPayType = payTypes.firstOrNull { it == type }
        paymentAdapter?.notifyDataSetChanged()
        updatePayTypeDesc()
        updateOrderState()
    }

    private fun updatePayTypeDesc() {
        payTypeDesc.set(selectedPayType?.name
                ?: LocaleController.getString("buyCoinSelectPayType", R.string.buyCoinSelectPayType))
    }

    private fun updateOrderState() {
        val amount = selectedAmount
        val coin = selectedCoin
        // All four conditions must hold: not loading, a valid coin, an amount and a method.
        canPlaceOrder.set(!loading && invalidViewVis.get() != View.VISIBLE && amount != null && selectedPayType != null)
        val rate = parseAmount(coin?.rate(coinUnit))
        // The rate only decides which label is shown; the total is the amount alone, rounded half
        // up to 2 places. For example, 12.345 shows "12.35 CNY", and a missing or zero rate shows
        // PlaceOrder.
        if (amount != null && rate != null && rate.signum() > 0) {
            // The amount is what is paid, in the legal currency (the order's orderAmount); the coins
            // come from it at the rate.
            val total = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
            confirmBtnText.set(LocaleController.formatString("EstimatedPayment", R.string.EstimatedPayment, "$total $coinUnit"))
        } else {
            confirmBtnText.set(LocaleController.getString("PlaceOrder", R.string.PlaceOrder))
        }
    }

    /** The pay-type sheet: the coin first, then its pay methods. */
    fun onSelectTypeClick() {
        val coin = selectedCoin ?: return
        if (payTypes.isEmpty()) return
        val context = fragment.parentActivity ?: return
        // The coin heads the sheet as a disabled entry keyed by its symbol, and its icon falls
        // back to coin.icon when pic_url is empty.
        val coinChoice = CoinType(coin.symbol, coin.symbol).apply {
            icon = coin.pic_url.ifEmpty { coin.icon }
            enabled = false
        }
        val map = LinkedHashMap<String, PayTypeInfo>()
        // Copies the list, not the CoinType objects in it.
        map[coinChoice.key] = PayTypeInfo(coinChoice, ArrayList(payTypes))
        val dialog = BuyCoinPayTypeSelectBottomDialog(context, 0, map)
        dialog.setTitle(LocaleController.getString("buyCoinSelectPayType", R.string.buyCoinSelectPayType))
        dialog.multiSelect = true
        dialog.listener = object : BuyCoinPayTypeSelectBottomDialog.PayTypeSelectListener {
            override fun onSelected(types: List<CoinType>) {
                // Only the first flagged entry that is one of this coin's methods is taken, so the
                // disabled coin entry is never picked.
                types.firstOrNull { it.selected && payTypes.contains(it) }?.let { onPayTypeSelected(it) }
            }
        }
        fragment.showDialog(dialog)
    }

    /** Opens the full buy form of the coin, where any amount may be typed. */
    fun onBuyForPayTypeClick() {
        val args = Bundle()
        args.putString("coinType", selectedCoin?.symbol ?: coinType)
        val buyFragment = BuyCoinFragment2()
        buyFragment.setArguments(args)
        fragment.presentFragment(buyFragment)
    }

    fun onConfirmClick() {
        // Checked again because canPlaceOrder is false while loading, which makes repeated taps do
        // nothing.
        if (!canPlaceOrder.get()) return
        if (!AndroidUtilities.isNetworkConnected(fragment.parentActivity)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure))
            return
        }
        val coin = selectedCoin ?: return
        // Every later path clears loading: the unpaid-order branch here, and every branch of
        // submitOrder.
        setLoading(true)
        PaymentApi(currentAccount).checkOrder(coin.symbol) { _, _, data ->
            AndroidUtilities.runOnUIThread {
                // Only a confirmed unpaid order with an order number stops the order. Null data or
                // any other result goes on to submit.
                if (data != null && data.checkRes == 1 && data.orderData.orderNo.isNotEmpty()) {
                    setLoading(false)
                    showUnpaidDialog()
                } else {
                    submitOrder(coin)
                }
            }
        }
    }

    private fun submitOrder(coin: CoinInfo) {
        val amount = selectedAmount
        val payType = selectedPayType
        // A choice can become null between the tap and this callback, for example after a timer
        // refresh that no longer offers the amount.
        if (amount == null || payType == null) {
            setLoading(false)
            return
        }
        // orderAmount is the legal-currency amount as a Float. payId is fixed at 2, payMethod is 0
        // when the key is not numeric, and the chain falls back to "default".
        PaymentApi(currentAccount).createOrder(
            PaymentApi.OrderRequest(
                orderCurrency = coin.symbol,
                orderAmount = amount.toFloat(),
                payId = 2,
                payMethod = payType.key.toIntOrNull() ?: 0,
                chain = coin.chainList?.firstOrNull()?.chain ?: "default",
                payerName = "",
                payBank = coin.payInfo?.PAY_SUPPORT ?: ""
            )
        ) { response, error, data ->
            AndroidUtilities.runOnUIThread {
                // Loading is cleared first, so the button works again whatever the outcome.
                setLoading(false)
                if (error != null) {
                    // 104007: buying is closed for now.
                    if (error.e == 104007) {
                        showInvalid()
                    } else {
                        showAlert(error.message)
                    }
                } else if (response != null) {
                    showAlert(response.text)
                }
                // This is checked apart from error and response, so an alert and the confirm page
                // can both appear for one reply.
                data?.let { openConfirmPayment(coin, it) }
            }
        }
    }

    /**
     * The confirm page gets only the pay channel and the order id, with canPay set to true.
     */
    private fun openConfirmPayment(coin: CoinInfo, order: PaymentApi.OrderInfo) {
        val buyInfo = BuyInfo()
        buyInfo.payChannel = coin.payInfo?.PAY_SUPPORT ?: ""
        buyInfo.orderId = order.orderId
        buyInfo.canPay = true
        val bundle = Bundle()
        bundle.putSerializable("buyInfo", buyInfo)
        val confirmFragment = ConfirmPaymentFragment()
        confirmFragment.setArguments(bundle)
        fragment.presentFragment(confirmFragment)
    }

    /**
     * Keeps the flag and the host's spinner in step, then recomputes canPlaceOrder.
     */
    private fun setLoading(value: Boolean) {
        loading = value
        val host = fragment as? PaymentPasswordFragment
        if (value) host?.showLoading() else host?.dismissLoading()
        updateOrderState()
    }

    private fun showAlert(message: String?) {
        // A null or empty message shows no dialog.
        if (message.isNullOrEmpty()) return
        val builder = AlertDialog2.AlertDialogBuilder(fragment.parentActivity, 0, Theme2.getColor("dialogBackgroundForWallet"))
        builder.setMessage(message)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        fragment.showDialog(builder.create())
    }

    private fun showUnpaidDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(fragment.parentActivity, 0, Theme2.getColor("dialogBackgroundForWallet"))
        builder.setMessage(LocaleController.getString("HasUnpaidOrder", R.string.HasUnpaidOrder))
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
        builder.setPositiveButton(LocaleController.getString("goToCheck", R.string.goToCheck), DialogInterface.OnClickListener { _, _ ->
            openOrderPage()
        })
        fragment.showDialog(builder.create())
    }

    private fun openOrderPage() {
        val url = WalletManager.config.buycoins_order_url
        // With no order URL configured, the button does nothing.
        if (url.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("url", UrlConfig.applyTheme(url))
            fragment.presentFragment(VirtualCurrencyActivity(bundle))
        }
    }

    companion object {
        /**
         * One minute between timer refreshes.
         */
        private const val REFRESH_INTERVAL = 60_000L
        /**
         * Caps the grid at 9 amounts, max included.
         */
        private const val MAX_AMOUNTS = 9
    }
}
