/*
 * Builds a vertical block with a title and a horizontal row, where a scrolling list of member
 * avatars with names sits beside a fixed share cell. setUsers and setParticipants each replace the
 * data held in mUsers and mParticipants and refresh MembersAdapter. The adapter binds users
 * directly and otherwise falls back to participants, looking each one up through
 * MessagesController2. ParticipantCell is used both for list items and for the share cell,
 * switching between avatar display and icon display. Taps on the share cell go to the
 * OnShareClickListener only when one is set.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

class GroupMembersCell(context: Context) : LinearLayout(context) {
    var adapter: MembersAdapter? = null
    var titleView: TextView? = null
    private var membersList: RecyclerListView? = null
    private var shareCell: ParticipantCell? = null
    private val cells = ArrayList<ParticipantCell>()
    private var shareVisible = true
    /**
     * Only one of these two lists holds data at a time, because setUsers and setParticipants clear
     * both before filling one.
     */
    var mParticipants = ArrayList<TLRPC.ChannelParticipant>()
    var mUsers = ArrayList<TLRPC.User>()
    /**
     * Read by ParticipantCell.setUser at bind time for the avatar and display name, so a change
     * affects only cells bound afterward; it stays 0 unless the owner sets it.
     */
    var currentAccount: Int = 0
    var listener: OnShareClickListener? = null

    inner class MembersAdapter internal constructor() : RecyclerListView.SelectionAdapter() {

        // Users take precedence over participants
        override fun getItemCount(): Int {
            // For example, 3 users and 5 participants would give 3, although the setters never
            // leave both lists filled.
            return if (mUsers.isNotEmpty()) {
                mUsers.size
            } else if (mParticipants.isNotEmpty()) {
                mParticipants.size
            } else {
                0
            }
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = ParticipantCell(context)
            // Each item is 72dp wide and fills the list height, so the row shows as many members
            // as fit and scrolls horizontally for the rest.
            cell.layoutParams = RecyclerView.LayoutParams(AndroidUtilities.dp(72f), RecyclerView.LayoutParams.MATCH_PARENT)
            return RecyclerListView.Holder(cell)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as ParticipantCell
            // Uses the same precedence as getItemCount, so position always indexes the list that
            // produced the count.
            if (mUsers.size > 0) {
                val user = mUsers[position]
                cell.setUser(user)
            } else if (mParticipants.size > 0) {
                // A participant only carries a user id. If the controller has no cached user, the
                // cell's content is hidden.
                val user = MessagesController2.getInstance().getUser(mParticipants[position].user_id)
                if (user != null) {
                    cell.setUser(user)
                } else {
                    cell.hideContent()
                }
            }
        }
    }

    /**
     * Stacks a 37dp round avatar and an equally sized round icon at the same spot 10dp from the
     * top, with a one-line name 52dp from the top; setUser shows the avatar, while
     * showIconWithText hides it and shows the icon.
     */
    inner class ParticipantCell(context: Context) : FrameLayout(context) {

        private var avatarView: BackupImageView? = null
        private var iconView: ImageFilterView? = null
        private var nameView: TextView? = null
        private var paint: Paint? = null

        init {

            avatarView = BackupImageView(context)
            // A radius of 18.5dp is half the 37dp size, which makes the avatar a circle.
            avatarView!!.setRoundRadius(AndroidUtilities.dp(18.5f))
            addView(avatarView, LayoutHelper.createFrame(37, 37f, Gravity.CENTER_HORIZONTAL, 0f, 10f, 0f, 0f))
            iconView = ImageFilterView(context)
            iconView!!.visibility = View.GONE
            // A roundPercent of 1 rounds the icon into a full circle that matches the avatar.
            iconView!!.roundPercent = 1F
            iconView!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iconView!!.setBackgroundColor(Color.parseColor("#bbbbbb"))
            addView(iconView, LayoutHelper.createFrame(37, 37f, Gravity.CENTER_HORIZONTAL, 0f, 10f, 0f, 0f))
            nameView = TextView(context)
            nameView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getFontSize(24).toFloat())
            nameView!!.setTextColor(Theme2.getColor(Theme2.keyPrimaryText))
            nameView!!.maxLines = 1
            // Names wider than 50dp are cut with an ellipsis on a single line, so they stay within
            // the 72dp item width.
            nameView!!.maxWidth = AndroidUtilities.dp(50f)
            nameView!!.ellipsize = TextUtils.TruncateAt.END
            addView(nameView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL, 0f, 52f, 0f, 0f))
        }

        private fun initPaint() {
            paint = Paint()
            paint!!.isAntiAlias = true
            paint!!.style = Paint.Style.FILL
            paint!!.color = Theme2.getColor("discoveryBackground")
        }

        /**
         * Called when a participant's user is not cached, which leaves a blank 72dp slot in the
         * list.
         */
        fun hideContent() {
            avatarView!!.visibility = View.GONE
            iconView!!.visibility = View.GONE
            nameView!!.visibility = View.GONE
        }

        fun showIconWithText(iconRes: Int, text: String) {
            avatarView!!.visibility = View.GONE
            iconView!!.visibility = View.VISIBLE
            nameView!!.visibility = View.VISIBLE
            iconView!!.setImageResource(iconRes)
            nameView!!.text = text
        }

        /**
         * Makes the avatar and name visible again, which undoes an earlier hideContent on a
         * recycled cell; iconView's visibility is not touched.
         */
        fun setUser(user: TLRPC.User) {
            val photoLocation = user.photo?.photo_small
            val avatarDrawable = AvatarDrawable()
            avatarDrawable.setInfo(user, currentAccount)

            avatarView!!.visibility = View.VISIBLE
            nameView!!.visibility = View.VISIBLE
            avatarView!!.setImage(photoLocation, "37_37", avatarDrawable)
            var name = UserObject.getFullName(user)
            // A non-empty display name from ChatObject overrides the full name; the lookup runs
            // twice, once to test the value and once to take it.
            if (!TextUtils.isEmpty(ChatObject.getDisplayName(UserConfig.USER_KIND, currentAccount, user.id, true))) {
                name = ChatObject.getDisplayName(UserConfig.USER_KIND, currentAccount, user.id, true)!!
            }

            nameView!!.text = name
        }
    }

    init {
        // The adapter is attached here before any data is set, so the list starts empty until
        // setUsers or setParticipants is called.
        orientation = LinearLayout.VERTICAL
        setPadding(0, AndroidUtilities.dp(12f), 0, AndroidUtilities.dp(12f))

        titleView = TextView(context)
        titleView!!.setTextColor(Theme2.getColor(Theme2.keySecondaryText))
        titleView!!.textSize = 12f
        titleView!!.maxLines = 1
        titleView!!.text = LocaleController.getString("GroupMember", R.string.GroupMember)
        titleView!!.setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), 0)
        addView(titleView)

        val membersLayout = LinearLayout(context)
        membersLayout.orientation = LinearLayout.HORIZONTAL

        membersList = RecyclerListView(membersLayout.context, null, null)
        // Width 0 with weight 4, against the share cell's weight 1, splits the row 4:1; for
        // example, a 360dp row gives the list 288dp and the share cell 72dp.
        membersLayout.addView(membersList, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 4f))
        membersList!!.layoutManager = LinearLayoutManager(membersLayout.context, LinearLayoutManager.HORIZONTAL, false)

        adapter = MembersAdapter()
        membersList!!.adapter = adapter

        // The share cell reuses ParticipantCell only for its icon-with-text mode and is not part
        // of the adapter's items.
        shareCell = ParticipantCell(context)
        shareCell!!.background = Theme2.createSelectorDrawable(Theme2.getColor("discoveryItemBackground"))
        cells.add(shareCell!!)
        shareCell!!.showIconWithText(R.drawable.icon_info_share, LocaleController.getString("share", R.string.share))
        shareCell!!.setOnClickListener {
            onShareClicked(it)
        }
        membersLayout.addView(shareCell, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1f))
        addView(membersLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START, 0, 8, 0, 0))
    }

    fun setShareVisible(visible: Boolean) {
        shareVisible = visible
        // Setting it to GONE takes the share cell out of the weighted layout, so the list's weight
        // alone claims the whole row.
        shareCell!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Passing null just empties the list; users are cleared as well, so the adapter switches to
     * participant lookups.
     */
    fun setParticipants(array: ArrayList<TLRPC.ChannelParticipant>?) {
        mUsers.clear()
        mParticipants.clear()
        if (array != null) {
            mParticipants.addAll(array)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Passing null empties the list; participants are cleared as well, so the adapter binds these
     * users directly.
     */
    fun setUsers(array: ArrayList<TLRPC.User>?) {
        mParticipants.clear()
        mUsers.clear()
        if (array != null) {
            mUsers.addAll(array)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun onShareClicked(view: View) {
        // Taps are dropped when no listener has been set.
        if (listener != null) {
            listener!!.onShareClick()
        }
    }

    /**
     * Implemented by the owner to react to share cell taps and assigned through the listener
     * property.
     */
    interface OnShareClickListener {
        fun onShareClick()
    }

}
