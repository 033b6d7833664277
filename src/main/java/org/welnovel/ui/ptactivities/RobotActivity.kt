package org.welnovel.ui.ptactivities

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

/**
 * Robot list screen: an action bar with a back button over a full-size list.
 */
class RobotActivity : BaseFragment() {

    private lateinit var listView: RecyclerListView

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapter: RobotAdapter

    override fun onFragmentCreate(): Boolean {
        return true
    }

    private fun setupActionBar() {
        actionBar.run {
            setBackButtonImage(R.drawable.ic_ab_back)
            setCastShadows(true)
            setTitle("机器人")
            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    when (id) {
                        -1 -> finishFragment()
                    }
                }
            })
        }
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    /**
     * The action bar is configured before the list is built. The adapter and layoutManager fields
     * are lateinit, so reading them here throws if they are not set beforehand.
     */
    override fun createView(context: Context): View {
        fragmentView = FrameLayout(context)
        val frameLayout = fragmentView as FrameLayout
        setupActionBar()

        listView = RecyclerListView(context, null, null)
        // Fills the parent in both directions. 48 is the gravity value for Gravity.TOP.
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1, 48))
        listView.adapter = adapter
        listView.layoutManager = layoutManager
        return frameLayout
    }

    /**
     * Every member of this adapter throws if it is called.
     */
    inner class RobotAdapter : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return TODO("not implemented")
        }

        override fun getItemCount(): Int {
            return TODO("not implemented")
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            return TODO("not implemented")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return TODO("not implemented")
        }

    }

}
