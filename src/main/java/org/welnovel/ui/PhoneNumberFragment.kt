package org.welnovel.ui

/**
 * The profile's phone number row: binding a phone number to the account (a new one in place of the
 * one it has), through the bind screen for a phone.
 */
class PhoneNumberFragment : AccountInfoActivity(AccountInfoActivity.TYPE_BIND_PHONE)
