/*
 * Builds a scrolling column of three text rows: chat background, automatic theme and message size.
 * Each row opens its own screen when tapped. The back arrow, item id -1, closes the page.
 */
package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.ptactivities.ChangeMessageSizeActivity

/**
 * Stand-in written from its one caller, SelfSettingsFragment, which only constructs it:
 * the chat settings page of the "me" tab.
 * Its rows open the chat appearance screens: the chat background, the automatic night theme and
 * the message size preview.
 */
class GeneralSettingsFragment : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("SettingChatSetting", R.string.SettingChatSetting))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        // Each row gets a factory rather than a screen, so a new screen is built on every tap and
        // none is made before one.
        addRow(rows, LocaleController.getString("ChatBackground", R.string.ChatBackground)) { WallpaperSettingsFragment() }
        addRow(rows, LocaleController.getString("AutoOpenTheme", R.string.AutoOpenTheme)) { AutoThemeFragment() }
        addRow(rows, LocaleController.getString("MessageSize", R.string.MessageSize)) { ChangeMessageSizeActivity() }
        // The gray scroll background shows around the white rows.
        fragmentView = ScrollView(context).apply {
            setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
            addView(rows)
        }
        return fragmentView
    }

    /**
     * Rows are appended in call order, full width and as tall as their text; each click calls
     * screen() anew and presents the result over this page.
     */
    private fun addRow(rows: LinearLayout, title: String, screen: () -> BaseFragment) {
        val cell = TextSettingsCell(rows.context)
        cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        cell.setText(title, true)
        cell.setOnClickListener { presentFragment(screen()) }
        rows.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
    }
}
