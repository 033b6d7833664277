package org.welnovel.networkHealth.ui

import org.welnovel.messenger.UserConfig
import org.welnovel.networkHealth.NetworkHealthController

/** A network health controller for the screen of the selected account (the screen destroys it when it closes). */
fun getNetworkHealthController(): NetworkHealthController = NetworkHealthController(UserConfig.selectedAccount)
