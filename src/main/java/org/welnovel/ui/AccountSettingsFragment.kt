package org.welnovel.ui

/**
 * The accounts screen (MultipleAccountsFragment) as the profile opens it to add an account in the
 * free slot [account].
 */
class AccountSettingsFragment(account: Int, addAccount: Boolean) : MultipleAccountsFragment(account, addAccount)
