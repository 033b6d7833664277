package org.welnovel.ui.floating.view

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.welnovel.chat.R
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.floating.FloatWindowManager

/**
 * The full-screen layer of the floating window, in a window of its own: the dimmed background a
 * tap on which closes the item stack, the stack of items (added at their x), and the delete area
 * at the bottom that shows while something is dragged and turns red while it is over it.
 */
class FloatContainerView(context: Context?) : FrameLayout(context!!) {

    private val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val background: View = View.inflate(context, R.layout.float_window_bg_in_pt, null)
    private val itemsLayer = RelativeLayout(context)
    private val deleteArea: View = View.inflate(context, R.layout.float_window_delete_area, null)
    private var callback: RequestDelegate? = null
    private var attached = false
    private var containerShown = false

    init {
        background.setBackgroundColor(Color.argb(0x66, 0, 0, 0))
        background.setOnClickListener { callback?.run() }
        addView(background, -1, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(itemsLayer, -1, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        deleteArea.findViewById<TextView>(R.id.tvDelete).apply {
            text = LocaleController.getString("Delete", R.string.Delete)
            setTextColor(Color.WHITE)
            (layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        addView(deleteArea, -1, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FloatWindowManager.getFloatWidth(), Gravity.BOTTOM))
        updateDeleteState(false)
        deleteArea.visibility = View.GONE
    }

    private fun attachWindow() {
        if (attached) return
        val params = WindowManager.LayoutParams().apply {
            @Suppress("DEPRECATION")
            type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        try {
            windowManager.addView(this, params)
            attached = true
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    private fun detachWindow() {
        if (!attached) return
        attached = false
        try {
            windowManager.removeViewImmediate(this)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /** A tap on the background runs [callback]. */
    fun setCallback(callback: RequestDelegate?) {
        this.callback = callback
    }

    fun showBackground() {
        background.visibility = View.VISIBLE
    }

    /** The delete area starts in its plain state; it shows while something is dragged. */
    fun showDeleteArea() {
        updateDeleteState(false)
    }

    /** Shows the layer with the item stack. */
    fun showContainer() {
        containerShown = true
        background.visibility = View.VISIBLE
        itemsLayer.visibility = View.VISIBLE
        attachWindow()
    }

    /** Takes the layer off the screen (the stack is closed). */
    fun hideContainer() {
        containerShown = false
        deleteArea.visibility = View.GONE
        detachWindow()
    }

    fun dismiss() {
        clearViews()
        hideContainer()
    }

    fun clearViews() {
        itemsLayer.removeAllViews()
    }

    /** Adds an item of the stack [x] pixels from the left. */
    override fun addView(view: View, x: Int) {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = x
        itemsLayer.addView(view, params)
    }

    /** While something is dragged the delete area shows (over the screen, without the dimmed background when the stack is closed). */
    fun setDraggingState(dragging: Boolean) {
        deleteArea.visibility = if (dragging) View.VISIBLE else View.GONE
        if (dragging) {
            if (!containerShown) {
                background.visibility = View.GONE
            }
            attachWindow()
        } else if (!containerShown) {
            detachWindow()
        }
    }

    /** Red while the dragged thing is over the delete area, grey otherwise. */
    fun updateDeleteState(over: Boolean) {
        deleteArea.setBackgroundColor(if (over) Color.parseColor("#E53935") else Color.parseColor("#9E9E9E"))
    }
}
