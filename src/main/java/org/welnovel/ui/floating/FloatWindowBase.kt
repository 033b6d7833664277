package org.welnovel.ui.floating

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View

/** An item's icon as the cover draws it: its picture. */
internal val BitmapDrawable.icon: Bitmap?
    get() = bitmap

/**
 * The floating window of mini programs (FloatWindowImpl): its items, where it sits, and the
 * stack of items (the cover) it opens when tapped.
 */
abstract class FloatWindowBase {
    abstract fun getItems(): ArrayList<FloatingItems.FloatingItem>
    abstract fun attach()
    abstract fun dismiss()
    abstract fun getView(): View?
    abstract fun getPositionX(): Int
    abstract fun getPositionY(): Int
    abstract fun show()
    abstract fun hide()
    abstract fun isShown(): Boolean
    abstract fun addItem(floatingItem: FloatingItems.FloatingItem): Boolean
    abstract fun removeItem(index: Int): Boolean
    abstract fun clearItems(): Boolean
    abstract fun createCover()
    abstract fun isCoverCreated(): Boolean
    abstract fun suspend()
    abstract fun resume()
}
