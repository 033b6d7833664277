package org.welnovel.ui.wallet.viewModel

import android.view.View
import androidx.databinding.ObservableInt
import org.welnovel.messenger.ad.AdDetailInfo

/**
 * The ad banner of the wallet page: the ads to show, and the banner's visibility ([adVis]), which
 * stays GONE until there is at least one ad.
 */
class AdViewModel {

    val adVis = ObservableInt(View.GONE)

    val ads = ArrayList<AdDetailInfo>()

    fun setAds(list: List<AdDetailInfo>?) {
        ads.clear()
        list?.let { ads.addAll(it) }
        adVis.set(if (ads.isEmpty()) View.GONE else View.VISIBLE)
    }

    fun hasAds(): Boolean = ads.isNotEmpty()
}
