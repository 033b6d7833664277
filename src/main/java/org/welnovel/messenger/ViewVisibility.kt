package org.welnovel.messenger

import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Removes the view from layout. */
fun View.gone() {
    visibility = View.GONE
}
