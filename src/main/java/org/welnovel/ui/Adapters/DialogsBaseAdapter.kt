/*
 * Feeds a RecyclerView with the account's dialog list. It picks a source list from
 * MessagesController2 by dialogsType and narrows it through several filters before any row is
 * counted, typed or bound. An optional recently viewed section (a header, one row per entry, then
 * a divider) comes before the dialogs. A trailing row shows either a loading cell or a user cell,
 * depending on whether the folder has more to load. getItemCount, getItemViewType and
 * onBindViewHolder all shift positions by the recently viewed size plus two, so showRecentlyViewed
 * must not change between those calls; a data observer recomputes it on each full refresh. In
 * select mode the adapter also keeps a list of chosen dialog ids, capped by the forward limit.
 */
package org.welnovel.ui.Adapters

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.welnovel.app.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.DialogObject
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.config.AppConfig2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.DialogCell
import org.welnovel.ui.Cells.DialogMeUrlCell
import org.welnovel.ui.Cells.DialogUserCell
import org.welnovel.ui.Cells.HeaderCell2
import org.welnovel.ui.Cells.SharedLoadingCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.myviews.EmptyView

open class DialogsBaseAdapter @JvmOverloads constructor(private val currentAccount: Int, mContext: Context, dialogsType: Int, isOnlySelect: Boolean, needFilter: Boolean = true) : RecyclerListView.SelectionAdapter() {
    private val context: Context
    private var emptyView: EmptyView? = null
    /**
     * Only consulted when dialogsType is 0 on a tablet, to highlight the matching cell.
     */
    private var selectedDialogId: Long = 0
    /**
     * Row count from the latest getItemCount call; isItemCountChanged compares against it.
     */
    private var currentCount: Int = 0
    private var listPosition: Int = 0

    /**
     * Indexes the per-folder hide-empty and has-more flags; nothing in this class reassigns it, so
     * folder 0 is always used.
     */
    private var folderId = 0


    private var hideSecret: Boolean = false
    private var hideAnonymous: Boolean = false

    private var needFilter: Boolean
    private val dialogsType: Int
    private val onlySelect: Boolean
    private var showRecentlyViewed: Boolean
    /**
     * Created only when isOnlySelect is true and null otherwise. selectDialog dereferences it with
     * !!, so that method is only usable in select mode.
     */
    private var selectedDialogs: ArrayList<Long>? = null


    init {
        this.context = mContext
        this.dialogsType = dialogsType
        this.onlySelect = isOnlySelect
        this.needFilter = needFilter
        // Computed here and again on every onChanged, since the recently viewed list can change
        // between refreshes.
        showRecentlyViewed = dialogsType == 0 && !onlySelect && !MessagesController2.getInstance(currentAccount).recentlyViewedDialogs.isEmpty()
        if (isOnlySelect) {
            selectedDialogs = ArrayList<Long>()
        }
        // Only the full-refresh callback is overridden, so item-range notifications do not
        // recompute the flag.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateShowRecentlyViewed()
        })
    }

    /**
     * Header (2), recently viewed (4) and dialog (0) rows are selectable; the trailing loading
     * cell (1), the divider (3) and the trailing user cell (5) are not.
     */
    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        val viewType = holder.getItemViewType()
        return viewType != 1 && viewType != 5 && viewType != 3
    }

    /**
     * Toggles an id. Removing always goes through, while adding is refused with an alert once the
     * list holds forwardLimit ids; a forwardLimit of 0 disables the cap. The view is updated only
     * when it is a DialogCell, so passing null just changes the list.
     */
    fun selectDialog(dialog_id: Long, view: View?) {
        if (selectedDialogs!!.contains(dialog_id)) {
            selectedDialogs!!.remove(dialog_id)
            if (view is DialogCell) {
                view.setChecked(false, true)
            }
        } else {
            if (selectedDialogs!!.size >= MessagesController2.getInstance(currentAccount).forwardLimit && MessagesController2.getInstance(currentAccount).forwardLimit != 0) {
                val builder = AlertDialog2.Builder(context)
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
                builder.setMessage(LocaleController.getString("ForwardLimit", R.string.ForwardLimit))
                builder.create().show()
                return
            }
            selectedDialogs!!.add(dialog_id)
            if (view is DialogCell) {
                view.setChecked(true, true)
            }
        }
    }

    /**
     * Recomputed from scratch on every read, so getItemCount, getItemViewType and getItem each run
     * all the filters again. Returns null when dialogsType matches no branch.
     */
    protected val dialogsList: List<TLRPC.Dialog2>?
        get() {
            var list: List<TLRPC.Dialog2>? = null
            if (dialogsType == TYPE_FORWARD || dialogsType == TYPE_SHARE) {
                // For forward and share, ids whose low 32 bits are zero are dropped; type 3 and
                // TYPE_ARCHIVE read the same list without this filter.
                list = MessagesController2.getInstance(currentAccount).dialogsForward
                        .filter { o -> o.id.toInt()!=0 }
            } else if (dialogsType == 0) {
                list = MessagesController2.getInstance(currentAccount).dialogs
            } else if (dialogsType == 1) {
                list = MessagesController2.getInstance(currentAccount).dialogsPrimary
            } else if (dialogsType == 2) {
                list = MessagesController2.getInstance(currentAccount).dialogsSecondary
            } else if (dialogsType == 3 || dialogsType == TYPE_ARCHIVE) {
                list = MessagesController2.getInstance(currentAccount).dialogsForward
            } else if (dialogsType == 4) {
                // only chats where the current user may invite others
                list = MessagesController2.getInstance(currentAccount).dialogs
                        .filter { dialog ->
                    val lower_part = dialog.id.toInt()
                    // The id is split into its low 32 bits and the bits above them. When the high
                    // part is 1, the low part is used directly as a chat id; otherwise only a
                    // negative low part is looked up, negated, as a chat. Ids with a zero low
                    // part, or that resolve to no chat, are excluded.
                    val high_id = dialog.id shr 32
                    var chat: TLRPC.Chat? = null
                    if (lower_part != 0) {
                        if (high_id.toInt() == 1) {
                            chat = MessagesController2.getInstance(currentAccount).getChat(lower_part)
                        } else {
                            if (lower_part < 0) {
                                chat = MessagesController2.getInstance(currentAccount).getChat(-lower_part)
                            }
                        }
                    }
                    if(chat != null)
                        // Channels pass for creators, admins or holders of invite_users rights;
                        // other chats pass for creators, admins, or whenever admins_enabled is
                        // false.
                        if (ChatObject.isChannelChat(chat)){
                            if(chat.creator || chat.admin || chat.admin_rights!= null && chat.admin_rights!!.invite_users)
                                true
                            else
                                false
                        }
                        else{
                            if(chat.creator || chat.admin || !chat.admins_enabled){
                                true
                            }
                            else{
                                false
                            }
                        }
                    else
                        false
                }
            }
            if (list != null && needFilter && !list.isEmpty()) {
                // drop dialogs whose chat or user is unknown and broadcast channels without post rights
                list = list
                        .filter { dialog ->
                    var user: TLRPC.User? = null
                    var chat: TLRPC.Chat? = null
                    val lower_part = dialog.id.toInt()
                    val high_id = dialog.id shr 32
                    // A zero low part is kept without any lookup, so such dialogs survive this
                    // filter even though nothing resolves them.
                    if (lower_part == 0) {
                        return@filter true
                    }
                    // Same id split as above, except a non-negative low part is looked up as a
                    // user. Example: an id of 42 has high part 0 and is checked as user 42, while
                    // -42 is checked as chat 42.
                    if (high_id.toInt() == 1) {
                        chat = MessagesController2.getInstance(currentAccount).getChat(lower_part)
                    } else {
                        if (lower_part >= 0) {
                            user = MessagesController2.getInstance(currentAccount).getUser(lower_part)
                        } else {
                            chat = MessagesController2.getInstance(currentAccount).getChat(-lower_part)
                        }
                    }
                    if (chat != null) {
                        // A broadcast chat stays only if ChatObject.canPost allows it; any other
                        // resolved chat stays.
                        return@filter if (chat.broadcast) ChatObject.canPost(chat) else true
                    } else if (user != null) {
                        return@filter true
                    }
                    false
                }
            }
            if (list != null) {
                // Runs whatever needFilter is set to. TLEmptyItem entries and nulls are always
                // removed, and with hideSecret set, ids for which DialogObject.hasNoChatId is true
                // are removed too.
                list = list
                        .filter { dialog -> dialog !is TLRPC.TLEmptyItem }
                        .filter { dialog -> dialog != null && !(hideSecret && DialogObject.hasNoChatId(dialog.id)) }
            }

            if (list != null && hideAnonymous) {
                // A dialog is dropped only when its chat resolves and is marked anonymous;
                // unresolved ids stay.
                list = list
                        .filter { dialog ->
                    val chat = MessagesController2.getInstance(currentAccount)?.getChat(DialogObject.getChatId(dialog.id))
                    !(chat != null && chat.anonymous)
                }
            }

            if (list != null) {
                // Every read of dialogsList shows the empty view for an empty result and hides it
                // otherwise; a null list leaves it as it was.
                if (emptyView != null) {
                    emptyView!!.visibility = if (!list.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            return list
        }

    fun isHideAnonymous(): Boolean {
        return hideAnonymous
    }

    fun setHideAnonymous(hide_anonymous: Boolean) {
        hideAnonymous = hide_anonymous
    }

    fun isHideSecret(): Boolean {
        return hideSecret
    }

    fun setHideSecret(hide_secret: Boolean) {
        hideSecret = hide_secret
    }

    open fun getItem(i: Int): TLObject? {
        // Indexes a freshly filtered list, so the position must be a dialog index, already shifted
        // past the recently viewed section.
        val list = dialogsList
        return list?.get(i)
    }

    fun isNeedFilter(): Boolean {
        return needFilter
    }

    fun setNeedFilter(filter: Boolean) {
        needFilter = filter
    }

    fun getSelectedDialogs(): ArrayList<Long>? {
        return selectedDialogs
    }

    fun hasSelectedDialogs(): Boolean {
        return selectedDialogs != null && !selectedDialogs!!.isEmpty()
    }

    /**
     * Reads the stored count before itemCount recomputes and overwrites it. It also reports a
     * change whenever the previous count was 1, even if the count is unchanged.
     */
    fun isItemCountChanged(): Boolean {
        val lastCount = currentCount
        return lastCount != itemCount || lastCount == 1
    }

    fun setEmptyView(emptyView: EmptyView) {
        this.emptyView = emptyView
    }

    fun setSelectedDialogId(dialogId: Long) {
        selectedDialogId = dialogId
    }

    override fun getItemCount(): Int {
        val dialogs = dialogsList
        val count = dialogs!!.size
        // Returns 0 when the list is empty and the folder is marked hide-empty, so no trailing row
        // appears either.
        if (count == 0 && MessagesController2.getInstance(currentAccount).getFolderHideEmpty()[folderId]) {
            return 0
        }
        var flag = count
        // one extra row for the loading cell or the empty placeholder
        if (!MessagesController2.getInstance(currentAccount).getFolderHasMore()[folderId] || count == 0) {
            flag = count + 1
        }
        // Example: 10 dialogs, no more to load and 3 recently viewed gives 10 + 1 + 3 + 2 = 16
        // rows.
        if (showRecentlyViewed) {
            flag += MessagesController2.getInstance(currentAccount).recentlyViewedDialogs.size + 2
        }
        currentCount = flag
        return flag
    }

    /**
     * Using the example of 10 dialogs and 3 recently viewed: position 0 is the header (2), 1 to 3
     * are entries (4), 4 is the divider (3), and 5 to 14 map to dialogs 0 to 9 (0). Position 15
     * maps to index 10, which equals the list size, so it is the trailing row.
     */
    override fun getItemViewType(i: Int): Int {
        var i = i
        if (showRecentlyViewed) {
            val count = MessagesController2.getInstance(currentAccount).recentlyViewedDialogs.size
            if (i < count + 2) {
                if (i == 0) {
                    return 2
                } else if (i == count + 1) {
                    return 3
                } else {
                    return 4
                }
            }
            i -= count + 2
        }
        val dialogs = dialogsList
        return if (i == dialogs!!.size) {
            // The trailing row is only counted when nothing more is to be loaded or the list is
            // empty. So type 5 only appears for an empty list whose folder still has more.
            if (MessagesController2.getInstance(currentAccount).getFolderHasMore()[folderId]) 5 else 1
        } else 0
    }

    private fun updateShowRecentlyViewed() {
        // The section also needs a non-empty recently viewed list. It is recomputed on each
        // full refresh (notifyDataSetChanged) so counts and view types agree.
        showRecentlyViewed = dialogsType == 0 && !onlySelect && !MessagesController2.getInstance(currentAccount).recentlyViewedDialogs.isEmpty()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        var currentCurrentCount = i
        when (holder.getItemViewType()) {
            0 -> {
                val cell = holder.itemView as DialogCell
                if (showRecentlyViewed) {
                    // Same offset of size plus two as in getItemViewType, turning the adapter
                    // position into a dialog index.
                    currentCurrentCount -= MessagesController2.getInstance(currentAccount).recentlyViewedDialogs.size + 2
                }
                val dialog = getItem(currentCurrentCount) as TLRPC.Dialog2?
                val checked = onlySelect && dialogsType == 3
                cell.setCheckable(checked)
                // The divider is dropped only when the shifted index equals itemCount - 1; reading
                // itemCount here reruns the filters and overwrites currentCount.
                val divider = currentCurrentCount != itemCount - 1
                cell.drawDividerFlag = divider
                if (dialogsType == 0 && AndroidUtilities.isTablet()) {
                    cell.setCellSelected(dialog!!.id == selectedDialogId)
                }
                // selectedDialogs is non-null only in select mode, so rebinding restores each
                // cell's checked state from it.
                if (selectedDialogs != null) {
                    cell.setChecked(selectedDialogs!!.contains(dialog!!.id), true)
                }
                cell.setDialogWithType(dialog, -1, dialogsType)
            }
            4 -> {
                val itemView = holder.itemView as DialogMeUrlCell
                // Position 0 is the header, so recently viewed entry k is at position k + 1.
                itemView.setUrlAuth(MessagesController2.getInstance(currentAccount).recentlyViewedDialogs[currentCurrentCount - 1] as TLRPC.DialogMeUrlAuth?)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            0 -> view = DialogCell(currentAccount, context, onlySelect)
            1 -> view = SharedLoadingCell(context,null)
            2 -> {
                val cell = HeaderCell2(context)
                cell.setText(LocaleController.getString("RecentlyViewed", R.string.RecentlyViewed))
                val helperTextView = TextView(context)
                helperTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                helperTextView.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
                helperTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueHeader"))
                helperTextView.setText(LocaleController.getString("RecentlyViewedHide", R.string.RecentlyViewedHide))
                helperTextView.gravity = (if (LocaleController.isRTL) Gravity.LEFT else Gravity.RIGHT) or Gravity.CENTER_VERTICAL
                cell.addView(helperTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1f, (if (LocaleController.isRTL) Gravity.LEFT else Gravity.RIGHT) or Gravity.TOP, 17f, 15f, 17f, 0f))
                // Clearing the list before notifyDataSetChanged matters. The observer then
                // recomputes showRecentlyViewed as false, so the section and its two extra rows
                // disappear together. The installReferer preference is removed from this account's
                // preferences at the same time.
                helperTextView.setOnClickListener { v ->
                    MessagesController2.getInstance(currentAccount).recentlyViewedDialogs.clear()
                    AppConfig2.instance.getConfig(currentAccount).getPreferences().edit().remove("installReferer").apply()
                    notifyDataSetChanged()
                }
                view = cell
            }
            3 -> {
                // A plain frame with a gray background, holding a child view painted with the grey
                // divider drawable.
                val cell = object : FrameLayout(context){

                }
                cell.setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
                val gameView = View(context)
                gameView.setBackgroundDrawable(Theme2.getDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"))
                cell.addView(gameView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
                view = cell
            }
            4 -> {
                view = DialogMeUrlCell(currentAccount,context)
            }
            5 -> view = DialogUserCell(currentAccount,context)
            else -> view = DialogUserCell(currentAccount,context)
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the type 5 row fills the list height
        // while every other row wraps its content.
        view.setLayoutParams(RecyclerView.LayoutParams(-1, if (viewType == 5) -1 else -2))
        return RecyclerListView.Holder(view)
    }

    /**
     * Only DialogCell rows are refreshed on attach, through update(0); other row kinds are left as
     * bound.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val itemView = holder.itemView
        if (itemView is DialogCell) {
            val cell = itemView as DialogCell
            cell.update(0)
        }
    }

    companion object {
        /**
         * Values for dialogsType, used by dialogsList to pick a source list; they share numbers
         * with view types but are a separate set.
         */
        val TYPE_SHARE = 5
        val TYPE_FORWARD = 6
        val TYPE_ARCHIVE = 7

        /** The dialogsType of a list that picks chats to share to. */
        @JvmStatic
        fun getShareDialogsType(): Int = TYPE_SHARE
    }
}
