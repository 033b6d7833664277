package org.welnovel.ui.ptactivities

import android.content.Context
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.ScrollableContentLayout

/**
 * Written from its one caller, ChangeMessageSizeActivity: the preview's content over the chat
 * background (ScrollableContentLayout), made for the screen [fragment] that shows it.
 */
class ScrollableContent(context: Context, val fragment: BaseFragment) : ScrollableContentLayout(context)
