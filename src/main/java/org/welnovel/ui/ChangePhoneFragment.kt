package org.welnovel.ui

/**
 * Changing the phone number bound to the account: binding a new number in its place (the bind
 * screen for a phone alone).
 */
class ChangePhoneFragment : AccountInfoActivity(AccountInfoActivity.TYPE_BIND_PHONE_ONLY)
