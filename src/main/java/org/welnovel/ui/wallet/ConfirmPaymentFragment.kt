/*
 * Shows the confirmation step of a buy-coin order. onCreateView inflates a data-binding layout,
 * builds ConfirmPaymentBuyCoinViewModel on that binding, and then has loadBuyInfo hand it the
 * BuyInfo from the arguments and check the order. Only after that are the view model and a
 * ConfirmPaymentTheme bound to the layout. The action bar's back button and the back key both go
 * through onBackPressed. It first dismisses loading, then offers a leave dialog while payment is
 * still possible, and otherwise finishes. ConfirmPaymentTheme gathers the colors, drawables and
 * localized texts the layout reads, choosing dark or light variants through Theme2.isDark().
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.databinding.ActivityConfirmPaymentBuyCoinBinding
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.BuyInfo
import org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel

class ConfirmPaymentFragment() : PaymentPasswordFragment () {

    private lateinit var viewModel: ConfirmPaymentBuyCoinViewModel
    private var context: Context? = null

    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("ConfirmPaymentInfo", R.string.ConfirmPaymentInfo))
        actionBar.setDefaultBackButton()
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.setMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onMenuItemClick(id: Int) {
                if (id == -1) {
                    // onBackPressed returns false on every path, so closing the screen happens
                    // inside it and not on the next line.
                    if (onBackPressed()) {
                        finishFragment()
                    }
                }
            }
        })
    }

    private fun loadBuyInfo() {
        // A missing argument, or one that is not a BuyInfo, leaves coinInfo unchanged, and
        // checkOrderDetail still runs.
        arguments.getSerializable("buyInfo")?.apply {
            if (this is BuyInfo) {
                viewModel.coinInfo = this
            }
        }

        viewModel.checkOrderDetail()
    }

    override fun onBackPressed(): Boolean {
        // If dismissLoading() returns true, this press ends there and the screen stays open.
        if (dismissLoading()) return false;

        // While payment is still possible, leaving is left to the dialog and the screen is not
        // finished here.
        if (viewModel.canPay()) {
            viewModel.showLeavePayDialog()
            return false
        }
        finishFragment()
        return false
    }

    override fun onFragmentCreate(): Boolean {
        // Turns off swipe-back for this screen, so back handling goes through onBackPressed.
        swipeBackEnabled = false
        return true
    }

    override fun onCreateView(context: Context): View {
        this.context = context
        setupActionBar()
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent and without attaching; its root becomes
        // fragmentView.
        val binding = DataBindingUtil.inflate<ActivityConfirmPaymentBuyCoinBinding>(inflater, R.layout.activity_confirm_payment_buy_coin, null, false)
        // The view model must exist before loadBuyInfo, which writes coinInfo into it. It is
        // assigned to the binding only after that.
        viewModel = ConfirmPaymentBuyCoinViewModel(this, binding)
        loadBuyInfo()
        binding.viewModel = viewModel
        // ConfirmPaymentTheme reads context!! in its initializers, so it has to be created after
        // this.context is set at the top of this method.
        binding.paymentModel = ConfirmPaymentTheme()


        fragmentView = binding.root
        return fragmentView!!
    }

    /**
     * An inner class holding the values the layout binds to; it is built once per onCreateView,
     * with dark or light choices fixed at that moment.
     */
    inner class ConfirmPaymentTheme {
        val backgroundDrawable: Drawable by lazy(BackgroundDrawableFactory)
        val baseColor = context!!.resources.getColor(if (Theme2.isDark()) R.color.color312f4e else R.color.colorffffff)
        val mainTextColor = Theme2.getColor("key_buy_coin_main_text")
        val countDownColor = Theme2.getColor("key_buy_coin_count_down_color")
        val hintTextColor = Theme2.getColor("key_buy_coin_hint_text")
        val noteTextColor = Theme2.getColor("key_buy_coin_note_text")
        val panelColor = context!!.resources.getColor(if (Theme2.isDark()) R.color.color4A4C63 else R.color.colorf7f7f7)
        val confirmButtonBackground = context!!.getDrawable(R.drawable.btn_confirm_buycoin_order_bg)
        /**
         * ColorStateList takes the first matching state set. An enabled button uses the checked
         * text color, and the negated attribute matches a disabled one, which gets the unchecked
         * color.
         */
        val buttonTextColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                Theme2.getColor("key_buy_coin_button_checked_text"),
                Theme2.getColor("key_buy_coin_button_unchecked_text")
            )
        )
        val cancelButtonBackground = context!!.getDrawable(
            if (Theme2.isDark()) R.drawable.btn_cancel_buycoin_order_dark_bg else R.drawable.btn_cancel_buycoin_order_no_dark_bg
        )
        val fillColor = if (Theme2.isDark()) Color.WHITE else Color.BLACK
        val cardColor = context!!.resources.getColor(if (Theme2.isDark()) R.color.color4A4C63 else R.color.colorf7f7f7)
        val secondaryColor = if (Theme2.isDark()) context!!.resources.getColor(R.color.color231E39) else context!!.resources.getColor(R.color.colorf7f7f7)
        val platformCashierTitle = LocaleController.getString("PlatformCashier", R.string.PlatformCashier)
        val platformNoteText = LocaleController.getString("PlatformNote", R.string.PlatformNote)
        val meansOfTransactionLabel = LocaleController.getString("", R.string.MeansOfTransaction)
        val paymentAmountLabel = LocaleController.getString("PaymentAmount", R.string.PaymentAmount)
        val paymentPriceLabel = LocaleController.getString("PaymentPrice", R.string.PaymentPrice)
        val paymentQuantityLabel = LocaleController.getString("PaymentQuantity", R.string.PaymentQuantity)
        val tradingNotesTitle = LocaleController.getString("BuyCoinTradingNotes", R.string.BuyCoinTradingNotes)
        val tradingNotesText = LocaleController.getString("BuyCoinTradingNotesText",R.string.BuyCoinTradingNotesText)
        val paymentCompletedText = LocaleController.getString("PaymentCompleted", R.string.PaymentCompleted)
        val cancelOrderText = LocaleController.getString("CancelOrder", R.string.CancelOrder)
        /**
         * Built on first read; the span covers the whole "Copy" text in the theme's light color.
         */
        val copySpannable: Spannable by lazy{
            LocaleController.getString("Copy", R.string.Copy).let {
                SpannableStringBuilder(it).apply {
                    setSpan(ForegroundColorSpan(Theme2.getColor("key_global_light_color")), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The first character of each note part is highlighted in red
        val transactionNoteSpannable:Spannable by lazy {
            SpannableStringBuilder(LocaleController.getString("TransactionNote1", R.string.TransactionNote1)).apply {
                setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The length before appending is where the second part starts. For example, if
                // TransactionNote1 is 10 characters, the span covers 10..11. Each part must be at
                // least one character long for these spans.
                val currentLen = this.length
                append(LocaleController.getString("TransactionNote2", R.string.TransactionNote2))
                setSpan(ForegroundColorSpan(Color.RED), currentLen, currentLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
