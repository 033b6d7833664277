/*
 * Ad banner that shows either an image from a local file or a text label, each with a small ad
 * icon and a close button. The constructors inflate the layout into the view itself. loadImage and
 * showText then switch the image and text visibilities and move the icon between a layout pinned
 * to the top-start corner and a vertically centered one. Callers wire close and content taps
 * through callbacks and toggle the banner with show and hide.
 */
package org.welnovel.ui.AD

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tencent.shadow.core.runtime.ShadowActivity

import org.welnovel.messenger.R

import java.io.File

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.databinding.MomentBannerAdBinding

class AdBannerView : RelativeLayout {

    constructor(context: Context) : this(context, null) {

    }

    /**
     * The secondary constructor body runs after the binding = null property initializer, so the
     * binding assigned here is the one kept.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MomentBannerAdBinding.inflate(LayoutInflater.from(context), this, true)
        // Enlarges the tap area of the small close view.
        AndroidUtilities.expandTouchArea(binding?.adCloseSmallView, 30)
    }

    private var binding: MomentBannerAdBinding? = null

    private fun isActivityUnusable(activity: ShadowActivity?) =
            activity == null || activity.isFinishing || activity.isDestroyed


    private var unusedFlag: Int = 0
    /**
     * Image-mode icon layout: the larger icon is pinned 4dp from the top and start, and the
     * vertical centering set for text mode is removed.
     */
    private fun applyIconLayout() {
        binding?.adIcon?.setImageResource(R.drawable.icon_ad_28)
        // LayoutParams here is RelativeLayout.LayoutParams; the non-null cast throws if the
        // binding or icon is missing.
        val layoutParams = binding?.adIcon?.layoutParams as LayoutParams
        layoutParams.topMargin = AndroidUtilities.dp(4f)
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.marginStart = AndroidUtilities.dp(4f)
        binding?.adIcon?.layoutParams = layoutParams
    }

    private fun applyAltIconLayout() {
        binding?.adIcon?.setImageResource(R.drawable.icon_ad_24)
        val layoutParams = binding?.adIcon?.layoutParams as LayoutParams
        layoutParams.marginStart = AndroidUtilities.dp(10f)
        // The centering rule is added here and removed again when an image layout is applied.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        binding?.adIcon?.layoutParams = layoutParams
    }

    fun setCloseClickListener(callback: () -> Unit) {
        binding?.adCloseSmallView?.setOnClickListener { callback.invoke() }
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun setContentClickListener(callback: () -> Unit) {
        this.setOnClickListener { callback.invoke() }

    }

    fun setLabelTextColor(color: String) {
        binding?.adTextView?.setTextColor(Color.parseColor(color))
    }

    fun setLabelBackgroundColor(color: String) {
        binding?.containerView?.setBackgroundColor(Color.parseColor(color))
    }

    fun loadImage(image: File, activity: ShadowActivity?) {
        if (activity == null)
            return
        try {

            // Returns silently on a missing file or on a finishing or destroyed activity, because
            // Glide ties the load to that activity's lifecycle.
            if (!image.exists() || isActivityUnusable(activity))
                return
            applyIconLayout()
            binding?.adImage?.visibility = View.VISIBLE
            binding?.adIcon?.visibility = View.VISIBLE
            binding?.adTextView?.visibility = View.GONE
            this.setBackgroundColor(Color.WHITE)
            // With DiskCacheStrategy.NONE, Glide reads the file directly each time and does not
            // copy it into its disk cache.
            val builder = Glide.with(activity).load(image).diskCacheStrategy(DiskCacheStrategy.NONE)
            builder.into(binding!!.adImage)

        } catch (e: Exception) {
            FileLog.e("load chat image ad error", e)
        }
    }

    /**
     * Text mode hides the image and switches the icon to its vertically centered layout.
     */
    fun showText(text: String) {
        applyAltIconLayout()
        binding?.adTextView?.text = text
        binding?.adImage?.visibility = View.GONE
        binding?.adTextView?.visibility = View.VISIBLE
        binding?.adIcon?.visibility = View.VISIBLE
    }

    fun show() {
        this.visibility = View.VISIBLE
    }
}
