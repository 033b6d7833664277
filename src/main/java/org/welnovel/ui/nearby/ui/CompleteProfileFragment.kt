package org.welnovel.ui.nearby.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.databinding.ActivityNearbyCompleteProfileBinding
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * The step before people nearby for a user who has not told his gender: its only bound state is its
 * background colour; its button goes on to the gender picker.
 */
class CompleteProfileFragment : BaseFragment() {
    private lateinit var binding: ActivityNearbyCompleteProfileBinding
    private val colorModel: BackgroundColorModel = BackgroundColorModel()

    override fun onFragmentCreate(): Boolean {
        return true
    }

    override fun createView(context: Context): View {
        actionBar.setAddToContainer(false)
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_nearby_complete_profile, null, false)
        fragmentView = binding.root
        // The layout reads its background colour from this model through the binding's handler
        // variable.
        binding.handler = colorModel
        // The next step before people nearby: the gender, which then opens the nearby list in its place.
        fragmentView.findViewById<View>(R.id.complete_profile_next).setOnClickListener { presentFragment(GenderSelectFragment(), true) }
        return fragmentView
    }

    /**
     * open allows subclasses to supply a different colour. The colour is read once, when the model
     * is created.
     */
    open class BackgroundColorModel {
        var color = Theme2.getColor("key_nearbyInformationBg")
    }
}
