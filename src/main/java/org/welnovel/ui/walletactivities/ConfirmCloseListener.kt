package org.welnovel.ui.walletactivities

import org.welnovel.ui.ActionBar.CommonDialog
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.PasswordSettingReq

/**
 * Written for the build (a stand-in): the buttons of PayWithoutPasswordFragment's "turn off
 * no-password pay?" dialog. The positive one ("cancel") only closes it; the negative one ("OK")
 * closes it and asks the server to turn no-password pay off (code 23 "cancel", flags 3).
 */
class ConfirmCloseListener(
        private val dialog: CommonDialog,
        private val fragment: PaymentPasswordFragment) : CommonDialog.OnButtonClickListener {

    override fun onPositiveClick() {
        dialog.dismiss()
    }

    override fun onNegativeClick() {
        dialog.dismiss()
        fragment.showLoading()
        fragment.walletRequestManager.sendPaySetting(PasswordSettingReq(3, "", "", "cancel"))
    }
}
