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
 * Static screen whose only bound state is its background colour.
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
