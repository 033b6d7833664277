/*
 * Shows a buy-coin screen for one coin type, which is read from the arguments in onFragmentCreate
 * and used by the title and by BuyCoinView in onCreateView. The fragment listens for
 * buyCoinDataChanged between onFragmentCreate and onFragmentDestroy. Each such notification makes
 * the view's view model refresh its data.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.view.View

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.wallet.view.BuyCoinView

class BuyCoinFragment : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Stays empty until onFragmentCreate runs, so onFragmentCreate must come before onCreateView
     * for the title and the view to get the real coin type.
     */
    private var coinType = ""

    private var context: Context? = null
    private lateinit var buyCoinView: BuyCoinView

    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.formatString("BuyCoinTitleWithCoin",R.string.BuyCoinTitleWithCoin, coinType))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.createMenu().addItem(1, LocaleController.getString("Order", R.string.Order))
        actionBar.menuListener = object : ActionBar.ActionBarMenuListener() {
            override fun onMenuItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    buyCoinView.viewModel.startTimer()
                }
            }
        }
    }

    override fun onFragmentCreate(): Boolean {
        // When no "coinType" argument is given, "USDT-TRC20" is used.
        coinType = arguments.getString("coinType", "USDT-TRC20")
        getNotificationCenter().addObserver(this, NotificationCenter.buyCoinDataChanged)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(this, NotificationCenter.buyCoinDataChanged)
    }

    override fun onCreateView(context: Context?): View {
        this.context = context
        setupActionBar()
        buyCoinView = BuyCoinView(context!!, this, coinType)
        fragmentView = buyCoinView
        return fragmentView!!
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.buyCoinDataChanged) {
            buyCoinView.viewModel.refreshData()
        }
    }


}
