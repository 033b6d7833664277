package org.welnovel.ui.fans

/**
 * A fan-coin top-up asked for by the fans web page (its "recharge" message, parsed from JSON by
 * FansView and FansXAgentWeb): how much, in which coin. PayView shows it on the payment sheet
 * (WalletSheetDialog.showOrder) as "amount currency".
 */
data class RechargeData(
    var amount: String = "",
    var currency: String = ""
)
