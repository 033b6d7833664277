package org.welnovel.ui

import android.view.View

/** A click listener that does nothing: a field that must not react to taps takes it. */
class EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
