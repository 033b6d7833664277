/*
 * Collects menu items keyed by index, plus a title and an icon, and builds a new bottom-anchored
 * PopupWindow each time show() runs. Callers fill the items and header first and then call show();
 * later changes appear only on the next show(). The open window lives in popup, which dismiss()
 * and a failed show clear, so isShowing() then reports false.
 */
package org.welnovel.ui.miniProgram

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import java.util.TreeMap

/**
 * The menu a mini program or the game center opens from its "more" button: a sheet at the bottom
 * of the screen headed by the app's icon and name, with its actions in rows of four (an item
 * with empty text keeps its cell blank, to start a new row early). A tap runs the item's action.
 */
class ShareMenuPopup(private val context: Context) {

    /**
     * Sorted by key, so the grid lays items out in ascending index order whatever order addItem
     * ran in. A gap between keys such as 0, 1, 5 leaves no empty cell; only an item with empty
     * text does.
     */
    private val items = TreeMap<Int, Triple<String, Drawable?, View.OnClickListener?>>()
    private var title: String? = null
    private var iconUrl: String? = null
    private var icon: Drawable? = null
    private var popup: PopupWindow? = null

    /** Puts an item (text, picture, action) at [index] of the menu, in place of any there. */
    fun addItem(index: Int, item: Triple<String, Drawable?, View.OnClickListener?>) {
        items[index] = item
    }

    fun clearItems() {
        items.clear()
    }

    fun setTitle(text: String?) {
        title = text
    }

    /**
     * Writes the same field as setTitle, so whichever of the two runs last wins.
     */
    fun setName(name: String?) {
        title = name
    }

    fun setIconUrl(url: String?) {
        iconUrl = url
    }

    fun setIcon(drawable: Drawable?) {
        icon = drawable
    }

    fun isShowing(): Boolean = popup?.isShowing == true

    fun show() {
        // Closes any window left from an earlier show, so at most one popup from this object is
        // open and popup refers to the latest one.
        dismiss()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        root.setPadding(0, AndroidUtilities.dp(12f), 0, AndroidUtilities.dp(12f))

        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        val iconView = BackupImageView(context)
        iconView.setRoundRadius(AndroidUtilities.dp(6f))
        // A drawable from setIcon wins over the url; with neither, the 28 dp icon slot stays
        // empty.
        when {
            icon != null -> iconView.setImageDrawable(icon)
            !iconUrl.isNullOrEmpty() -> iconView.setImage(iconUrl, null, null as Drawable?)
        }
        header.addView(iconView, LayoutHelper.createLinear(28, 28, 16f, 0f, 10f, 0f))
        val titleView = TextView(context)
        titleView.text = title ?: ""
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        titleView.setSingleLine(true)
        titleView.ellipsize = TextUtils.TruncateAt.END
        header.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
        root.addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0f, 0f, 0f, 12f))

        val grid = GridLayout(context)
        grid.columnCount = COLUMNS
        // Splits the screen width evenly in pixels: a display 1080 px wide gives 270 px per cell,
        // four cells per row.
        val cellWidth = AndroidUtilities.displaySize.x / COLUMNS
        for ((_, item) in items) {
            val cell = LinearLayout(context)
            cell.orientation = LinearLayout.VERTICAL
            cell.gravity = Gravity.CENTER_HORIZONTAL
            cell.setPadding(0, AndroidUtilities.dp(8f), 0, AndroidUtilities.dp(8f))
            // A cell with empty text gets no picture, label or click listener, yet it still takes
            // its grid slot.
            if (item.first.isNotEmpty()) {
                val image = ImageView(context)
                image.setImageDrawable(item.second)
                image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                cell.addView(image, LayoutHelper.createLinear(48, 48))
                val label = TextView(context)
                label.text = item.first
                label.gravity = Gravity.CENTER
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                label.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"))
                label.maxLines = 2
                cell.addView(label, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 2f, 6f, 2f, 0f))
                val action = item.third
                if (action != null) {
                    cell.setOnClickListener(action)
                }
            }
            grid.addView(cell, ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        root.addView(grid, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))

        // The last argument makes the window focusable, so it takes touches and the back key from
        // the screen below.
        val window = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Together with isOutsideTouchable, a non-null background lets a touch outside dismiss the
        // window on older platform versions.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        popup = window
        // Anchors to the activity's decor view; any other context gets a detached FrameLayout,
        // which has no window token.
        val anchor = (context as? Activity)?.window?.decorView ?: FrameLayout(context)
        // Without an activity the popup is never shown, yet popup still holds it, and isShowing()
        // reports false.
        if (anchor.windowToken != null || context is Activity) {
            try {
                window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            } catch (e: Exception) {
                // Clearing popup after a failed show keeps isShowing() and dismiss() from acting
                // on a window that never opened.
                popup = null
            }
        }
    }

    fun dismiss() {
        // Any exception from dismissing is ignored, and popup is cleared either way, so a later
        // call finds no window.
        try {
            popup?.dismiss()
        } catch (ignore: Exception) {
        }
        popup = null
    }

    companion object {
        private const val COLUMNS = 4
    }
}
