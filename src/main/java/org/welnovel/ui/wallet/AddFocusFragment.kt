/*
 * Builds the screen for choosing which coins to track. It sets up the action bar, inflates and
 * binds the layout, then gives the binding a CoinFocusViewModel for this fragment and one
 * AddFocusTheme shared through the companion object. The layout reads its colors and icons from
 * that theme, whose getters ask Theme2 on every call, so each read follows the theme in force at
 * that moment.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.ActivityAddFocusBinding
import org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel

class AddFocusFragment : PaymentPasswordFragment() {
    private lateinit var binding: ActivityAddFocusBinding
    private lateinit var dialog: LoadingDialog

    override fun onCreateView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("wallet_tracking_currency", R.string.wallet_tracking_currency))
        actionBar.setBackgroundColor(ChargeActivity.getTheme().getBackgroundColor())
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBarMenuListener(){
            override fun onItemClick(id: Int) {
                // Only menu id -1 closes the screen; every other id is ignored.
                if(id == -1) {
                    finishFragment()
                }
            }
        })
        val inflater = LayoutInflater.from(context)
        fragmentView = inflater.inflate(R.layout.activity_add_focus, null)
        // A clickable root consumes touches, so taps on empty parts of the screen do not fall
        // through to views beneath it.
        fragmentView.isClickable = true
        // bind is typed to the generic ViewDataBinding and then cast; the !! throws if the
        // inflated layout has no data binding.
        binding = DataBindingUtil.bind<ViewDataBinding>(fragmentView)!! as ActivityAddFocusBinding
        binding.listView.layoutManager = LinearLayoutManager(context)
        dialog = LoadingDialog(context)
        binding.walletViewModel = CoinFocusViewModel(this)
        binding.walletHandler = theme
        return fragmentView
    }

    companion object {
        /**
         * Created once with the class and shared by every instance of this fragment.
         */
        val theme: AddFocusTheme = AddFocusTheme()
    }

    open class AddFocusTheme{
        fun getWalletBgColor(): Int{
            return Theme2.getColor("key_walletBg")
        }

        fun getAddIcon(): Drawable{
            // The night variant is chosen when Theme2 reports a dark theme, otherwise the day
            // variant; getUnaddIcon below follows the same rule.
            return ApplicationLoader.applicationContext.resources.getDrawable(if(Theme2.isDarkTheme()) R.drawable.btn_dw_follwlist_add_night else R.drawable.btn_dw_follwlist_add)
        }

        fun getUnaddIcon(): Drawable{
            return ApplicationLoader.applicationContext.resources.getDrawable(if(Theme2.isDarkTheme()) R.drawable.btn_dw_follwlist_unadd_night else R.drawable.btn_dw_follwlist_unadd)
        }

        fun getDividerColor(): Int {
            return Theme2.getColor("key_walletAddFocusDivider")
        }

        fun getFocusBgColor(): Int {
            return Theme2.getColor("key_walletAddFocusBg")
        }

        fun getItemNameColor(): Int {
            return Theme2.getColor("key_walletAddFocusItemName")
        }
    }
}
