package org.welnovel.ui.premium

/**
 * One line of the premium preview: what the feature is (a PremiumPreviewView.FEATURE_ type), its
 * icon, title and hint, and the limit a free user has against the one a premium user has. Features
 * that are premium-only leave both limits empty.
 */
class PremiumFeature(
    val type: Int,
    val icon: Int,
    val title: String,
    val hint: String,
    val defaultValue: String = "",
    val premiumValue: String = ""
) {
    /** Whether the line shows the free and premium limits side by side. */
    fun hasValues(): Boolean = defaultValue.isNotEmpty() || premiumValue.isNotEmpty()
}
