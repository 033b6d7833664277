/*
 * Shows the payment password settings screen. createView subscribes to password-state and
 * pay-email-dot notifications, builds the action bar, and binds the layout to the shared
 * WalletSettingActivity.resources presenter and a new WalletSecurityViewModel. Password-state
 * changes refresh the view model, and dot changes toggle the dot's visibility. On destroy the
 * observers are removed and the wallet info is reloaded.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.WalletPasswordSettingBinding
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.viewModel.WalletSecurityViewModel

class WalletPasswordSettingActivity : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var mBinding : WalletPasswordSettingBinding
    private lateinit var mViewModel: WalletSecurityViewModel

    override fun createView(context: Context?): View {

        // Observers are added in createView rather than onFragmentCreate, and removed in
        // onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.walletPayEmailDotChanged)
        getNotificationCenter().addObserver(this, NotificationCenter.walletPasswordStateChanged)

        actionBar.setTitle(LocaleController.getString("SetPwd", R.string.SetPwd))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                }
            }
        })

        val inflater : LayoutInflater = LayoutInflater.from(context)
        fragmentView = inflater.inflate(R.layout.activity_wallet_password_setting, null)
        fragmentView.isClickable = true

        mBinding = DataBindingUtil.bind<WalletPasswordSettingBinding>(fragmentView)!!
        mViewModel = WalletSecurityViewModel(this)

        // The presenter is a shared object from WalletSettingActivity, not one created for this
        // screen.
        mBinding.presenter = WalletSettingActivity.resources

        mBinding.viewModel = mViewModel

        // setup() is called before refresh(), giving the dot its initial state when the view is
        // created.
        mBinding.payEmailDotView.setup()
        mBinding.payEmailDotView.refresh()

        return fragmentView
    }

    override fun didReceivedNotification(id : Int, account : Int, vararg args : Any?) {
        val passwordChangedId = NotificationCenter.walletPasswordStateChanged
        // Password-state changes are handled by the view model re-reading the state.
        if (id == passwordChangedId) {
            mViewModel.refreshPasswordState()
        } else if (id == NotificationCenter.walletPayEmailDotChanged) {
            // The dot is only shown while it has not been seen and a payment password is set
            mBinding.payEmailDotView.visibility = if (!MessagesController2.getInstance().payEmailDotRead && WalletManager.getMainInfo().password_state == 1) {
                // For example, an unread dot with password_state 1 becomes visible; a read dot, or
                // any other password_state, becomes hidden.
                View.VISIBLE
            } else View.GONE
        }
    }

    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.walletPayEmailDotChanged)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletPasswordStateChanged)
        super.onFragmentDestroy()

        // Runs after the observers are removed and after super.onFragmentDestroy().
        getMessagesController().reloadWalletInfo()
    }
}
