/*
 * Builds a wallet screen for buying a coin. The action bar is set up first, then a data-bound
 * layout and its view model are created. The coin list is then loaded, fetching it once if the
 * cache is empty, and after a short delay the view model is asked about unpaid orders. Text
 * watchers clean up the amount and address inputs. Both the back key and the action-bar back
 * button first hide the error layout before the screen is left. The steps in onCreateView must
 * keep this order, because loading and observing use the view model that setupViews creates.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.potato.messenger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.KeyboardUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.BuyCoinBinding
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.view.createCheckedDrawable
import org.welnovel.ui.wallet.viewModel.BuyCoinViewModel

class BuyCoinFragment2 : PaymentPasswordFragment() {

    private lateinit var binding: BuyCoinBinding
    private lateinit var viewModel: BuyCoinViewModel
    private var context: Context? = null
    /**
     * Starts true and turns false after the first successful fetch, so the list is fetched at most
     * once. If a later retry still finds it empty, an alert is shown instead of fetching again.
     */
    private var canBuy = true

    /**
     * Read from the fragment arguments, defaulting to empty, and passed to the view model together
     * with the coin list.
     */
    private var coinType: String = ""

    /**
     * Waits 300 ms on the UI thread before checking for unpaid orders.
     */
    private fun scheduleObserve() {
        AndroidUtilities.runOnUIThread({
            observeCoinData()
        }, 300L)
    }

    private fun observeCoinData() {
        viewModel.checkUnpaidOrder {
            handleCoinData(it)
        }
    }

    /**
     * Only the first element is looked at, cast to Boolean. A true value opens the unpaid-order
     * dialog, while a null or empty result does nothing.
     */
    private fun handleCoinData(ret: Array<Any>?) {
        ret?.takeIf { it.isNotEmpty() }?.let {
            (it[0] as Boolean).takeIf { it }?.let {
                viewModel.showUnpaidDialog()
            }
        }
    }

    private fun setupActionBar() {

        actionBar.title = LocaleController.getString("BuyCoinTitle", R.string.BuyCoinTitle)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle()
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.createMenu().addItem(1, LocaleController.getString("Order", R.string.Order))
        actionBar.actionBarMenuOnItemClick = object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 is the back button. It behaves like onBackPressed, so an open error layout
                // is swapped back to the main layout instead of finishing the screen.
                when (id) {
                    -1 -> if (binding.layoutError.visibility == View.VISIBLE) {
                        binding.layoutError.visibility = View.GONE
                        binding.layoutMain.visibility = View.VISIBLE
                    } else {
                        finishFragment()
                    }
                    1 -> viewModel.openOrderPage()
                }
            }
        }
    }

    /**
     * Trace with an empty cache: canBuy is true, so the fetch runs and its success callback clears
     * canBuy and calls this method again. If the list is now non-empty, the coins go to the view
     * model; otherwise the alert is shown.
     */
    private fun loadCoinList() {
        WalletManager.getCoinList()?.takeIf { it.isNotEmpty() }?.let {
            viewModel.setCoins(WalletManager.getCoinList(), coinType)
            return
        }
        if (canBuy) {
            // Fetch the coin list and retry once it has arrived
            WalletManager.fetchCoinList(parentActivity, {
                canBuy = false
                loadCoinList()
            }, {}, {}, {})
        } else {
            showAlert(LocaleController.getString("NoCoinSupportBuy", R.string.NoCoinSupportBuy))
        }

    }

    private fun setupViews(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_buy_coin, null, true)
        fragmentView = binding.root

        binding.handler = ThemeColors()

        // The view model keeps this fragment and the binding. It must exist before loadCoinList
        // and scheduleObserve run.
        viewModel = BuyCoinViewModel(this, binding)
        binding.viewModel = viewModel

        binding.amountInput.filters = viewModel.amountFilters
        binding.amountInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { editor ->
                    // Drop leading zeros unless the input is a decimal fraction
                    if (editor.length > 1 && editor.startsWith('0') && !editor.startsWith("0.")) {
                        // setText fires this watcher again. The rewritten text no longer starts
                        // with a stray zero, so the second pass makes no change.
                        binding.amountInput.setText(
                            editor.trimStart('0').toString()
                                .let { if (it.isEmpty() || it.startsWith('.')) "0$it" else it }
                        )
                        // setText puts the caret back at the start, so it is moved to the end to
                        // keep typing natural.
                        binding.amountInput.setSelection(binding.amountInput.text.length)
                    KeyboardUtils.showKeyboard(binding.amountInput)
                }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        binding.noteView.movementMethod = ScrollingMovementMethod.getInstance()

        binding.nameInput.filters = arrayOf(
            AddressLengthFilter(),
            AddressCharFilter()
        )

        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only text that begins with a space is trimmed at both ends and written into the
                // view model address.
                if (s != null && s.startsWith(" ")) {
                    viewModel.address.set(s.trim().toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        binding.tabHost.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.tabHost.adapter = viewModel.adapter

        // The address can only be edited when the view model starts with an empty address.
        binding.nameInput.isEnabled = viewModel.address.get() == ""

    }

    private fun focusAmountInput() {
        binding.amountInput.requestFocus()
        KeyboardUtils.showKeyboard(binding.amountInput)
        AndroidUtilities.showKeyboard(binding.amountInput)
    }

    override fun onFragmentCreate(): Boolean {
        coinType = arguments.getString("coinType", "")
        return true
    }

    override fun onCreateView(context: Context): View {
        this.context = context
        setupActionBar()
        setupViews(context)
        loadCoinList()
        scheduleObserve()
        return fragmentView
    }

    override fun onPause() {
        // Resets the view model's pay-method state before the superclass pause runs.
        viewModel.resetPayMethodState()
        super.onPause()
    }


    override fun onBackPressed(): Boolean {
        if (binding.layoutError.visibility == View.VISIBLE) {
            binding.layoutError.visibility = View.GONE
            binding.layoutMain.visibility = View.VISIBLE
            // Returns false here instead of the superclass result, so this press only restores the
            // main layout.
            return false
        }
        return super.onBackPressed()
    }

    override fun onTransitionAnimationEnd(isOpen: Boolean, backward: Boolean) {
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        Dispatchers.Main.cancel()
    }

    /**
     * Bound to the layout as its handler. Every value is read once, when the instance is built in
     * setupViews.
     */
    inner class ThemeColors {
        val mainTextColor = Theme2.getColor("key_buy_coin_main_text")
        val hintTextColor = Theme2.getColor("key_buy_coin_hint_text")
        val checkedButtonBackground =
            Theme2.getColor("key_buy_coin_checked_button_bg").createCheckedDrawable()
        /**
         * Enabled buttons use the checked text color and disabled ones the unchecked color. The
         * first state set that matches is the one applied.
         */
        val buttonTextColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ), intArrayOf(
                Theme2.getColor("key_buy_coin_button_checked_text"),
                Theme2.getColor("key_buy_coin_button_unchecked_text")
            )
        )
        val dividerColor = Theme2.getColor("key_wallet_divider")
        val tradingNotesLabel =
            LocaleController.getString("TradingNotesLabel", R.string.TradingNotesLabel)
        val cardBackgroundColor = Theme2.getColor("key_wallet_card_bg")

    }

}
