package org.welnovel.ui.floating.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import org.welnovel.messenger.FileLog

/**
 * A [FloatView] as a window over other apps (the overlay the user allowed): the content view is
 * added to the window manager at its position; suspend hides it while the item stack is open.
 */
class FloatViewImpl(context: Context) : FloatView {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams().apply {
        @Suppress("DEPRECATION")
        type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        format = PixelFormat.RGBA_8888
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        gravity = Gravity.START or Gravity.TOP
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }
    private var contentView: View? = null
    private var attached = false

    override fun setContentView(view: View) {
        contentView = view
    }

    override fun setPosition(x: Int, y: Int) {
        params.x = x
        params.y = y
    }

    /** With START/TOP the origin is the position itself; the window keeps that gravity. */
    override fun setGravityPosition(gravity: Int, x: Int, y: Int) {
        params.gravity = gravity
        updatePosition(x, y)
    }

    override fun updatePosition(x: Int, y: Int) {
        params.x = x
        params.y = y
        if (attached) {
            windowManager.updateViewLayout(contentView, params)
        }
    }

    override fun getPositionX(): Int = params.x

    override fun getPositionY(): Int = params.y

    override fun attach() {
        val view = contentView ?: return
        if (attached) return
        try {
            windowManager.addView(view, params)
            attached = true
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    override fun detach() {
        if (!attached) return
        attached = false
        try {
            windowManager.removeViewImmediate(contentView)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    override fun suspend() {
        contentView?.visibility = View.INVISIBLE
    }

    override fun resume() {
        contentView?.visibility = View.VISIBLE
    }
}
