package org.welnovel.ui.userguidance

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.welnovel.ui.components.RequestDelegate

/** The pieces first-use guides are drawn with: spotlights, pointer pictures, tip texts, buttons. */
interface GuidanceViewFactory {

    /** Two pictures side by side with [spaceWidth] dp between them (a 0 id leaves one out). */
    fun createIconPair(resId1: Int, spaceWidth: Int, resId2: Int): View

    /** The same, the second picture [res2TopMargin] dp lower. */
    fun createIconRow(resId1: Int, spaceWidth: Int, resId2: Int, res2TopMargin: Int): View

    /** The dimmed spot showing [needHeightLight] in the given style; a tap on it runs [callback]. */
    fun createHighlightOverlay(style: Int, needHeightLight: View?, callback: RequestDelegate?): View

    fun createButton(text: String, bgResId: Int, callback: RequestDelegate?): Button

    fun createTipText(tips: CharSequence): TextView
}
