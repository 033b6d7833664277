package org.welnovel.ui.premium

import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController

/**
 * One subscription offer of the premium preview: its id, how many months it buys, the discount in
 * percent (0 for none), its price, the price before the discount and what it comes to per month.
 * Prices are amounts of the pay coin, kept as text as the server gives them.
 */
class PremiumTier(
    val id: Int,
    val months: Int,
    val discount: Int,
    val price: String,
    val originalPrice: String,
    val monthlyPrice: String
) {
    /** The coin the tiers are paid in. */
    companion object {
        const val COIN_TYPE = "USDT-TRC20"
    }

    /** The name of the tier: its length in months. */
    fun getName(): String = LocaleController.formatString(
        if (months == 1) R.string.PremiumTimeMonth else R.string.PremiumTimeMonths, months)

    /** The buy button's label for this tier: the price to pay. */
    fun getButtonText(): String = LocaleController.formatString(R.string.PremiumTierBuy, price)

    /** The offer as the buy screens take it. */
    fun toSubscriptionTier(): SubscriptionTier = SubscriptionTier(getName(), months, price, COIN_TYPE)
}
