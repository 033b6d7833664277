/*
 * Drives the coin purchase screen: it picks a coin, filters and checks the typed amount and payer
 * name, and places an order. setCoins seeds the selected coin and its pay data, and row taps in
 * CoinTypeAdapter switch coins through bindCoin. The instance listens to its own observable
 * fields, so each amount or name edit refreshes the submit text, the out-of-range prompt and
 * submitEnabled. Buying runs onBuyClicked, then pay method selection, then an unpaid order check
 * through PaymentApi, then submitOrder, which opens ConfirmPaymentFragment once order data comes
 * back. selectedPayIndex, payChannel, payMethods and chainList are shared state that bindCoin and
 * setCoins replace and that submitOrder reads.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.KeyboardUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.PaymentApi
import org.welnovel.messenger.R
import org.welnovel.messenger.config.AppConfig
import org.welnovel.messenger.databinding.BuyCoinBinding
import org.welnovel.messenger.databinding.ItemBuyableCoinTypeBinding
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.myviews.SelectionHelper
import org.welnovel.ui.wallet.BuyCoinFragment2
import org.welnovel.ui.wallet.ConfirmPaymentFragment
import org.welnovel.ui.wallet.model.BuyInfo
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo
import org.welnovel.ui.wallet.view.CurrencyChooseDialog

/**
 * Acts as its own property-change listener (see init) and owns the adapter that feeds the coin row
 * at binding.tabHost.
 */
class BuyCoinViewModel(val activity: BuyCoinFragment2,val binding: BuyCoinBinding):Observable.OnPropertyChangedCallback() {

    /**
     * Read once at construction and used for the order request and for cancelling it;
     * checkUnpaidOrder reads activity.currentAccount again instead.
     */
    private val currentAccount=activity.currentAccount

    /**
     * A single SelectionHelper is handed to every row's model, so all rows share one selection
     * state.
     */
    private val itemSelector=SelectionHelper()

    /**
     * Key passed to CoinInfo.rate and the unit shown in the unit price text.
     */
    var coinUnit: String="CNY"

    //限额提示
    var buyPrompt=ObservableField<String>("")

    /**
     * Every change re-runs onPropertyChanged, which rewrites submitText and re-evaluates
     * submitEnabled.
     */
    val amountInput=ObservableField<String>("")

    //金额提示
    var rangeHint=ObservableField<String>("")

    var purchaseLabel=ObservableField<String>(LocaleController.getString("PurchaseAmount",R.string.PurchaseAmount))

    /**
     * Holds the payer name, not a postal address; it is seeded per client user id from AppConfig
     * and written back only after an order request returns data.
     */
    val address=ObservableField<String>(AppConfig.getAddress(activity.userConfig.clientUserId))

    /**
     * Starts as an empty CoinInfo so that reads made before setCoins still get a non-null coin.
     */
    val selectedCoin= ObservableField<WalletMainInfo.CoinInfo>(WalletMainInfo.CoinInfo())

    /**
     * Most digits the amount filter allows after the decimal point; a value of 0 or less switches
     * the limit off.
     */
    var decimalScale = 2

    val adapter=CoinTypeAdapter()

    val submitEnabled = ObservableBoolean(false)

    val unitPrice=ObservableField<String>("")

    val submitText=ObservableField<String>(LocaleController.getString("PlaceOrder",R.string.PlaceOrder))

    /**
     * Tokens of order requests in flight; cancelling the loading dialog removes its token and
     * cancels that request.
     */
    val pendingTokens = ArrayList<Int>()

    /**
     * Replaced by the data of a newly created order; checkUnpaidOrder also writes the unpaid order
     * number into it.
     */
    var orderInfo=PaymentApi.OrderInfo()

    val payerHint=ObservableField<SpannableStringBuilder>(SpannableStringBuilder())

    /**
     * Any exception from the RecyclerView scroll is swallowed, so a bad position leaves the row
     * where it was.
     */
    private fun scrollToSelected(position :Int,isScroll:Boolean){
        try {
            if(isScroll) {
                binding.tabHost.scrollToPosition(position)
            }else{
                when {
                    // Positions above 5 scroll two items further, for example 7 scrolls to 9;
                    // positions up to 5 scroll to themselves.
                    position > 5 -> binding.tabHost.scrollToPosition(if (position + 1 >= 5) position + 2 else position - 2)
                    else -> binding.tabHost.scrollToPosition(position)
                }
            }
        }catch (e:Exception){

        }

    }

    /**
     * Runs after amountInput, submitEnabled and address are initialized, because Kotlin runs
     * initializers in textual order; fields declared further down are still unset here, which is
     * harmless since callbacks fire only on later changes.
     */
    init {
        amountInput.addOnPropertyChangedCallback(this)
        submitEnabled.addOnPropertyChangedCallback(this)
        address.addOnPropertyChangedCallback(this)
    }

    fun hideKeyboard(){
        AndroidUtilities.hideKeyboard(activity.fragmentView)
    }

    /**
     * Never returns null: it returns the coin whose symbol matches, otherwise the first coin,
     * otherwise a fresh empty CoinInfo when the list is empty.
     */
    private fun findCoin(defaultCoinType: String?,coins:List<CoinInfo>):CoinInfo{
        var selectedModel:CoinInfo?=null
        if(!defaultCoinType.isNullOrEmpty()) {
            for (model in coins) {
                if (model.symbol == defaultCoinType) {
                    selectedModel = model
                    break
                }
            }
        }
        if(selectedModel ==null){
            if(coins?.isNotEmpty()==true) {
                selectedModel = coins?.get(0)
            }
        }
        if(selectedModel ==null) selectedModel=WalletMainInfo.CoinInfo()

        return selectedModel
    }

     /**
      * Falls back to index 0 when no symbol matches, mirroring findCoin's choice of the first
      * coin.
      */
     private fun scrollToCoinIndex(coins:List<CoinInfo>,defaultCoinType: String){
         var selectedModelIndex=0
         for ((index,model) in coins.withIndex()) {
             if (model.symbol == defaultCoinType) {
                 selectedModelIndex = index
                 break
             }
         }
         scrollToSelected(selectedModelIndex,true)
    }

    /**
     * Pay data must be copied before bankNameRequired is set, because isBizhuan reads payChannel;
     * the update calls at the end rely on selectedCoin already being set.
     */
    fun setCoins(coins: List<WalletMainInfo.CoinInfo>, defaultCoinType: String) {
        val selected=findCoin(defaultCoinType,coins)

        payMethods = selected.payInfo.PAY_LIST
        chainList = selected.chainList
        payChannel = selected.payInfo.PAY_SUPPORT

        bankNameRequired.set(isBizhuan())

        selectedCoin.set(selected)

        unitPrice.set(formatUnitPrice())

        adapter.replaceCoins(coins)
        // The coin row is hidden when there are zero or one coins, since there is nothing to
        // choose between.
        binding.tabHost.visibility = if (coins.size <= 1) View.GONE else View.VISIBLE

        // rangeHint shows the raw MIN and MAX strings, for example "10 - 5000"; it is empty when
        // the coin has no range.
        val range = selected.range()
        if (range != null) {
            rangeHint.set(String.format("%s - %s", range.MIN, range.MAX))
        } else {
            rangeHint.set("")
        }

        // Uses the requested symbol even if findCoin fell back to the first coin; with no match
        // this scrolls to 0, which is that same coin.
        scrollToCoinIndex(coins,defaultCoinType)

        updateBuyPrompt()
        updateBankName()
        updatePayerHint()
    }

    /**
     * 格式化价格
     */
    private fun formatPrice(m:String):String {
        // Trailing zeros are trimmed only when a point is present: "10.50" becomes "10.5" and
        // "100.0" becomes "100", while "100" stays unchanged.
        return when {
            m.contains('.') -> m.trimEnd('0').trimEnd('.')
            else -> m
        }
    }

    /**
     * Min and max go through Float, so 100 prints as "100.0" before formatPrice trims it back to
     * "100"; if selectedCoin is null the old prompt is kept.
     */
    private fun updateBuyPrompt() {
        val selected = selectedCoin.get()
        if (selected != null) {
            val max = selected.maxAmount().toFloat()
            val min = selected.minAmount().toFloat()
            // The prompt is shown only when max is nonzero and not below min; otherwise it is
            // cleared.
            if (!(max < min) && max != 0f) {
                val prompt = String.format(
                    LocaleController.getString("BuyAmountPrompt", R.string.BuyAmountPrompt),
                    formatPrice(min.toString()),
                    formatPrice(max.toString())
                )
                buyPrompt.set(prompt)
            } else {
                buyPrompt.set("")
            }
        }
    }

    /**
     * Rebuilds every edit from one (text before the replaced range), two (text after it) and three
     * (the resulting text), then cuts the inserted text to a single point and at most decimalScale
     * decimals.
     */
    val amountFilters: Array<InputFilter> = arrayOf(object :  InputFilter {

        var decimalPattern: Regex =Regex("(0\\.\\d*|[1-9]\\d*\\.?\\d*|0)")

        val digitsPattern: Regex =Regex("\\d*")

        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            // Deletions and blank input pass through unchanged, as does anything typed while the
            // field holds exactly "0".
            if(source ==null|| source?.isBlank() == true ||(dest !=null && dest?.toString()=="0")){

                return   source?:""
            }else {
                val one = dest?.subSequence(0, dstart) ?: ""
                val two = dest?.subSequence(dend, dest.length) ?: ""

                val three = dest?.replaceRange(dstart, dend, source) ?: ""

                // With a point already present, only the leading digits of the inserted text are
                // kept ("5.2" gives "5"); otherwise the first decimal-shaped match is kept, so
                // "007" gives "0".
                var output = when {
                    AndroidUtilities.isEmpty(three) -> source
                    one.contains('.') || two.contains('.') -> {
                        digitsPattern.find(source, 0)?.value ?: ""
                    }
                    // A point typed after existing digits keeps only the digits that follow it, so
                    // ".7x" becomes ".7".
                    one.isNotEmpty() && source.startsWith('.') -> "." + (digitsPattern.find(source, 1)?.value ?: "")
                    else -> decimalPattern.find(source, 0)?.value ?: ""
                }

                when {
                    // limit the number of digits after the decimal point
                    decimalScale > 0 -> {
                        when {
                            // Here the inserted text brings its own point, so the decimal room is
                            // measured from that point.
                            output.contains(".") -> {

                                val index=output.indexOf(".")
                                val sub= output.subSequence(index,output.length)

                                // cellSize counts the digits already after the caret in dest; more
                                // than decimalScale leaves no room for a point, so only the
                                // integer part is kept.
                                val cellSize=two.length

                                output=when{
                                    // With scale 2, pasting "12.345" into an empty field keeps
                                    // "12.34".
                                    cellSize>decimalScale-> output.substring(0,index)
                                    (cellSize+sub.length-1)>decimalScale->output.subSequence(0,decimalScale-cellSize+index+1)
                                    else->output
                                }
                            }
                            // Point already before the caret: room is decimalScale minus the
                            // decimals already present on both sides of the caret.
                            one.contains('.') -> {
                                val index=one.indexOf(".")
                                // With scale 2, dest "3.4" and the caret at the end, room is
                                // 2-(1+0)=1, so typing "56" keeps "5" and gives "3.45".
                                val cellSize=decimalScale-(one.length-index-1+two.length)
                                when {
                                    // Negative room drops the insert entirely; when the point sits
                                    // only after the caret, the digits-only output is not cut
                                    // here.
                                    cellSize >= 0 -> {
                                        output = when {
                                           cellSize <output.length-> output.subSequence(0,cellSize)
                                            else->output
                                        }
                                    }
                                    else -> output=""
                                }
                            }
                        }
                    }
                }
                return output
            }

        }
    })

    /**
     * Only amountInput and address have branches; other senders are ignored.
     */
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        when(sender){
            amountInput-> {
                val str=amountInput.get()
                if(!str.isNullOrEmpty()){
                    // Text that cannot be parsed, such as a lone point, counts as zero.
                    val total=str.toBigDecimalOrNull() ?: BigDecimal.ZERO
                    // The estimate shows "--" when the coin has no rate for coinUnit or the rate
                    // parses to zero.
                    val rate= selectedCoin.get()?.rate(coinUnit)
                    if(rate.isNullOrEmpty()){
                        val prompt=LocaleController.formatString("EstimatedPayment",R.string.EstimatedPayment,"--")
                        submitText.set(prompt)
                    }else{
                        val f=WalletManager.parseAmount(rate)
                        // compareTo ignores scale, so a rate parsed as "0.00" also counts as zero.
                        if(f.compareTo(BigDecimal.ZERO)==0){
                            val prompt=LocaleController.formatString("EstimatedPayment",R.string.EstimatedPayment,"--")
                            submitText.set(prompt)
                        }else{
                            // The shown figure is the typed amount itself as a BigDecimal string,
                            // so "12.50" prints as "12.50"; it is not multiplied by the rate.
                            val prompt=LocaleController.formatString("EstimatedPayment",R.string.EstimatedPayment,total.toString())
                            submitText.set(prompt)
                        }
                    }
                }else {
                    val prompt=LocaleController.getString("PlaceOrder",R.string.PlaceOrder)
                    submitText.set(prompt)
                }
                updateSubmitState()


            }

            address->{
                updateSubmitState()
            }
        }
    }

    /**
     * 0 means no pay method is chosen; ensurePayMethodSelected treats 0 as a reason to open the
     * picker, and the picker stores PayMethod.number here.
     */
    var selectedPayIndex:Int = 0
    /**
     * submitOrder sends the first entry's chain, or "default" when this is null or empty.
     */
    var chainList: ArrayList<CoinInfo.ChainInfo>? = null
    var payMethods: Array<WalletMainInfo.CoinInfo.PayMethod>? = null
    /**
     * The value "bizhuan" makes the payer name required; see isBizhuan.
     */
    var payChannel = ""
    var remark = ""

    fun resetPayMethodState() {
        selectedPayIndex = 0
    }

    /**
     * Shows "--" when the formatted rate is null or empty; the coin symbol may be null if
     * selectedCoin is unset.
     */
    private fun formatUnitPrice(): String {
        val rate = selectedCoin.get()?.rate(coinUnit)
        val base = WalletManager.formatAmount(rate ?: "")
        return LocaleController.formatString(
            "BuyCoinUnitPrice",
            R.string.BuyCoinUnitPrice,
            if (base.isNullOrEmpty()) "--" else base,
            coinUnit,
            selectedCoin.get()?.symbol
        )
    }

    /**
     * Steps run in order: pay method, then network, then the asynchronous unpaid order check, and
     * the amount and name are checked only after that reply.
     */
    fun onBuyClicked() {
        if (!ensurePayMethodSelected()) return
        if (!AndroidUtilities.isNetworkConnected(activity.parentActivity)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure))
            return
        }
        checkUnpaidOrder(object : RequestDelegate {

            override fun run(vararg args: Any?) {
                if (!args.isNullOrEmpty()) {
                    // args[0] is the hasUnpaidOrder flag passed by checkUnpaidOrder; an unpaid
                    // order blocks a new one and offers the order page instead.
                    if (args[0] as Boolean) {
                        showUnpaidDialog()
                    } else {
                        // A null amount ends silently, while an empty string shows a toast and
                        // refocuses the amount field.
                        val amount = amountInput.get() ?: return
                        if (AndroidUtilities.isEmpty(amount)) {
                            AndroidUtilities.showToast(LocaleController.getString("ErrorForBuyQuantity", R.string.ErrorForBuyQuantity))
                            binding.amountInput.requestFocus()
                        } else if (!isPayerNameValid()) {
                            AndroidUtilities.showToast(LocaleController.getString("NameCantEmpty", R.string.NameCantEmpty))
                            binding.nameInput.requestFocus()
                        } else {
                            submitOrder()
                        }

                    }
                }
            }
        })

    }


    /**
     * Starts true but is overwritten from payChannel by setCoins and updateBankName.
     */
    var bankNameRequired: ObservableBoolean =ObservableBoolean(true)

    val bankAccountName = ObservableField<String>(LocaleController.getString("YourBankAccoountName", R.string.YourBankAccoountName))

    private fun isBizhuan() = payChannel == "bizhuan"

    /**
     * The name counts as valid only when it is not required or its GBK encoding takes at least 4
     * bytes.
     */
    private fun isPayerNameValid(): Boolean {
        val name = address.get()?.trim().orEmpty()

        if(!bankNameRequired.get()){
           return  true
        }else{
            if(name.isEmpty()){
                return false
            }else{
               // GBK uses two bytes per CJK character, so two Chinese characters pass while "abc"
               // with 3 bytes fails.
               return name.toByteArray(charset("GBK")).size>=4
            }
        }

    }

    val agreed=ObservableField<Boolean>(false)

    /**
     * Must run before updatePayerHint and updateSubmitState, which both read bankNameRequired.
     */
    private fun updateBankName() {
        bankNameRequired.set(isBizhuan())
        bankAccountName.set(if (bankNameRequired.get())
            LocaleController.getString("YourBankAccoountName", R.string.YourBankAccoountName)
        else
            "")
    }
    private fun updatePayerHint() {
        val builder = SpannableStringBuilder(if (bankNameRequired.get()) "*" else "")
        // The red span covers the "*" when one is present and is empty otherwise.
        builder.setSpan(ForegroundColorSpan(0xFFFF0000.toInt()), 0, if (bankNameRequired.get()) 1 else 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(LocaleController.getString("FillPayerName", R.string.FillPayerName))
        payerHint.set(builder)

    }
    private fun updateSubmitState() {

        val amountValid = isAmountValid()
        // The range prompt is shown only for a nonempty input that fails isAmountValid, so an
        // empty field stays quiet.
        binding.promptView.visibility =  if(!amountValid&&(binding.amountInput.text.toString()!="")){View.VISIBLE}else{View.GONE}
        submitEnabled.set(amountValid && isPayerNameValid())

    }

    /**
     * Returns false after opening the picker; the picker's callback re-enters onBuyClicked itself
     * once a method is chosen.
     */
    private fun ensurePayMethodSelected():Boolean{
        if(selectedPayIndex==0){
            showPayMethodPicker()
            return false
        }
        return true
    }

    /**
     * Bounds are inclusive: with MIN "10" and MAX "1000", "10" passes and "1000.01" fails; input
     * BigDecimal rejects, such as ".", is invalid.
     */
    private fun isAmountValid(): Boolean {
        val range = selectedCoin.get()?.range()
        var max: BigDecimal? = null
        var min: BigDecimal? = null
        if (range != null) {
            // If either bound fails to parse, the exception is logged and the check falls back to
            // amount > 0, even if the other bound parsed.
            try {
                max = BigDecimal(range.MAX)
                min = BigDecimal(range.MIN)
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
        val amount = try {
            amountInput.get()?.let { BigDecimal(it) }
        } catch (e: Exception) {
            null
        }
        if (amount == null) {
            return false
        }
        if (min==null ||max==null) {
            return amount > BigDecimal.ZERO
        }else{
            return !(amount < min||amount > max)
        }
    }

    /**
     * payList is built in payMethods order, so the dialog's selectedIndex indexes payMethods
     * directly; with no methods no dialog appears and the purchase stops.
     */
    private fun showPayMethodPicker() {
        val payList = ArrayList<CurrencyItem2>()
        payMethods?.forEach {
            payList.add(CurrencyItem2(it.name, it.payIconUrl, null))
        }
        if (payList.isEmpty()) {
            return
        }
        val menuDialog: CurrencyChooseDialog = CurrencyChooseDialog(activity.parentActivity, false)

        menuDialog.setTitle(LocaleController.getString("PaymentWay", R.string.PaymentWay))
        activity.showDialog(menuDialog.showCurrencies(payList))

        menuDialog.setSelectCallback {
            payMethods?.let {
                if (it.isNotEmpty()) {
                    selectedPayIndex = it[menuDialog.selectedIndex].number
                    // Continues the purchase right away only if the form is already submittable;
                    // otherwise the choice is kept for the next tap.
                    if(submitEnabled.get()){
                        onBuyClicked()
                    }
                }
            }
            menuDialog.dismiss()
        }
    }

    /**
     * Checks the network again because this is reached asynchronously after the unpaid order
     * check.
     */
    private fun submitOrder() {
        if (!AndroidUtilities.isNetworkConnected(activity.parentActivity)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure))
            return
        }

        val api = PaymentApi(currentAccount)
        // The returned token identifies the request for cancellation through ConnectionsManager.
        val token = api.createOrder(
            PaymentApi.OrderRequest(
                orderCurrency = selectedCoin.get()?.symbol?:"",
                orderAmount = amountInput.get()?.toFloat() ?: 0f,
                payId = 2,
                payMethod = selectedPayIndex,
                chain = chainList?.run {
                    if (isNotEmpty()) {
                        val chain = this[0].chain
                        chain
                    } else {
                        "default"
                    }
                } ?: "default",
                payerName = address.get()?.trim().orEmpty(),
                payBank = payChannel
            )
        ) { response, error, data ->
            activity.dismissLoading()
            // Each error or response message clears the pay method, so the next attempt asks for
            // it again.
            if (error != null) {
                resetPayMethodState()
                // Error code 104007 swaps the main layout for the error layout instead of showing
                // an alert.
                if (error.e != 104007) {
                    binding.layoutError.visibility = View.GONE
                    binding.layoutMain.visibility = View.VISIBLE
                    activity.showAlert(error.message)
                } else {
                    binding.layoutError.visibility = View.VISIBLE
                    binding.layoutMain.visibility = View.GONE
                }
            } else if (response != null) {
                resetPayMethodState()
                activity.showAlert(response.text)
            }
            // Order data is handled apart from the error and response branches: the payer name is
            // saved and the confirm screen opens.
            data?.let {
                saveAddress()
                orderInfo = it
                openBuyFragment()
            }
        }
        // The token is recorded before showLoading so that the cancel action can always find it.
        pendingTokens.add(token)
        activity.showLoading(true) {
            pendingTokens.remove(token)
            ConnectionsManager.getInstance(currentAccount).cancelRequest(token, false)
        }
    }

    private fun saveAddress() {
        AppConfig.setAddress(activity.userConfig.clientUserId, address.get()?.trim()?.toString() ?: "")
    }

    /**
     * Passes the order id and pay channel to ConfirmPaymentFragment in a serialized BuyInfo under
     * the key "buyInfo".
     */
    private fun openBuyFragment() {
        val bundle = Bundle()
        val buyInfo = BuyInfo()
        buyInfo.payChannel = payChannel
        buyInfo.orderId = orderInfo.orderId
        buyInfo.canPay = true
        bundle.putSerializable("buyInfo", buyInfo)
        val fragment=ConfirmPaymentFragment()
        fragment.setArguments(bundle)
        // Presentation is posted to the UI thread, since this is reached from the request
        // callback.
        AndroidUtilities.runOnUIThread({
            activity.presentFragment(fragment)
        })
        // Clears the chosen method so that a later purchase asks for it again.
        selectedPayIndex = 0

    }


    /**
     * Row clicks report their position through the view tag set in onBindViewHolder and hand the
     * row's binding to bindCoin.
     */
    inner class CoinTypeAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        private val coinTypes=ArrayList<WalletMainInfo.CoinInfo>()

        private var selectedIndex = ObservableField<Int>()

        /**
         * The old range is notified as changed after clearing, then the whole set is refreshed.
         */
        fun replaceCoins(data:List<WalletMainInfo.CoinInfo>){
            val size=coinTypes.size
            coinTypes.clear()
            notifyItemRangeChanged(0,size)
            coinTypes.addAll(data)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return coinTypes.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reuses the binding that onCreateViewHolder attached to itemView.
            val binding = DataBindingUtil.bind<ItemBuyableCoinTypeBinding>(holder.itemView)
            binding?.let {
                // The click listener reads this tag to find the row's position.
                holder.itemView?.setTag(position)
                it.coinTypeModel=coinTypes[position]
                // A row is marked selected when its symbol equals the selected coin's symbol.
                it.viewModel?.let {model->
                    model.selectionHelper?.let {selectionHelper->
                        selectionHelper.select(model, coinTypes[position].symbol ==selectedCoin.get()?.symbol )
                    }
                }
                it.executePendingBindings()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding= DataBindingUtil.inflate<ItemBuyableCoinTypeBinding>(LayoutInflater.from(parent.context)
                    ,R.layout.item_buyable_coin_type,parent,false)
            val model = BuyableCoinViewModel(selectedIndex, object : View.OnClickListener {

                override fun onClick(v: View?) {

                    // A tap on the already-selected coin only hides the keyboard.
                    val p=getTag(itemCount,v)
                    if(selectedCoin.get()?.symbol !=coinTypes[p].symbol){
                        bindCoin(binding,p)
                    }else{
                        hideKeyboard()
                    }
                }

                // An Int tag is used as is and a String tag is parsed; any other tag type maps to
                // the last index, and a null tag maps to 0.
                private fun getTag(maxSize:Int,v:View?):Int{
                    var p= v?.getTag()?:0
                    return (when (p){
                        is String -> p.toInt()
                        is Int -> p
                        else->{
                            var it=maxSize
                            it-1
                        }
                    })
                }
            })
            // Every row model gets the same shared itemSelector.
            model.selectionHelper = itemSelector
            binding.viewModel = model
            val view=binding.root

            return object : RecyclerView.ViewHolder(view) {}
        }

    }

    /**
     * Resets pay state before copying it from the new coin; if the coin has no payInfo, payChannel
     * stays "" while payMethods and chainList keep their earlier values.
     */
    private fun bindCoin(coinTypeBinding: ItemBuyableCoinTypeBinding,position:Int){
        KeyboardUtils.hide(binding.amountInput)
        selectedCoin.set(coinTypeBinding.coinTypeModel)
        unitPrice.set(formatUnitPrice())
        val range=selectedCoin.get()?.range()

        if(range!=null){
            rangeHint.set(String.format("%s - %s", range.MIN, range.MAX))
        }else{
            rangeHint.set("")
        }

        selectedPayIndex = 0
        payChannel = ""
        remark = ""

        selectedCoin.get()?.payInfo?.let {
            payMethods = it.PAY_LIST
            payChannel = it.PAY_SUPPORT
            chainList = selectedCoin.get()?.chainList
        }
        // Uses the offset scroll, unlike setCoins which scrolls exactly.
        scrollToSelected(position,false)

        // Order matters: bank name flag first, since the hint and submit state read it.
        updateBankName()
        updatePayerHint()
        updateSubmitState()
        updateBuyPrompt()
    }
    /**
     * Does nothing when the configured order URL is empty; otherwise it opens the themed URL in
     * VirtualCurrencyActivity under the key "url".
     */
    fun openOrderPage(){
        val config=WalletManager.config
        if (config.buycoins_order_url.length>0){
            val bundle = Bundle()
            bundle.putString("url", UrlConfig.applyTheme(config.buycoins_order_url))
            activity.presentFragment(VirtualCurrencyActivity(bundle))

        }
    }

    fun checkUnpaidOrder(callback: RequestDelegate?) {
        val coinType = selectedCoin.get()
        // With no selected coin the callback never runs, so onBuyClicked stops without feedback.
        if(null==coinType){
            return
        }
        PaymentApi(activity.currentAccount).checkOrder(coinType.symbol) { response, error, data ->
            if (data == null) {
                // The alert prefers a nonempty error message, then the response text, then the
                // generic network failure text.
                activity.showAlert(error?.message?.takeIf { it.isNotEmpty() } ?: response?.text ?: LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure))
            }
            data?.let {
                // An order counts as unpaid only when checkRes is 1 and the order number is
                // nonempty; that number is kept in orderInfo.
                val hasUnpaidOrder = it.checkRes == 1 && it.orderData.orderNo.length > 0
                if (hasUnpaidOrder) {
                    FileLog.d("has unpaid order")
                    orderInfo.orderNo = it.orderData.orderNo
                }
                // The callback runs only when data is present; a reply without data shows a
                // message instead.
                if (callback != null) {
                    callback?.run(hasUnpaidOrder)
                }
            }
        }

    }

    /**
     * Enables the name input, focuses it and places the caret after its last character.
     */
    fun focusAmountInput() {
        binding.nameInput.setEnabled(true)
        binding.nameInput.requestFocus()
        binding.nameInput.setSelection(binding.nameInput.text?.length?:0)
    }

    /**
     * Returns GONE when the payer name renders as an empty string and VISIBLE otherwise.
     */
    fun addressVisibility(): Int {
        val value = if ("${address.get()}" == "") {
            View.GONE
        } else {
            View.VISIBLE
        }
        return value
    }

    /**
     * Cancel only closes the dialog; the positive button opens the order page through
     * openOrderPage.
     */
    fun showUnpaidDialog() {

        val builder = AlertDialog2.AlertDialogBuilder(activity.parentActivity, 0, Theme2.getColor("dialogBackgroundForWallet"));
        builder.setMessage(LocaleController.getString("HasUnpaidOrder", R.string.HasUnpaidOrder));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        builder.setPositiveButton(LocaleController.getString("goToCheck", R.string.goToCheck), DialogInterface.OnClickListener { dialogInterface, i ->
            openOrderPage()
        })
        activity.showDialog(builder.create())
    }
}
