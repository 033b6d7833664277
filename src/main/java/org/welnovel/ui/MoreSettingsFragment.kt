/*
 * Builds a scrolling settings page: for each of three networks a header and one row per media
 * type, each opening AutoDownloadSettingsFragment for that pair, then a last row opening
 * AutoSavePhotosFragment. Each row creates its target screen only when tapped.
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
import org.welnovel.ui.Cells.TextCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.settings.AutoDownloadSettingsFragment
import org.welnovel.ui.settings.AutoSavePhotosFragment

/**
 * Stand-in written from its one caller, SelfSettingsFragment, which only constructs it:
 * the data settings page of the "me" tab.
 * Its rows open the storage settings: automatic download of images, videos and files for each kind
 * of network (mobile data, Wi-Fi, roaming), and the automatic saving of photos.
 */
class MoreSettingsFragment : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("DataSettings", R.string.DataSettings))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled, finishing the fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        // The network indexes and media types are AutoDownloadSettingsFragment's: 0 mobile, 1 Wi-Fi,
        // 2 roaming; 0 images, 1 videos, 2 files.
        val networks = arrayOf(
                LocaleController.getString("WhenUsingMobileData", R.string.WhenUsingMobileData),
                LocaleController.getString("WhenConnectedOnWiFi", R.string.WhenConnectedOnWiFi),
                LocaleController.getString("WhenRoaming", R.string.WhenRoaming))
        val types = arrayOf(
                LocaleController.getString("Images", R.string.Images),
                LocaleController.getString("Videos", R.string.Videos),
                LocaleController.getString("MediaDocument", R.string.MediaDocument))
        // Nine rows under three headers: network 1 with type 1 is the Wi-Fi videos row and opens
        // AutoDownloadSettingsFragment(1, 1).
        for (net in networks.indices) {
            val header = TextCell(context)
            header.setText(networks[net])
            header.setTextColor(Theme2.getColor("key_section_text_color2"))
            rows.addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
            for (type in types.indices) {
                // A Kotlin for loop gives each pass its own net and type, so every lambda keeps
                // its own row's pair, not the last one.
                addRow(rows, types[type]) { AutoDownloadSettingsFragment(net, type) }
            }
        }
        // Added after all networks, so it is the last row.
        addRow(rows, LocaleController.getString("AutoSavePhotos", R.string.AutoSavePhotos)) { AutoSavePhotosFragment() }
        // Thirteen rows sit in a ScrollView; the gray shows behind the headers, while each setting
        // cell carries its own white background.
        fragmentView = ScrollView(context).apply {
            setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
            addView(rows)
        }
        return fragmentView
    }

    private fun addRow(rows: LinearLayout, title: String, screen: () -> BaseFragment) {
        val cell = TextSettingsCell(rows.context)
        cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        cell.setText(title, true)
        // screen runs on each tap, so every tap presents a new instance of the target fragment.
        cell.setOnClickListener { presentFragment(screen()) }
        rows.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
    }
}
