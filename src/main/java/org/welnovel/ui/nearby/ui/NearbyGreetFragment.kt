/*
 * Shows a paged list of nearby-greeting conversations and keeps it in step with the app's
 * notification events. onCreateView builds a load-more container, puts a RecyclerView inside it
 * and requests the first page at offset 0. Pages come back through the E9 notification and are
 * written into userInfos, which GreetAdapter reads directly by position. Other notifications
 * remove, edit or clear rows, or reset offset to 0 and request the list again. Row taps, deletes,
 * accepts and the clear-all sheet are passed to nearbyController or open another screen.
 */
package org.welnovel.ui.nearby.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.GreetProfile
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.chat.ProfileActivityLauncher
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.view.refresh.layout.SmartRefreshLayout
import org.welnovel.ui.nearby.view.AcceptButton
import org.welnovel.ui.nearby.view.GreetActionSheet
import org.welnovel.ui.nearby.view.NearbyLoadMoreFooter
import org.welnovel.ui.nearby.view.SwipeItemLayout

/**
 * Observes eight notification ids between onFragmentCreate and onFragmentDestroy; the list, the
 * paging cursor and the loaded flag are shared between the notification handler and the adapter.
 */
class NearbyGreetFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    var adapter: GreetAdapter? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var refreshLayout: SmartRefreshLayout? = null
    var clearButton: TextView? = null
    /**
     * Paging cursor sent with every page request. 0 means "first page", and the E9 handler then
     * replaces the list instead of appending to it. After each page it takes the offest value from
     * the reply.
     */
    var offset = 0
    /**
     * Stays false until the first E9 arrives, success or error; the empty placeholder row shows
     * the loadMore text until then and noGreetingPeople after.
     */
    var loaded = false
    /**
     * Backing list for GreetAdapter; adapter positions index straight into it, so every change
     * here must be followed by a matching notify call.
     */
    val userInfos = ArrayList<TLRPC2.NearMsgUserInfo>()
    /**
     * Kept from onCreateView for showClearDialog and for the adapter's inflation and tinted
     * drawables.
     */
    private var context: Context? = null
    /**
     * Built on the first clear dialog and reused by later ones.
     */
    var actionSheet: GreetActionSheet? = null
    var dialog: BottomSheet? = null

    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.E9)
        notificationCenter.addObserver(this, NotificationCenter.K9)
        notificationCenter.addObserver(this, NotificationCenter.G9)
        notificationCenter.addObserver(this, NotificationCenter.H9)
        notificationCenter.addObserver(this, NotificationCenter.I9)
        notificationCenter.addObserver(this, NotificationCenter.N9)
        notificationCenter.addObserver(this, NotificationCenter.M9)
        notificationCenter.addObserver(this, NotificationCenter.O9)
        return true
    }

    /**
     * Removes exactly the eight ids added in onFragmentCreate before the base class tears down.
     */
    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.E9)
        notificationCenter.removeObserver(this, NotificationCenter.K9)
        notificationCenter.removeObserver(this, NotificationCenter.G9)
        notificationCenter.removeObserver(this, NotificationCenter.H9)
        notificationCenter.removeObserver(this, NotificationCenter.I9)
        notificationCenter.removeObserver(this, NotificationCenter.N9)
        notificationCenter.removeObserver(this, NotificationCenter.M9)
        notificationCenter.removeObserver(this, NotificationCenter.O9)
        super.onFragmentDestroy()
    }

    override fun onCreateView(context: Context): View {
        this.context = context
        initActionBar(context)

        fragmentView = FrameLayout(context).apply {
            setBackgroundColor(Theme2.getColor("key_greeter_nearbypeo_loadbg"))
        }
        (fragmentView as FrameLayout).apply {
            // The refresh layout must exist first: initRecyclerView adds the list into
            // refreshLayout through a safe call, so reversing these lines would silently leave the
            // list out of the view tree.
            initRefreshLayout(this)
            initRecyclerView(context)
            // Only sends the request; rows appear when the E9 notification delivers the page.
            nearbyController.sendPageRequest(offset)
            return this
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.E9) {
            // Set on error too, so after a failed first load the placeholder reads
            // noGreetingPeople rather than loadMore.
            loaded = true
            if (args[0] is TLRPC2.NearMsgUserInfos) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                val infos = args[0] as TLRPC2.NearMsgUserInfos
                // Offset 0 marks a fresh load, so old rows are dropped. Example: a load at offset
                // 0 returns 20 rows and offest 20; the list then holds 20 rows, and the next
                // load-more sends 20 and appends to them.
                if (offset == 0) {
                    userInfos.clear()
                }
                offset = infos.offest
                userInfos.addAll(infos.nearMsgUserInfos)
                // An empty page turns load-more off, which ends paging until a reload.
                refreshLayout?.setEnableLoadMore(infos.nearMsgUserInfos.size > 0)
                adapter?.notifyDataSetChanged()
                nearbyController.sendResetRequest()
            } else if (args[0] is TLRPC.RpcError) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            // The clear button is disabled whenever the list is empty, including after an error.
            clearButton?.isEnabled = userInfos.size != 0

        } else if (id == NotificationCenter.K9) {

            // Removes the row whose user id equals args[1]. Returning right after the removal
            // matters because size was read before the list shrank, so continuing the loop would
            // index past the end.
            if (args[0] is TLRPC2.NearMsgEvent) {
                val uid = args[1] as Int
                val size = userInfos.size
                for (i in 0 until size) {
                    val info = userInfos[i]
                    if (info.userFull.user.id == uid) {
                        userInfos.remove(info)
                        // When the last row goes, the adapter switches to the one placeholder row
                        // of a different view type, so the item count stays 1 and a removal notice
                        // would not match; a full refresh is used instead.
                        if (userInfos.isEmpty()) {
                            adapter?.notifyDataSetChanged()
                        } else {
                            adapter?.notifyItemRemoved(i)
                            // Rows after i move up one place. Rebinding them also refreshes their
                            // click listeners, which capture the position at bind time.
                            adapter?.notifyItemRangeChanged(i, userInfos.size - i)
                        }
                        return
                    }
                }
            }
        } else if (id == NotificationCenter.G9) {
            // Clears every row and lets the adapter fall back to the placeholder row.
            if (args[0] is TLRPC2.NearMsgEvent) {
                userInfos.clear()
                adapter?.notifyDataSetChanged()
            }
        } else if (id == NotificationCenter.H9) {
            // Copies the new message content into the first row whose user id equals the event's
            // to_uid and redraws only that row.
            if (args[0] is TLRPC2.NearMsgEvent) {
                val event = args[1] as TLRPC2.DialogInfo
                val size = userInfos.size
                for (i in 0 until size) {
                    val info = userInfos[i]
                    if (info.userFull.user.id == event.to_uid) {
                        info.msg_info.last_msg = event.content
                        adapter?.notifyItemChanged(i)
                        return
                    }
                }
            }
        } else if (id == NotificationCenter.I9) {
            // Reloads from the first page only when there is a non-zero unread count.
            val unread = nearbyController.getUnreadNotify()
            if (unread != null && unread.getCount() != 0) {
                offset = 0
                nearbyController.sendPageRequest(offset)
            }

        } else if (id == NotificationCenter.N9) {
            // N9 and M9 both restart paging from the first page.
            offset = 0
            nearbyController.sendPageRequest(offset)
        } else if (id == NotificationCenter.M9) {
            offset = 0
            nearbyController.sendPageRequest(offset)
        } else if (id == NotificationCenter.O9) {// confirm
            // Sets is_confirm to 2 on the first row with a matching user_id; onBindViewHolder
            // hides the accept button for that value.
            if (args[0] is TLRPC2.NearMsgInfo) {
                val info = args[0] as TLRPC2.NearMsgInfo
                val size = userInfos.size
                for (i in 0 until size) {
                    val selInfo = userInfos[i].msg_info
                    if (selInfo.user_id == info.user_id) {
                        selInfo.is_confirm = 2// TODO : Constant
                        adapter?.notifyItemChanged(i)
                        return
                    }
                }
            }
        }
    }

    /**
     * Menu id -1 is the back button; id 1 is the clear TextView added by initClearButton.
     */
    private fun initActionBar(context: Context) {
        actionBar.apply {
            setTitle(LocaleController.getString("greetNearby", R.string.greetNearby))
            setTitleColor(Theme2.getColor(Theme2.KEY_TITLE))
            setBackButtonImage(R.drawable.ic_ab_back)
            initClearButton(context)
        }

        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    showClearDialog()
                }
            }
        })
    }

    /**
     * Adds a text item under menu id 1. The cast assumes the menu gives its children
     * LinearLayout.LayoutParams; those are adjusted afterwards to wrap the height and centre the
     * item vertically.
     */
    private fun initClearButton(context: Context) {
        val menu = actionBar.actionBarMenu
        clearButton = TextView(context).apply {
            text = LocaleController.getString("ClearButton", R.string.ClearButton)
        }
        clearButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        clearButton?.setTextColor(Theme2.getColor("location_momentLocationCancle"))
        menu.addView(1, clearButton)
        (clearButton?.layoutParams as LinearLayout.LayoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun initRecyclerView(context: Context) {
        recyclerView = RecyclerView(context)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        // Lets rows be swiped open to reveal the delete area that onBindViewHolder wires up.
        recyclerView?.addOnItemTouchListener(SwipeItemLayout.TouchListener(context))
        adapter = GreetAdapter()
        adapter!!.listener = object : ItemActionListener {
            override fun onItemClick(view: View, position: Int) {
                // Mutual contacts go straight to the profile screen. Other users open
                // GreeterInfoActivity with the profile parsed from the row's JSON data.
                val info = userInfos[position]
                if (info.userFull.user.mutual_contact) {
                    val args = Bundle()
                    args.putInt("user_id", info.userFull.user.id)
                    ProfileActivityLauncher.open(parentActivity, args)
                } else {
                    val gson = Gson()
                    val profile = gson.fromJson(info.data?.data, GreetProfile::class.java)
                    // TYPE_VIEW when the current user created the greeting, otherwise TYPE_CHAT.
                    val type = if (info.msg_info.create_uid == userConfig.clientUserId) GreeterInfoActivity.TYPE_VIEW else GreeterInfoActivity.TYPE_CHAT
                    val greeterInfoActivity = GreeterInfoActivity(type, info.msg_info.dialog_id, info.msg_info.dis, profile, info.userFull, info.msg_info.is_confirm)
                    greeterInfoActivity.callback = GreetCallback(position, this@NearbyGreetFragment)
                    presentFragment(greeterInfoActivity)
                }
            }

            override fun onDeleteClick(view: View, position: Int) {
                val info = userInfos[position]
                // Only sends a request; nothing is removed from userInfos here.
                nearbyController.sendFromDialogRequest(info.userFull.user.id, info.msg_info.dialog_id, info.userFull.user.id)
            }

            override fun onAcceptClick(position: Int) {
                val info = userInfos[position]
                // The profile screen, the L9 post and the dialog-info load all run inside the
                // lambda given to requestContactApply, not right after the call.
                nearbyController.requestContactApply(info.userFull.user) {
                    val args = Bundle()
                    args.putInt("user_id", info.userFull.user.id)
                    ProfileActivityLauncher.open(parentActivity, args)
                    notificationCenter.postNotificationName(NotificationCenter.L9)
                    nearbyController.loadDialogInfo(info.msg_info.dialog_id, info.msg_info.from_id, info.msg_info.user_id)
                }
            }
        }

        recyclerView?.adapter = adapter
        // Placing the list inside refreshLayout is what lets the load-more footer appear below it.
        refreshLayout?.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun initRefreshLayout(layout: FrameLayout) {
        // Pull-to-refresh stays off. Load-more starts off and is turned on by the E9 handler once
        // a page has rows. Auto load is off, so each load-more is a user gesture that sends the
        // current offset.
        refreshLayout = SmartRefreshLayout(layout.context, null).apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setFooterHeight(50.0f)
            setRefreshFooter(NearbyLoadMoreFooter(layout.context))
            setEnableAutoLoadMore(false)
            setOnLoadMoreListener { refreshLayout ->
                nearbyController.sendPageRequest(offset)
            }
        }
        layout.addView(refreshLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
    }

    private fun showClearDialog() {
        // A new BottomSheet is created on every call, while the action sheet view is reused.
        val builder = BottomSheet.ActionSheetBuilder(context, false)
        dialog = builder.create()
        if (actionSheet == null) {
            // Four rows: a title (position 0, a tap on it does nothing), Clear, an empty row and
            // Cancel. A tap on any row except the title dismisses the dialog, and Clear also sends
            // requestClear.
            val itemsText = arrayOfNulls<GreetActionSheet.ActionSheetItem>(4)
            itemsText[0] = GreetActionSheet.ActionSheetItem(LocaleController.getString("clearGreetNearby", R.string.clearGreetNearby), Theme2.getColor("moment_dateTextColor"), false)
            itemsText[1] = GreetActionSheet.ActionSheetItem(LocaleController.getString("Clear", R.string.Clear), Color.RED)
            itemsText[2] = GreetActionSheet.ActionSheetItem("")
            itemsText[3] = GreetActionSheet.ActionSheetItem(LocaleController.getString("Cancel", R.string.Cancel))
            actionSheet = GreetActionSheet(context!!, itemsText)
            actionSheet!!.setListener(object : GreetActionSheet.ActionSheetListener {
                override fun onItemClick(view: View, position: Int, tag: Int) {
                    if (position != 0) {
                        // Reads the dialog field when tapped, so it dismisses the newest dialog
                        // even though this listener was created for the first one.
                        dialog?.dismiss()
                    }
                    if (position == 1) {
                        nearbyController.requestClear()
                    }
                }
            })
        }

        builder.setCustomView(actionSheet)
        builder.setDimBehind(false)
        builder.setCancelable(false)
        showDialog(dialog)
    }

    /**
     * Positions passed to these callbacks are adapter positions and index into userInfos.
     */
    interface ItemActionListener {

        fun onItemClick(view: View, position: Int)

        fun onDeleteClick(view: View, position: Int)

        fun onAcceptClick(position: Int)
    }

    inner class GreetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var listener: ItemActionListener? = null

        override fun getItemCount(): Int {
            // An empty list still reports one item, the placeholder row.
            return if (userInfos.size == 0) 1 else userInfos.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder.itemViewType == 0) {
                holder as GreetViewHolder
                val info = userInfos[position]
                val user = info.userFull.user
                holder.nameView?.setText(UserObject.getFullName(user))
                holder.avatarView?.apply {
                    val photo = user?.photo
                    val small = photo?.photo_small
                    val avatarDrawable = AvatarDrawable()
                    avatarDrawable.setRadius(AndroidUtilities.dp(15.0f))
                    avatarDrawable.setInfo(user)
                    setImage(small, "32_32", avatarDrawable)
                }

                // Gender comes from the JSON profile. A null profile is turned into an exception
                // so it takes the same fallback path as a parse failure and gives 2. Example: data
                // that does not parse leaves sex 2 and a grey male mark; 0 gives the tinted male
                // mark and 1 the female mark.
                var sex = 0
                try {
                    val gson = Gson()
                    val profile = gson.fromJson(info.data.data, GreetProfile::class.java)
                    if (profile != null) {
                        sex = profile.getGender()
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    sex = 2
                }
                when (sex) {
                    0 -> holder.sexMark?.setImageDrawable(Theme2.getTintedDrawable(context,
                            R.drawable.icon_people_nearby_male_mark, -12014081))
                    1 -> holder.sexMark?.setImageDrawable(Theme2.getTintedDrawable(context,
                            R.drawable.icon_people_nearby_female_mark, -32928))
                    else -> holder.sexMark?.setImageDrawable(
                            Theme2.getTintedDrawable(context, R.drawable.icon_people_nearby_male_mark,
                                    Theme2.getColor("key_personalinfo_icon_glay_color")))
                }
                holder.greetingView?.text = info.msg_info.last_msg
                // The accept button is hidden for greetings the current user created and for rows
                // with is_confirm 2; otherwise it is shown in the added or not-added state given
                // by mutual_contact.
                if (info.msg_info.create_uid == userConfig.clientUserId) {
                    holder.acceptButton?.visibility = View.GONE
                } else if (info.msg_info.is_confirm == 2) {// TODO : CONFIRM
                    holder.acceptButton?.visibility = View.GONE
                } else {
                    holder.acceptButton?.visibility = View.VISIBLE
                    holder.acceptButton?.applyAdded(user.mutual_contact)
                    // These listeners capture position at bind time, so rows must be rebound after
                    // anything that shifts positions.
                    holder.acceptButton?.setOnClickListener { listener?.onAcceptClick(position) }
                }
                // Closes the swipe before reporting the delete. The cast assumes the root of
                // cell_greet_nearby is a SwipeItemLayout.
                holder.deleteLayout?.setOnClickListener {
                    (holder.itemView as SwipeItemLayout).close()
                    listener?.onDeleteClick(it, position)
                }
                holder.mainLayout?.setOnClickListener { listener?.onItemClick(it, position) }
            } else if (holder.itemViewType == 1) {
                val tv = holder.itemView as TextView
                // The placeholder text depends on whether any page response has arrived yet.
                if (loaded) {
                    tv.text = LocaleController.getString("noGreetingPeople", R.string.noGreetingPeople)
                } else {
                    tv.text = LocaleController.getString("loadMore", R.string.loadMore)
                }
            }
        }

        /**
         * Type 0 inflates a 60dp greeting cell and type 1 builds a 200dp centred text placeholder.
         * Any other type gets an empty View, but getItemViewType returns only 0 or 1.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            if (viewType == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.cell_greet_nearby, null, false)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(60.0f))
            } else if (viewType == 1) {
                val tv = TextView(context)
                tv.setTextColor(Theme2.getColor("moment_dateTextColor"))
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                tv.gravity = Gravity.CENTER
                tv.layoutParams = RecyclerView.LayoutParams(-1, AndroidUtilities.dp(200.0f))
                return RecyclerListView.Holder(tv)
            } else {
                view = View(getContext())
            }
            return GreetViewHolder(view)

        }

        /**
         * The type depends only on whether the list is empty, so all positions share one type at
         * any time.
         */
        override fun getItemViewType(position: Int): Int {
            return if (userInfos.size == 0) 1 else 0
        }

        /**
         * Looks up the cell's child views once and applies theme colours. Fields stay null when an
         * id is absent from the layout, which is why binding uses safe calls.
         */
        inner class GreetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var deleteLayout: LinearLayout? = null
            var nameView: TextView? = null
            var greetingView: TextView? = null
            var avatarView: BackupImageView? = null
            var acceptButton: AcceptButton? = null
            var sexMark: ImageView? = null
            var mainLayout: FrameLayout? = null

            init {
                itemView.setBackgroundColor(Theme2.getColor("key_greeter_nearbypeo_sheetbg"))
                deleteLayout = itemView.findViewById(R.id.delete) as LinearLayout?
                nameView = itemView.findViewById(R.id.nameView) as TextView?
                greetingView = itemView.findViewById(R.id.greetingTv) as TextView?
                avatarView = itemView.findViewById(R.id.avatorView) as BackupImageView?
                acceptButton = itemView.findViewById(R.id.acceptButton) as AcceptButton?
                sexMark = itemView.findViewById(R.id.sexMark) as ImageView?
                mainLayout = itemView.findViewById(R.id.main) as FrameLayout?
                val dividerView = itemView.findViewById<View>(R.id.dividerView)

                avatarView?.setRoundRadius(AndroidUtilities.dp(16.0f))
                dividerView?.setBackgroundColor(Theme2.getColor("divider"))
                nameView?.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
                greetingView?.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"))
            }

        }
    }

}
