/*
 * A horizontal row of text tabs that remembers which tab is active and reports tab changes to a
 * delegate. Tabs are added with addTextTab, and finishAddingTabs then paints them. A tap goes
 * through select, which tells the delegate, moves the active index and repaints every tab.
 */
package org.welnovel.ui.Stories

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.ui.ActionBar.Theme2

/**
 * A row of text tabs (each as wide as the others when asked); a tap on another tab tells the
 * delegate the tab selected (and whether it lies to the right), then the move done.
 */
class ScrollSlidingTextTabStrip(context: Context, resourcesProvider: Any?) : LinearLayout(context) {

    interface ScrollSlidingTabStripDelegate {
        fun onPageSelected(id: Int, forward: Boolean)
        fun onPageScrolled(progress: Float)
    }

    private var delegate: ScrollSlidingTabStripDelegate? = null
    private var useSameWidth = false
    private var activeKey = Theme2.key_tabActiveText
    private var inactiveKey = Theme2.key_tabUnactiveText
    private var selectorKey = Theme2.key_tabSelector
    /**
     * Tab ids in the order they were added; a child's index is also its index here.
     */
    private val ids = ArrayList<Int>()
    /**
     * Index of the active tab; the first tab added is active until a tap changes it.
     */
    private var current = 0

    init {
        orientation = HORIZONTAL
    }

    fun setColors(active: String, activeSelected: String, inactive: String, selector: String) {
        activeKey = active
        inactiveKey = inactive
        selectorKey = selector
    }

    /**
     * Read when each tab is added, so it must be set before addTextTab. With it on, tabs get zero
     * width and weight 1 and share the row evenly.
     */
    fun setUseSameWidth(same: Boolean) {
        useSameWidth = same
    }

    fun setDelegate(delegate: ScrollSlidingTabStripDelegate) {
        this.delegate = delegate
    }

    /**
     * Returns -1 when no tab has been added.
     */
    fun getFirstTabId(): Int = ids.firstOrNull() ?: -1

    fun addTextTab(id: Int, text: CharSequence) {
        val index = ids.size
        ids.add(id)
        val tab = TextView(context)
        tab.text = text
        tab.gravity = Gravity.CENTER
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        // Captures the tab's position, not its id, so select can compare positions.
        tab.setOnClickListener { select(index) }
        addView(tab, LayoutParams(if (useSameWidth) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, if (useSameWidth) 1f else 0f))
    }

    fun finishAddingTabs() {
        // Gives the tabs their active and inactive colors; until this is called, new tabs keep
        // default colors.
        updateTabs()
    }

    private fun select(index: Int) {
        if (index == current) return
        // forward is true when the tapped tab lies after the active one. The delegate hears this
        // before current moves.
        delegate?.onPageSelected(ids[index], index > current)
        current = index
        updateTabs()
        // The move is reported as already complete, with progress 1.
        delegate?.onPageScrolled(1f)
    }

    private fun updateTabs() {
        for (i in 0 until childCount) {
            // Every child is assumed to be a TextView added by addTextTab.
            val tab = getChildAt(i) as TextView
            tab.setTextColor(Theme2.getColor(if (i == current) activeKey else inactiveKey))
            tab.background = if (i == current) GradientDrawable().apply { setColor(Theme2.getColor(selectorKey)) } else null
        }
    }
}
