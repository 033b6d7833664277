/*
 * A settings screen for choosing between following the system theme and turning the automatic
 * theme off. onFragmentCreate lays out three rows and reads the stored "isAutoTheme" flag, and
 * createView turns that flag into selectedMode (0 = follow system, 1 = disable) and builds the
 * list and a hidden done button. Tapping a radio row changes selectedMode, sets the done button's
 * visibility and refreshes every row so the checks match the choice. Only the done action writes
 * the preference and updates MessagesController2; the back action (id -1) leaves without saving
 * anything.
 */
package org.welnovel.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.Cells.RadioCell
import org.welnovel.ui.components.common.RecyclerListView

/**
 * 自动主题设置页：跟随系统或关闭
 */
class AutoThemeFragment : BaseFragment() {

    private var listView: RecyclerListView? = null
    private var adapter: ThemeModeAdapter?=null

    private var doneButton: View? = null
    private val doneMenuId = 1
    /**
     * Stays -1 until createView sets it. The click handler, the adapter and the done handler all
     * read it.
     */
    private var selectedMode = -1
    /**
     * Read once in onFragmentCreate and never written again, so it keeps the value stored when the
     * screen opened.
     */
    private var autoThemeEnabled = false

    /**
     * Row positions stay -1 until updateRowIndices assigns them, so the adapter reports -1 items
     * before onFragmentCreate runs.
     */
    private var itemCount = -1
    private var headerRow = -1
    private var followSystemRow = -1
    private var disableRow = -1


    private fun setupActionBar(){
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.getString("AutoOpenTheme", R.string.AutoOpenTheme))
        actionBar.setMenuItemClickListener(object : org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener(){
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }else if (id == doneMenuId){
                    var prefs = accountConfig.preferences
                    var editor = prefs.edit()
                    // Mode 1 stores false and clears the controller flag. Any other mode stores
                    // true and marks the theme as not manually chosen. Either refreshes the theme.
                    if (selectedMode == 1){
                        editor?.putBoolean("isAutoTheme", false)
                        editor?.apply()
                        MessagesController2.getInstance().isAutoTheme = false
                        refreshTheme()
                    }else {
                        editor?.putBoolean("isAutoTheme", true)
                        editor?.apply()
                        refreshTheme()
                        // Here the controller is changed after refreshTheme, while mode 1 changes
                        // it before refreshTheme. This branch leaves the controller's isAutoTheme
                        // as it is.
                        MessagesController2.getInstance().manualThemeSelected = false
                    }
                    finishFragment(false)
                }
            }
        })
    }

    /**
     * Fixed layout: header 0, follow-system 1, disable 2, itemCount 3. On the onFragmentCreate
     * call the adapter is still null, so nothing is notified. Later calls from item clicks act as
     * a full refresh.
     */
    private fun updateRowIndices(){
        var i = 0
        headerRow = i ++
        followSystemRow = i ++
        disableRow = i ++
        itemCount = i

        if(adapter != null) adapter?.notifyDataSetChanged()
    }

    override fun onFragmentCreate(): Boolean {
        updateRowIndices()
        // A missing key reads as false, which createView maps to mode 1, so Disable starts
        // checked.
        autoThemeEnabled = accountConfig.preferences.getBoolean("isAutoTheme", false)
        return true
    }

    override fun createView(context: Context): View {
        setupActionBar()

        doneButton = actionBar.createMenu().addItemWithWidth(doneMenuId, R.drawable.ic_done, AndroidUtilities.dp(56f))
        // Example: a stored true gives mode 0, so Follow System starts checked.
        selectedMode = if (!autoThemeEnabled) 1 else 0
        doneButton?.setVisibility(GONE)

        adapter = ThemeModeAdapter()

        val frameLayout = FrameLayout(context)
        fragmentView = frameLayout

        listView = RecyclerListView(context, null, null)
        listView?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        listView?.setAdapter(adapter)

        // The gray window background shows through the 20dp header spacer, while the radio rows
        // paint themselves white.
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundGray1"))

        frameLayout.addView(listView, org.welnovel.ui.components.LayoutHelper.createFrame(-1,-1,Gravity.CENTER))

        // Switching rows flips selectedMode and shows the done button. Tapping the row that is
        // already selected also shows it. Any other position hides it.
        listView!!.setOnItemClickListener { view, i ->
            if (selectedMode == 0 && i == disableRow){
                selectedMode = 1
                doneButton?.setVisibility(VISIBLE)
            }else if (selectedMode == 1 && i == followSystemRow){
                selectedMode = 0
                doneButton?.setVisibility(VISIBLE)
            }else if (selectedMode == 1 && i == disableRow || selectedMode == 0 && i == followSystemRow){
                doneButton?.setVisibility(VISIBLE)
            }else {
                doneButton?.setVisibility(GONE)
            }

            // Rebinds all rows so the radio checks follow the new selectedMode.
            updateRowIndices()
        }

        return frameLayout
    }

    inner class ThemeModeAdapter() : RecyclerListView.SelectionAdapter(){
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            // A null holder gives a null position, which matches neither row, so only the two
            // radio rows are enabled.
            var type = holder?.adapterPosition
            return type == followSystemRow || type == disableRow
        }

        override fun getItemCount(): Int = this@AutoThemeFragment.itemCount

        override fun getItemViewType(position: Int): Int {
            // Type 2 is a radio row and type 1 is the header spacer. These are the only types
            // produced, and onCreateViewHolder depends on that.
            return if (position == followSystemRow || position == disableRow) 2 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                1 -> view = EmptyCell(parentActivity)
                2 -> view = RadioCell(parentActivity, RadioCell.RadioCellStyle.CheckImage)
            }
            view!!.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            when(holder.itemViewType) {
                1 -> (holder.itemView as EmptyCell).setHeight(AndroidUtilities.dp(20f))
                2 -> {
                    val radioCell = holder.itemView as RadioCell
                    radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
                    // Both the text call and the check state take their checked flag from
                    // selectedMode, so exactly one of the two rows is checked once selectedMode is
                    // 0 or 1.
                    if (i == followSystemRow) {
                        radioCell.setText(org.welnovel.messenger.LocaleController.getString("FollowSystem", R.string.FollowSystem), selectedMode == 0, true)
                        radioCell.setChecked(selectedMode == 0, true)
                    } else if (i == disableRow) {
                        radioCell.setText(org.welnovel.messenger.LocaleController.getString("Disable", R.string.Disable), selectedMode == 1, true)
                        radioCell.setChecked(selectedMode == 1, true)
                    }
                }
            }
        }

    }
}
