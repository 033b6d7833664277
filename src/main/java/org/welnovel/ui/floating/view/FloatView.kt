package org.welnovel.ui.floating.view

import android.view.View

/** The floating window's own window: its content and its place on the screen. */
interface FloatView {
    fun setContentView(view: View)
    fun setPosition(x: Int, y: Int)
    fun setGravityPosition(gravity: Int, x: Int, y: Int)
    fun updatePosition(x: Int, y: Int)
    fun getPositionX(): Int
    fun getPositionY(): Int
    fun attach()
    fun detach()
    fun suspend()
    fun resume()
}
