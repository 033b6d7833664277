/*
 * Connects custom XML attributes to view setters for data binding. Each @BindingAdapter function
 * is @JvmStatic, so generated binding code can call it as a static method. Each passes the bound
 * value straight to one setter on the view, covering backgrounds, images, a RecyclerView adapter,
 * a scrolling TextBannerView and a ChartView. Parameters declared non-null make Kotlin throw if a
 * null value is bound, while the nullable ones (bitmap, adapter, end drawable) accept it.
 */
package org.welnovel.ui.components

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.app.R
import java.util.ArrayList
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.view.ChartView
import org.welnovel.ui.wallet.view.TextBannerView

/**
 * Data binding adapters for common views.
 */
object ViewBindingAdapters{

    @JvmStatic
    @BindingAdapter("imgUrl")
    fun setImgUrl(imageView: BackupImageView, url: String){
        // An empty url returns before any change, so the view keeps whatever image and radius it
        // already had.
        if(url.isEmpty()) return
        imageView.setRoundRadius(AndroidUtilities.dp(6f))
        imageView.setImage(url,null,null)
    }

    @JvmStatic
    @BindingAdapter("bgColor")
    fun setBgColor(view: View,color: Int){
        view.setBackgroundColor(color)
    }

    @JvmStatic
    @BindingAdapter("bgSelector")
    fun setBgSelector(view: View,res: StateListDrawable){
        view.setBackgroundDrawable(res)
    }

    @JvmStatic
    @BindingAdapter("bgDrawable")
    fun setBgDrawable(view: View,res: Drawable){
        view.background = res
    }

    @JvmStatic
    @BindingAdapter("bgRes")
    fun setBgRes(view: View,res: Int){
        view.setBackgroundResource(res)
    }

    @JvmStatic
    @BindingAdapter("imageDrawable")
    fun setImageDrawable(imageView: ImageView,drawable: Drawable){
        imageView.setImageDrawable(drawable)
    }

    @JvmStatic
    @BindingAdapter("imageBitmap")
    fun setImageBitmap(imageView: ImageView,bitmap: Bitmap?){
        imageView.setImageBitmap(bitmap)
    }

    @JvmStatic
    @BindingAdapter("imageStroke")
    fun setImageStroke(imageView: BackupImageView,enable: Boolean){
        imageView.setStrokeEnabled(enable)
    }

    @JvmStatic
    @BindingAdapter("adapter")
    fun setRecyclerAdapter(recyclerView: RecyclerView,adapter: RecyclerView.Adapter<*>?){
        // A null adapter leaves the current one attached instead of clearing it.
        adapter?.apply {
            recyclerView.adapter = this
        }
    }

    @JvmStatic
    @BindingAdapter("looperRes")
    @SuppressLint("RtlHardcoded")
    fun setLooperRes(view: TextBannerView,res: ArrayList<WalletMainInfo.Broadcast.WalletAssetItem>){
        // mutate() gives this view its own drawable state, so changes made to it do not reach
        // other users of the same resource.
        var imageAd = view.context.resources.getDrawable(R.drawable.btn_dw_home_ad).mutate()
        view.setItemsWithIcon(res,imageAd,12,3)
    }

    @JvmStatic
    @BindingAdapter("looperClick")
    fun setLooperClick(view: TextBannerView,consumer: Consumer<String?>){
        // Only the message string reaches the consumer; the listener's second argument is dropped.
        view.setItemOnClickListener { msg, _ ->
            consumer.accept(msg)
        }
    }

    @JvmStatic
    @BindingAdapter("looperInterval")
    fun setLooperInterval(view: TextBannerView,value: Int){
        view.setInterval(value)
    }

    @JvmStatic
    @BindingAdapter("imgClick")
    fun setImageClick(imageView: BackupImageView,click: Consumer<View>){
        imageView.setOnClickListener {
            notifyImageClick(click,imageView,it)
        }
    }

    private fun notifyImageClick(click: Consumer<View>,imageView: BackupImageView,view: View){
        // The consumer receives the BackupImageView itself rather than the view argument, though
        // both are the view that was clicked.
        click.accept(imageView)
    }

    @JvmStatic
    @BindingAdapter("drawableEnd")
    fun setDrawableEnd(tv:TextView,drawable: Drawable?){
        // The array from compoundDrawablesRelative is in start, top, end, bottom order, as is the
        // relative setter. Indices 0 and 3 are kept as they stand, and only
        // the end slot is replaced.
        val old = tv.compoundDrawablesRelative
        // old[1], the top drawable, also passes through unchanged; a null drawable clears the end
        // slot.
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(old[0],old[1],drawable,old[3])
    }

    @JvmStatic
    @BindingAdapter("chartData")
    fun setChartData(view: ChartView,data: WalletMainInfo.CoinDetail){
        view.setData(data)
    }

    @JvmStatic
    @BindingAdapter("chartColor")
    fun setChartColor(view: ChartView,color: Int){
        view.setColor(color)
    }

    @JvmStatic
    @BindingAdapter("chartGradient")
    fun setChartGradient(view: ChartView,res: Int){
        // This sets a plain background resource on the chart view, so it replaces any background
        // set through the other bg bindings on the same view.
        view.setBackgroundResource(res)
    }
}
