package org.welnovel.ui.premium

import android.content.Context
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * The premium preview as the content of its bottom sheet: closing it dismisses the sheet, and
 * buying a tier dismisses the sheet and opens the buy screen for that tier.
 */
class PremiumBottomSheetContent(context: Context, baseFragment: BaseFragment, private val sheet: PremiumBottomSheet) :
    PremiumPreviewView(context, baseFragment) {

    override fun onClose() {
        sheet.dismiss()
    }

    override fun onBuy(tier: PremiumTier?) {
        // With no tier there is nothing to buy, so the sheet stays open.
        if (tier == null) {
            return
        }
        sheet.dismiss()
        val fragment = PremiumBuyActivity()
        fragment.subscriptionTier = tier.toSubscriptionTier()
        baseFragment.presentFragment(fragment)
    }
}
