/*
 * Lists the bot users found among the users cached by messagesController, one UserCell row each,
 * and opens the chat of a tapped row. The robots list is the shared state. loadRobots clears and
 * refills it and notifies the adapter, the adapter reads its size and positions, and the click
 * handler indexes it. The list is loaded once when the view is built and again after contacts are
 * requested.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.Cells.UserCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

class RobotActivity : BaseFragment() {

    /**
     * Created in createView and used only after that.
     */
    private lateinit var listView: RecyclerListView

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Must be assigned before loadRobots first runs, because loadRobots calls notifyDataSetChanged
     * on it and an unset lateinit throws.
     */
    private lateinit var adapter: RobotAdapter

    /**
     * Row positions in the adapter and in click callbacks are indexes into this list.
     */
    private val robots = ArrayList<TLRPC.User>()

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
     * The action bar is configured before the list is built: the robots (bot users) among the
     * users this account knows, one row each.
     */
    override fun createView(context: Context): View {
        // The adapter and layout manager are created before loadRobots below, which needs the
        // adapter.
        adapter = RobotAdapter()
        layoutManager = LinearLayoutManager(context)
        loadRobots()
        // The contact list is asked for again, so robots added since show too.
        contactsController.requestContacts(null) { AndroidUtilities.runOnUIThread { loadRobots() } }
        fragmentView = FrameLayout(context)
        val frameLayout = fragmentView as FrameLayout
        setupActionBar()

        listView = RecyclerListView(context, null, null)
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 48))
        listView.adapter = adapter
        listView.layoutManager = layoutManager
        // A tapped robot opens its chat.
        listView.setOnItemClickListener { _, position -> MessagesController2.openPeer(robots[position], null, this, 1, false) }
        return frameLayout
    }

    /**
     * Clears before refilling, so the two calls from createView don't duplicate rows. For example,
     * if 5 users are cached and 2 have bot set, the list ends with those 2, in the order the users
     * map yields them.
     */
    private fun loadRobots() {
        robots.clear()
        robots.addAll(messagesController.users.values.filter { it.bot })
        adapter.notifyDataSetChanged()
    }

    /** One row (a UserCell) per robot. */
    inner class RobotAdapter : RecyclerListView.SelectionAdapter() {

        /**
         * Every row is enabled, so taps reach the item click listener set in createView.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        override fun getItemCount(): Int {
            return robots.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = robots[position]
            (holder.itemView as UserCell).setData(user, UserObject.getUserName(user), user.username?.let { "@$it" } ?: "")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return RecyclerListView.Holder(UserCell(parent.context))
        }

    }

}
