package org.welnovel.ui.walletactivities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.AndroidUtilities

/** The gaps between the fixed amounts of the top-up page's grid. */
class FixedAmountItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = AndroidUtilities.dp(6f)
        outRect.set(gap, gap, gap, gap)
    }
}
