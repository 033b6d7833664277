/*
 * Shows PremiumBottomSheetContent in a Material bottom sheet dialog that opens fully expanded and
 * skips the collapsed state. Controller state is saved in the constructor, before the content is
 * built.
 */
package org.welnovel.ui.premium

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.welnovel.messenger.R
import org.welnovel.ui.ActionBar.BaseFragment

class PremiumBottomSheet(baseFragment: BaseFragment, context: Context) : BottomSheetDialog(context, R.style.BottomDialogStyle){
    init {
        baseFragment.baseController.saveState()
        val content = PremiumBottomSheetContent(context,baseFragment,this)
        // Expansion is applied only once the dialog is showing. It is set both on the dialog's own
        // behavior and on the behavior of the design_bottom_sheet view. The window step is skipped
        // when the window is null.
        setOnShowListener {
            val behavior = this@PremiumBottomSheet.behavior
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
            behavior.isHideable = true

            window?.let { dialogWindow ->
                val bottomSheet = dialogWindow.decorView.findViewById<View>(R.id.design_bottom_sheet)
                val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheetBehavior.skipCollapsed = true
            }
        }
        setContentView(content)
    }
}
