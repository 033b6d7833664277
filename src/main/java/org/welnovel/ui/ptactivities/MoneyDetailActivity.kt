/*
 * Shows the money-detail layout under an action bar. The bar's back button closes the screen, and
 * its single text item opens a bottom sheet holding the filter layout. createView builds the bar
 * and its menu, and onItemClick sends each tap to finishFragment or showFilterSheet.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.view.View

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet

class MoneyDetailActivity : BaseFragment() {

    /**
     * Builds an action sheet on the parent activity with the inflated filter layout as its custom
     * view, then shows it through showDialog. It is reached only through menu id 1.
     */
    private fun showFilterSheet() {
        val builder = BottomSheet.ActionSheetBuilder(getParentActivity(), false)
        builder.setCustomView(View.inflate(getParentActivity(), R.layout.bottom_sheet_money_filter, null));
        showDialog(builder.create())
    }

    override fun createView(context: Context?): View {
        fragmentView = View.inflate(context, R.layout.activity_money_detail, null)
        actionBar.setTitle(LocaleController.getString("MoenyDetail", R.string.MoenyDetail))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 is handled as the back button. Id 1 must stay equal to the id given to the
                // text item at the end of createView, or the filter sheet can't be opened.
                when (id) {
                    -1 -> {
                        finishFragment()
                    }
                    1 -> {
                        showFilterSheet()
                    }
                }
            }
        })
        // The id 1 here must match the branch in onItemClick above.
        actionBar.createMenu().addTextItem(1, LocaleController.getString("MoenyDetail", R.string.MoenyDetail))
        return fragmentView
    }
}
