package org.welnovel.ui

import android.os.Bundle
import org.welnovel.messenger.UserConfig

/**
 * The add-account rows' screen (SelfSettingsFragment, ProfileEditFragment through AccountSettingsFragment): it opens
 * with an account's index, true, and the argument "isMultipleAccounts". It is the login flow (LoginActivity) for
 * another account: the given one when it is not signed in, else the first free one.
 */
open class MultipleAccountsFragment(account: Int, addAccount: Boolean) : LoginActivity(Bundle()) {

    init {
        val free = UserConfig.getFreeAccountIndex()
        currentAccount = if (addAccount && UserConfig.getInstance(account).isClientActivated() && free >= 0) free else account
    }
}
