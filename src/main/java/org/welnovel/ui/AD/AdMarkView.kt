package org.welnovel.ui.AD

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout

import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.messenger.databinding.MomentAdMarkBinding

class AdMarkView constructor(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val binding = MomentAdMarkBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var adOptionMenuView: AdOptionMenuView
    lateinit var menuPopWindow: PopupWindow

    init {
        // This inflates a second layout into the same view, after the one the binding already
        // attached.
        LayoutInflater.from(context).inflate(R.layout.view_moment_ad_mark, this, true)
        binding.adTextView.text = LocaleController.getString("ADMark", R.string.ADMark)
        // The menu receives the same attrs as this view.
        adOptionMenuView = AdOptionMenuView(context, attrs)
        setupPopupWindow(context)
        setupClickListener()

    }

    private fun setupPopupWindow(context: Context?) {
        menuPopWindow = PopupWindow(context)
        menuPopWindow.contentView = adOptionMenuView
        menuPopWindow.width = WindowManager.LayoutParams.WRAP_CONTENT// width
        menuPopWindow.height = LayoutParams.WRAP_CONTENT// height
        // Focusable lets the popup take the back key and outside touches, so it can be dismissed
        // without a tap on the mark again.
        menuPopWindow.isFocusable = true
        menuPopWindow.isTouchable = true
        menuPopWindow.isOutsideTouchable = true // Determine whether the pop-up window can be closed by clicking an area other than the pop-up window.
        // A background drawable must be set for outside touches to dismiss the popup on older
        // platform versions.
        menuPopWindow.setBackgroundDrawable(ColorDrawable(0))    // Sets the background color of the popup window.
    }

    private fun dismissMenu() {
        menuPopWindow.dismiss()
    }

    private fun setupClickListener() {
        // Tapping the mark toggles the menu: a second tap closes it instead of opening it again.
        binding.containerView.setOnClickListener {
            if (menuPopWindow.isShowing) {
                dismissMenu()
            } else {
                showMenu()
            }
        }
    }

    private fun showMenu() {
        menuPopWindow.showAsDropDown(this)
    }


    fun setOnAdClick(onAdClick: () -> Unit) {
        // A tap on the ad itself (not on the mark, which opens its menu) is a click on the ad.
        setOnClickListener { onAdClick.invoke() }
    }

    fun setOnCloseSuccess(closeSuccess: () -> Unit) {
        // The popup is dismissed before the callback runs, so the callback may hide or remove this
        // view safely.
        adOptionMenuView.setOnClickCallback { // close ad
            menuPopWindow.dismiss()
            closeSuccess.invoke()
            FileLog.d("close ad")
        }
    }


}
