/*
 * Content view of the ad option popup: a single localized close label, and a tap anywhere on the
 * view goes to one callback.
 */
package org.welnovel.ui.AD

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import org.welnovel.messenger.R

import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.PopwindowAdMenuBinding

class AdOptionMenuView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val binding = PopwindowAdMenuBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.closeAdView.text = LocaleController.getString("AdOptionMenuClose", R.string.AdOptionMenuClose)
    }

    /**
     * Each call replaces the previous listener, so only the last registered callback runs on a
     * tap.
     */
    fun setOnClickCallback(callBack: () -> Unit) {
        setOnClickListener {
            //handler close ad
            callBack.invoke()
        }
    }
}
