/*
 * Builds a plain list of countries from the platform's ISO codes, each resolved through
 * AndroidUtilities.getCountryByShortName. Codes it cannot resolve are dropped. The rest are sorted
 * by name and shown with their calling code when asked. A tap sends the chosen country to the
 * listener set beforehand, then closes the screen.
 */
package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import hppz.izmzo.tezssysh.R
import java.util.Locale
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Contact.CountryInfo as Country

/**
 * Picks a country for a phone number: every country whose calling code is known, by name (with
 * its calling code when [showCallingCode]). A tap hands the country to the listener and closes
 * the screen.
 */
class CountryPickerFragment(private val showCallingCode: Boolean) : BaseFragment() {

    private var countrySelectListener: ((Country) -> Unit)? = null

    fun setCountrySelectListener(listener: (Country) -> Unit) {
        countrySelectListener = listener
    }

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("ChooseCountry", R.string.ChooseCountry))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 is the action bar's back arrow.
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        // names and countries come from the same sorted list, so a row's position indexes both; an
        // ISO code with no known country is left out of both.
        val countries = Locale.getISOCountries()
            .mapNotNull { AndroidUtilities.getCountryByShortName(it) }
            .sortedBy { it.name }
        // With the calling code shown, a country named China with code 86 reads "China  +86", with
        // two spaces before the plus.
        val names = countries.map { if (showCallingCode) "${it.name}  +${it.code}" else it.name }
        val listView = ListView(context)
        listView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, names)
        // The listener is optional: without one the tap only closes the screen.
        listView.setOnItemClickListener { _, _, position, _ ->
            countrySelectListener?.invoke(countries[position])
            finishFragment()
        }
        fragmentView = listView
        return fragmentView
    }
}
