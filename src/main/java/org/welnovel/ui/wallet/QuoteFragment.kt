/*
 * Shows a list of currency quotes whose column headers carry sort arrows. onCreateView builds the
 * action bar, inflates the data-bound layout and wires one QuoteViewModel to a FilterAdapter. The
 * layout and the adapter share a single ArrowDrawables, which supplies the arrows and the rise and
 * fall backgrounds. Each onResume fetches the currency list from WalletManager and hands it to the
 * view model on the UI thread. Each onPause calls stop on the view model.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.config.AccountConfig
import org.welnovel.messenger.databinding.QuotesActivityLayoutBinding
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.myviews.TrendArrowDrawable
import org.welnovel.ui.wallet.adapter.FilterAdapter
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.viewModel.QuoteViewModel
import kotlin.math.absoluteValue

class QuoteFragment : BaseFragment() {

    /**
     * Set in onCreateView. The lifecycle methods use safe calls, so they do nothing while the
     * binding is absent.
     */
    private var binding: QuotesActivityLayoutBinding? = null
    private var adapter:FilterAdapter? = null
    override fun onCreateView(context: Context): View {

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        hasOwnBackground = true
        actionBar.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        // The first argument is empty, so the text comes from the R.string.Quote resource.
        actionBar.setTitle(LocaleController.getString("", R.string.Quote))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        binding = QuotesActivityLayoutBinding.inflate(LayoutInflater.from(context))
        // One instance is shared by the layout binding and the adapter, so headers and rows use
        // the same drawables.
        val arrows = ArrowDrawables(context)
        binding?.listview?.layoutManager = LinearLayoutManager(context)
        binding?.quoteFilterState = arrows
        val quoteViewModel = QuoteViewModel(this)
        adapter = FilterAdapter(arrows,quoteViewModel)
        // The adapter receives the view model at construction, and the view model receives the
        // adapter afterwards. Together they form a two-way link.
        quoteViewModel.setAdapter(adapter!!)
        binding?.quotesViewModel = quoteViewModel
        fragmentView = binding?.root
        // The root gets the same theme colour as the action bar, which matches hasOwnBackground
        // being set above.
        fragmentView!!.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))

        return fragmentView!!
    }

    override fun onPause() {
        super.onPause()
        binding?.quotesViewModel?.stop()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the currency list. The callback
        // is posted to the UI thread because it updates bound views.
        WalletManager.getCurrencyList {
            AndroidUtilities.runOnUIThread {
                binding?.quotesViewModel?.setCurrencyItems(it)
            }
        }
    }


    /**
     * Built once per view. The three arrows share an 8 by 13 dp size and the same colours,
     * differing only by direction 0, 1 or -1.
     */
    class ArrowDrawables(val context: Context) {
        val neutralArrow: TrendArrowDrawable
        val riseArrow: TrendArrowDrawable
        val fallArrow: TrendArrowDrawable
        val greenBackground: Drawable
        val redBackground: Drawable


        init {
            neutralArrow = TrendArrowDrawable()
            neutralArrow.setBounds(0, 0, AndroidUtilities.dp(8f), AndroidUtilities.dp(13f))
            neutralArrow.setDirection(0)
            neutralArrow.setColor(Theme2.getColor("key_dayb2b2b2_night979799"))
            neutralArrow.setTextColor(Theme2.getColor("key_global_general_text_color"))

            riseArrow = TrendArrowDrawable()
            riseArrow.setBounds(0, 0, AndroidUtilities.dp(8f), AndroidUtilities.dp(13f))
            riseArrow.setDirection(1)
            riseArrow.setColor(Theme2.getColor("key_dayb2b2b2_night979799"))
            riseArrow.setTextColor(Theme2.getColor("key_global_general_text_color"))

            fallArrow = TrendArrowDrawable()
            fallArrow.setBounds(0, 0, AndroidUtilities.dp(8f), AndroidUtilities.dp(13f))
            fallArrow.setDirection(-1)
            fallArrow.setColor(Theme2.getColor("key_dayb2b2b2_night979799"))
            fallArrow.setTextColor(Theme2.getColor("key_global_general_text_color"))

            // Both backgrounds are rounded rectangles with a 4 dp radius.
            greenBackground = Theme2.createRoundRectDrawable(AndroidUtilities.dp(4f), Theme2.getColor("key_walletFocusItemQuotationGreen"))
            redBackground = Theme2.createRoundRectDrawable(AndroidUtilities.dp(4f), Theme2.getColor("key_walletFocusItemQuotationRed"))
        }

        /**
         * Read from the selected account's config on every access, so the rise and fall
         * backgrounds follow a change of the setting without rebuilding this object.
         */
        private   val quoteStyle:Int
            get() = AccountConfig.ConfigValues.getInstance(UserConfig.selectedAccount).quoteStyle


        /**
         * Style 1 maps rise to green and fall to red; any other value swaps the two.
         */
        val riseBackground: Drawable
            get() = if (quoteStyle == 1) greenBackground else redBackground

        val fallBackground: Drawable
            get() = if (quoteStyle == 1) redBackground else greenBackground

        // The sign of the filter gives the sort direction, its absolute value the column
        fun getArrow(position: Int, filter: Int): Drawable {
            val absFilter = filter.absoluteValue
            // For filter -2, position 2 gets fallArrow and every other position gets neutralArrow.
            // Filter 3 gives position 3 riseArrow. A filter of 0 matches position 0 and, not being
            // positive, gives fallArrow.
            return if (absFilter == position) {
                if (filter>0) riseArrow else fallArrow
            }else{
                neutralArrow
            }

        }
    }
}
