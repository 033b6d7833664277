package org.welnovel.ui.wallet.viewModel

import androidx.databinding.ObservableInt
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.wallet.QuoteFragment
import org.welnovel.ui.wallet.adapter.FilterAdapter
import org.welnovel.ui.wallet.model.CurrencyItem
import org.welnovel.ui.wallet.model.WalletManager

/**
 * The quotes screen: the list of quotes, the column it is sorted by and the polling that keeps it
 * fresh. [filter] holds the sort: its absolute value the column (1 name, 2 volume, 3 price, 4 change
 * over the day), its sign the direction (positive ascending, negative descending), 0 the server's
 * order. A click on a column sorts by it ascending, a second one descending, a third one restores
 * the server's order.
 */
class QuoteViewModel(val fragment: QuoteFragment) {

    val filter = ObservableInt(0)

    private var filterAdapter: FilterAdapter? = null
    private var items: List<CurrencyItem> = emptyList()
    private var polling = false

    private val pollTask = object : Runnable {
        override fun run() {
            if (!polling) {
                return
            }
            WalletManager.getCurrencyList {
                AndroidUtilities.runOnUIThread {
                    if (polling) {
                        setCurrencyItems(it)
                    }
                }
            }
            AndroidUtilities.runOnUIThread(this, POLL_INTERVAL)
        }
    }

    fun setAdapter(adapter: FilterAdapter) {
        filterAdapter = adapter
    }

    fun getFilterAdapter(): FilterAdapter? = filterAdapter

    /** Shows [list] in the current sort, and starts polling if it is not running. */
    fun setCurrencyItems(list: List<CurrencyItem>?) {
        items = list ?: emptyList()
        filterAdapter?.setItems(sorted(items))
        start()
    }

    fun onFilterClick(column: Int) {
        val current = filter.get()
        filter.set(
            when (current) {
                column -> -column
                -column -> 0
                else -> column
            }
        )
        filterAdapter?.setItems(sorted(items))
    }

    private fun sorted(list: List<CurrencyItem>): List<CurrencyItem> {
        val f = filter.get()
        val comparator: Comparator<CurrencyItem> = when (Math.abs(f)) {
            1 -> compareBy { it.symbol ?: "" }
            2 -> compareBy { it.vol?.toBigDecimalOrNull() }
            3 -> compareBy { it.curprice?.toBigDecimalOrNull() }
            4 -> compareBy { it.gain }
            else -> return list
        }
        return if (f > 0) list.sortedWith(comparator) else list.sortedWith(comparator.reversed())
    }

    fun start() {
        if (polling) {
            return
        }
        polling = true
        AndroidUtilities.runOnUIThread(pollTask, POLL_INTERVAL)
    }

    fun stop() {
        polling = false
        AndroidUtilities.cancelRunOnUIThread(pollTask)
    }

    companion object {
        /** How often the quotes are fetched again while the screen shows, in milliseconds. */
        const val POLL_INTERVAL = 5000L
    }
}
