/*
 * Shows a pull-to-refresh list of bots taken from BotSquareManager categories, with one row per
 * bot and a category heading above rows flagged as first. Category data can arrive from the
 * manager's observer, from a swipe refresh or from loadData. Each time it does, a new BotAdapter
 * is built and set on the list. The adapter's init flattens the categories into the fragment's
 * shared data list, which getItemCount and onBindViewHolder then read. Rows open a chat or a
 * profile for the bot's user, and the time from view creation to pause is logged through
 * StatLogger.
 */
package org.welnovel.ui.BotSquare

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.logstatistic.StatLogger
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.BotSquare.db.BotSquareCategory
import org.welnovel.ui.BotSquare.db.BotSquareData
import org.welnovel.ui.ChatActivity
import org.welnovel.ui.LaunchActivity
import org.welnovel.ui.LoginUtils
import org.welnovel.ui.chat.ProfileActivityLauncher
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.view.swiperefresh.SwipeRefreshLayout

class BotSquareFragment : BaseFragment() {

    private var listView: RecyclerListView? = null
    /**
     * Holds the flat list of bots. It belongs to the fragment, but every BotAdapter replaces it
     * when built and on notifyBotsChanged, so the most recently built adapter decides what all
     * bindings read.
     */
    private var data = mutableListOf<BotSquareData>()

    /**
     * The context must be a LaunchActivity, because both click handlers cast it to one to present
     * a chat or open a profile.
     */
    inner class BotAdapter(
        var context: Context,
        private var categories: List<BotSquareCategory>
    ) :
        RecyclerView.Adapter<BotAdapter.BotViewHolder>() {

        init {
            flattenBots()
        }

        // Collects the bots of all categories into the fragment's flat item list
        private fun flattenBots() {
            data = categories.flatMap { it.bots }.toMutableList()
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: BotViewHolder, position: Int) {
            // Colors and the radius are set on every bind rather than once in the holder, so
            // recycled rows always get the current theme values.
            holder.headerImage.setRoundRadius(200)
            holder.messageIcon.setColorFilter(Theme2.getColor("key_global_light_color"))
            holder.nameView.setTextColor(Theme2.getColor("moment_blackTextColor"))
            holder.usernameView.setTextColor(Color.parseColor("#ffb2b2b2"))
            holder.descriptionView.setTextColor(Color.parseColor("#ffb2b2b2"))
            holder.divider.setBackgroundColor(Theme2.getColor("divider"))
            holder.categoryView.setTextColor(Color.parseColor("#ffb2b2b2"))
            holder.categoryView.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"))

            val item = data[position]

            // GONE rather than INVISIBLE, so rows without a heading reserve no space for it.
            holder.categoryView.visibility = if (item.isFirst) View.VISIBLE else View.GONE
            holder.categoryView.text = item.categoryName
            // The in-memory controller is checked first, and storage only when it has no user for
            // the uid. If both miss, the row gets blank fields and no click handlers.
            val user: TLRPC.User? = messagesController.getUser(item.uid) ?: messagesStorage.getUser(item.uid)
            var avatarDrawable = AvatarDrawable()
            if (user != null){
                holder.messageIcon.setOnClickListener {
                    val openArgs = Bundle().apply {
                        // The uid is taken from the item bound to this row, so it matches the
                        // bot the row shows.
                        putInt("user_id", item.uid)
                        putLong("share_contact_dialog_id", user.id.toLong())
                    }
                    val chat = ChatActivity(openArgs)
                    (context as LaunchActivity).presentFragment(chat)
                }
                holder.contentLayout.setOnClickListener {
                    val args = Bundle().apply {
                        putInt("user_id", item.uid)
                        putLong("share_contact_dialog_id", user.id.toLong())
                    }
                    ProfileActivityLauncher.openProfile((context as LaunchActivity).actionBarLayout, args)
                }
                avatarDrawable.setInfo(user)
                // The small photo is preferred and the big one is used only when small is null. If
                // the photo has neither, setImage receives a null location together with the
                // avatar drawable.
                if (user.photo != null) {
                    var photo: TLRPC.FileLocation? = null
                    if (user.photo.photo_small != null) {
                        photo = user.photo.photo_small
                    } else if (user.photo.photo_big != null) {
                        photo = user.photo.photo_big
                    }
                    holder.headerImage.setImage(photo, "100_100", null, avatarDrawable)
                } else {
                    holder.headerImage.setImageDrawable(avatarDrawable)
                }
                holder.nameView.text = user.first_name
                LoginUtils.appendUsername(StringBuilder("@"), user.username, holder.usernameView)
            } else {
                // Listeners and texts are cleared explicitly, because a recycled holder would
                // otherwise keep the previous row's click handlers, name and username.
                holder.messageIcon.setOnClickListener(null)
                holder.contentLayout.setOnClickListener(null)
                holder.headerImage.setImageDrawable(avatarDrawable)
                holder.nameView.text = ""
                holder.usernameView.text = ""
            }
            // The slogan comes from the item itself, so it is shown even when the user could not
            // be found.
            holder.descriptionView.text = item.slogan
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BotViewHolder {
            val cell = LayoutInflater.from(context).inflate(R.layout.bot_item, parent, false)
            return BotViewHolder(cell)
        }

        override fun getItemCount(): Int = data.size

        // The list is rebuilt from the categories before notifying, so a refresh picks up any
        // changes to the category bots (androidx's notifyDataSetChanged is final, hence the name).
        fun notifyBotsChanged() {
            flattenBots()
            super.notifyDataSetChanged()
        }


        inner class BotViewHolder(cell: View) : RecyclerView.ViewHolder(cell) {
            val headerImage: BackupImageView = cell.findViewById(R.id.bot_header)
            val nameView: TextView = cell.findViewById(R.id.bot_name)
            val usernameView: TextView = cell.findViewById(R.id.bot_username)
            val descriptionView: TextView = cell.findViewById(R.id.bot_description)
            val messageIcon: ImageView = cell.findViewById(R.id.bot_message)
            val divider: View = cell.findViewById(R.id.divider)
            val categoryView: TextView = cell.findViewById(R.id.bot_category)
            val contentLayout: ConstraintLayout = cell.findViewById(R.id.bot_content)
        }
    }

    private fun refreshCategories() {
        // Unlike loadData, the result goes through updateCategoryUI, after the spinner started by
        // the swipe gesture is stopped.
        BotSquareManager.getInstance(currentAccount, classGuid).subscribe {
            (fragmentView as SwipeRefreshLayout).isRefreshing = false
            updateCategoryUI(it)
        }
    }

    override fun loadData() {
        // The spinner is forced on only when no bots are loaded yet, so a reload over an existing
        // list does not show the indicator.
        if (data.isEmpty()) {
            (fragmentView as SwipeRefreshLayout).isRefreshing = true
        }
        BotSquareManager.getInstance(currentAccount, classGuid)
            .subscribe { categories ->
                (fragmentView as SwipeRefreshLayout).isRefreshing = false
                // If parentActivity is null when the result arrives, the result is dropped and the
                // list keeps its old adapter.
                parentActivity?.let { activity ->
                    listView?.adapter = BotAdapter(activity, categories)
                }
            }
    }

    override fun onPause() {
        // pauseTime and startTime, which is set at the end of onCreateView, give the span passed
        // to StatLogger.
        pauseTime = System.currentTimeMillis()
        StatLogger.logTime(4, startTime, pauseTime)
        super.onPause()
    }

    override fun onCreateView(context: Context): View? {
        // The layout root must be a SwipeRefreshLayout, because loadData, refreshCategories and
        // the refresh listener all cast fragmentView to it.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.layout_recyclerlistview, null)
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.title = LocaleController.getString("RobotMall", R.string.RobotMall)
        actionBar.createMenu()
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled, and it closes the fragment; any other item id does
                // nothing.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        listView = fragmentView.findViewById(R.id.swipe_target)
        listView?.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        listView?.layoutManager = LinearLayoutManager(parentActivity)
        listView?.isVerticalScrollBarEnabled = false
        listView?.setGlowColor(AvatarDrawable.getColorForId(5))
        // Each update from the manager builds a fresh adapter through updateCategoryUI rather than
        // calling notifyBotsChanged on the existing one.
        BotSquareManager.getInstance(currentAccount, classGuid).observe {
            updateCategoryUI(it)
        }

        (fragmentView as SwipeRefreshLayout).setOnRefreshListener {
            refreshCategories()
        }
        // Set last, so the logged span starts once the view is built.
        startTime = System.currentTimeMillis()
        return fragmentView
    }

    /**
     * Used by both the observer and the refresh path. The new adapter re-flattens the categories
     * into data in its init, and nothing happens if the fragment has no parent activity.
     */
    private fun updateCategoryUI(categories: List<BotSquareCategory>) {
        parentActivity?.let {
            listView?.adapter = BotAdapter(it, categories)
        }
    }
}
