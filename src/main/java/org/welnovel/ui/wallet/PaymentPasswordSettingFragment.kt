package org.welnovel.ui.wallet

/** What PaySettingsFragment opens once a payment password is set: the wallet's password settings page. */
typealias PaymentPasswordSettingFragment = WalletPasswordSettingActivity
