package org.welnovel.ui.Stories.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Stories.StoriesView
import org.welnovel.ui.components.LayoutHelper

/**
 * Stand-in written from its one caller, SelfSettingsFragment: the "My story" row opens it with the
 * arguments "dialog_id" (the own user id) and "type" 1, and null for the stories view. The screen
 * shows the given stories view, or a new one when none is given, under the "My story" title.
 */
class StoryFragmentHost(args: Bundle?, private var storiesView: StoriesView?) : BaseFragment(args) {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("MyStory", R.string.MyStory))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val view = storiesView ?: StoriesView(context).also { storiesView = it }
        fragmentView = FrameLayout(context).apply {
            setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
            addView(view, LayoutHelper.createFrame(-1, -1f))
        }
        return fragmentView
    }
}
