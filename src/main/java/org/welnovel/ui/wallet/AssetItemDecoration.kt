/*
 * Draws a one-pixel divider under each list row except the last. It reserves one pixel below the
 * row in getItemOffsets and draws a line in that gap in onDraw, with the same position rule in
 * both.
 */
package org.welnovel.ui.wallet

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.ui.ActionBar.Theme2

/** The divider line under each coin row of My Assets but the last, in the asset divider colour. */
class AssetItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { strokeWidth = 1f }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows being removed report NO_POSITION and get no gap; with 5 items, positions 0 to 3 get
        // one.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = 1
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The colour is re-read on every draw, so a theme change shows on the next frame.
        paint.color = Theme2.getColor("key_walletAssetDivider")
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val y = child.bottom + 0.5f
            c.drawLine(child.left.toFloat(), y, child.right.toFloat(), y, paint)
        }
    }
}
