package org.welnovel.ui.userguidance

import android.view.View
import android.widget.FrameLayout
import org.welnovel.ui.components.RequestDelegate

/** One step of a guide as built: its view, where it goes in the screen's frame, and what closes it. */
data class GuidanceStep(
    val view: View?,
    val params: FrameLayout.LayoutParams?,
    val onDismiss: RequestDelegate?
)
