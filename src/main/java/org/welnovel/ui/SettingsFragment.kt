package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.RadioCell
import org.welnovel.ui.components.LayoutHelper
import java.util.Locale

/**
 * Written from its one caller, SelfSettingsFragment, which only constructs it: the language page of
 * the "me" tab (its row shows the current language). It lists the languages the app holds strings
 * for (res/values: English), the current one checked; a tap switches LocaleController to it and
 * closes the page.
 */
class SettingsFragment : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("Language", R.string.Language))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        rows.setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
        val current = LocaleController.getInstance().currentLocaleInfo?.getLanguage()
        for (locale in LANGUAGES) {
            rows.addView(RadioCell(context).apply {
                setText(locale.getDisplayLanguage(locale), locale.language == current, true)
                setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
                setOnClickListener {
                    LocaleController.getInstance().applyLocale(locale)
                    finishFragment()
                }
            }, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50))
        }
        fragmentView = rows
        return fragmentView
    }

    companion object {
        /** The languages of the app's string resources. */
        private val LANGUAGES = arrayOf(Locale.ENGLISH)
    }
}
