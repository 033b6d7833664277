package org.welnovel.ui.knockknock

import android.content.Context
import android.graphics.Color
import org.welnovel.ui.components.SizeNotifierFrameLayout

/** The knock-knock page's root: a dark size-notifying frame that the door, chat and input bar fill. */
class KnockRootLayout(context: Context?, val fragment: KnockKnockFragment) : SizeNotifierFrameLayout(context) {
    init {
        setBackgroundColor(Color.parseColor("#2b2b45"))
    }
}
