/*
 * Supplies the rows of a group's profile screen to a RecyclerView, reading every row index and
 * every piece of data from the host GroupInfoEditActivity. getItemViewType maps a position to one
 * of eight cell kinds by comparing it with the host's row fields, onCreateViewHolder builds and
 * sizes the matching cell, and onBindViewHolder fills it from the host's chat, full info, settings
 * and controllers. The host owns the row layout and rowCount, so those fields must be set before
 * the list asks for items. When binding the photo row, the adapter writes back into the host's
 * avatarView and photoLocation.
 */
package org.welnovel.ui.chat

import android.content.Context
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.TextCheckCell
import org.welnovel.ui.Cells.GroupDataCell
import org.welnovel.ui.Cells.GroupMembersCell
import org.welnovel.ui.Cells.GroupLabelCell as GroupInfoLabelCell
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.Cells.GroupActionCell as ImageTextLabelCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.Cells.TextSettingsCell_New
import org.welnovel.ui.chat.profile.ExpandableInfoCell as GroupAboutCell
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.messenger.MomentTextParser

/**
 * The context is nullable, but every cell constructor except EmptyCell dereferences it with !!, so
 * a null context only surfaces as an exception inside onCreateViewHolder's catch.
 */
class GroupProfileAdapter(private val context: Context?, private val host: GroupInfoEditActivity) : RecyclerListView.SelectionAdapter() {

    override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
        val position: Int? = holder?.adapterPosition
        // Spacer rows (type -1), the about text and the statistics row cannot be selected (the tags
        // row opens the tag picker); equals() compares an Int row against the nullable position, so
        // a null holder leaves only the view-type check.
        return !(holder?.itemViewType == -1 || host.aboutDescRow.equals(position) || host.channelExpansionRow.equals(position))
    }


    override fun getItemCount(): Int {
        // The count comes straight from the host, so any change to the host's row fields must go
        // together with a matching rowCount.
        return host.rowCount
    }


    /**
     * The first matching branch wins, so if two row fields held the same position, the earlier
     * group's type is returned; a position that matches no row gets -1, which onCreateViewHolder
     * turns into a 10dp EmptyCell spacer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == host.locationRow || position == host.editGroupRow) {
            return 0
        } else if (position == host.nameRow || position == host.nickRow || position == host.ringtoneRow || position == host.ringtoneRow || position == host.aboutRow || position == host.sharedMediaRow) {
            return 1
        } else if (position == host.tagsRow) {
            return 2
        } else if (position == host.aboutDescRow) {
            return 3
        } else if (position == host.muteRow) {
            return 4
        } else if (position == host.channelExpansionRow) {
            return 5
        } else if (position == host.photoRow) {
            return 6
        } else if (position == host.membersRow) {
            return 7
        }
        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Any exception while binding is only printed, leaving the cell with whatever content it
        // held before, which may be stale for a recycled view.
        try {
            when (holder.itemViewType) {
                1 -> { //TextSettingsCell_New
                    val f = holder.itemView as TextSettingsCell_New
                    if (i == host.nameRow) {
                        // A null or empty title shows an empty value rather than hiding the row.
                        if (host?.chat?.title != null && host.chat?.title?.isNotEmpty() == true) {
                            f.setTextAndValueAndIcon(LocaleController.getString("GroupsName", R.string.GroupsName), host.chat!!.title, R.drawable.btn_menulist_arrow_r, true)
                        } else
                            f.setTextAndValueAndIcon(LocaleController.getString("GroupsName", R.string.GroupsName), "", R.drawable.btn_menulist_arrow_r, true)
                    } else if (i == host.nickRow) {
                        val c = host.info
                        // Only a TL_channelFull carries nick_name, so any other kind of full info,
                        // or none, shows an empty nickname.
                        if (c is TLRPC.TL_channelFull) {
                            f.setTextAndValueAndIcon(LocaleController.getString("myNickInGroup", R.string.myNickInGroup), c.nick_name, R.drawable.btn_menulist_arrow_r, false)
                        } else
                            f.setTextAndValueAndIcon(LocaleController.getString("myNickInGroup", R.string.myNickInGroup), "", R.drawable.btn_menulist_arrow_r, false)
                    } else if (i == host.ringtoneRow) {
                        var value = host.accountInstance.soundName
                        // Only the stored "NoSound" marker is replaced by its localized label; any
                        // other sound name is shown as stored.
                        if (value == "NoSound")
                            value = LocaleController.getString("NoSound", R.string.NoSound)
                        f.setTextAndValue(LocaleController.getString("Sound", R.string.Sound), value, false)
                    } else if (i == host.aboutRow) {
                        f.setTextAndIcon(LocaleController.getString("", R.string.groupAbout), R.drawable.btn_menulist_arrow_r, false)
                    } else if (i == host.sharedMediaRow) {
                        f.setTextAndIcon(LocaleController.getString("SharedMedia", R.string.SharedMedia), R.drawable.btn_menulist_arrow_r, false)
                    }
                }
                0 -> { //ImageTextLabelCell
                    val v = holder.itemView as ImageTextLabelCell
                    // The text size is set again on every bind as well as at creation, so a
                    // recycled cell keeps the same size.
                    v.setTextSize(AndroidUtilities.getScaledTextSize(30))
                    if (i == host.editGroupRow) {
                        // With no bound game, the row is drawn grayed with the localized "Unbound"
                        // fallback; otherwise it shows the game name at normal weight.
                        val gray = host.groupGame == null
                        val name = host.groupGame?.name?:LocaleController.getString("Unbound", R.string.Unbound)
                        v.bindRightText(true, gray,name)
                    }else if(i == host.locationRow){
                        val megagroup = ChatObject.isMegagroup(host.chat)
                        // The megagroup flag and the user's location setting are passed along with
                        // the chat's location, so the cell can vary its display by group kind and
                        // setting.
                        v.bindLocation(ChatObject.getLocation(host.chat),megagroup,true,false,host.userConfig.locationSetting)
                    }
                }
                2 -> { //GroupInfoLabelCell
                    val l = holder.itemView as GroupInfoLabelCell
                    if (i == host.tagsRow) {
                        // The tags can be edited only when the user may change the chat info and
                        // no tags are set yet; once tags exist, the flag is false even for admins.
                        l.bindGroup(ChatObject.getTags(host.info),ChatObject.canChangeInfo(host.chat) && !ChatObject.hasTags(host.info))
                    }
                }
                3 -> { //GroupAboutCell
                    val c = holder.itemView as GroupAboutCell
                    var text = host.info?.about?:""
                    // The loop collapses runs of three or more newlines to one blank line, for
                    // example four newlines become three after the first replace, then two after
                    // the second pass, and the loop stops.
                    while(text.contains("\n\n\n")){
                        text = text.replace("\n\n\n", "\n\n")
                    }
                    // Wrapping in SpannableString and then calling toString yields plain text
                    // again, so MomentTextParser receives the cleaned string and the host.
                    c.setContent(MomentTextParser.parse(SpannableString.valueOf(text).toString(), host))

                }
                4 -> { //TextCheckCell
                    val c = holder.itemView as TextCheckCell
                    if (i == host.muteRow) {
                        // The chat id is passed negated as a Long to look up the notification
                        // setting, and the boolean result drives the switch.
                        c.setTextAndCheck(LocaleController.getString("ProfileMessageNotifications", R.string.ProfileMessageNotifications), host.accountInstance.getNotifySettings(- host.chatId.toLong()), true)
                    }
                }
                5 -> { //GroupDataCell
                    val c = holder.itemView as GroupDataCell
                    // If the host has no expansion data yet, the cell is left untouched, so it
                    // shows its defaults or a recycled cell's old values.
                    host.channelExpansion?.let {
                        c.setMessageCount(it.message_count)
                        val maleFemaleRatio = it.male_female_ratio
                        c.setSexRate(maleFemaleRatio)
                        c.setAverageAge(it.average_age)
                    }

                }
                7 -> { // GroupMembersCell: the members the full info lists
                    val users = ArrayList<TLRPC.User>()
                    // Participants whose user the controller cannot return are skipped, so the
                    // list shown can be shorter than the participant list, and it is empty when
                    // info or its participants are null.
                    host.info?.participants?.participants?.forEach { p ->
                        host.messagesController.getUser(p.user_id)?.let { users.add(it) }
                    }
                    (holder.itemView as GroupMembersCell).setUsers(users)
                }
                6 -> { // TextSettingsCell
                    val c = holder.itemView as TextSettingsCell
                    // The host's avatarView is reassigned to this cell's image view on every bind,
                    // so it always points at the most recently bound type-6 cell.
                    host.avatarView = c.imageView
                    // The image is hidden first so that it is visible only on the photo row, even
                    // if this view was bound elsewhere before.
                    host.avatarView?.visibility = View.GONE
                    if (i == host.photoRow) {
                        host.avatarView?.visibility = View.VISIBLE
                        if(host.chat?.photo != null){
                            // The small photo location is stored on the host before loading, so
                            // the host keeps the location currently shown in the avatar.
                            host.photoLocation = host.chat?.photo?.photo_small
                            host.avatarView?.setImage(host.photoLocation, "30_30", host.avatarDrawable)
                        }else{
                            // Without a chat photo, only the host's placeholder drawable is shown
                            // and photoLocation keeps its previous value.
                            host.avatarView?.setImageDrawable(host.avatarDrawable)
                        }
                        c.setTextAndValue(LocaleController.getString("Avatar", R.string.Avatar), true)
                        c.setNeedDivider(true)
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        // Any exception while building a cell, including a null context hitting !!, falls through
        // to a bare View, so a holder is always returned.
        try {
            when (viewType) {
                0 -> {

                    view = ImageTextLabelCell(context!!)
                     (view as ImageTextLabelCell).setTextSize(AndroidUtilities.getScaledTextSize(30))
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    // A width of -1 is MATCH_PARENT, and most rows share a fixed 49dp height.
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49f)))
                }
                1 -> {
                    view = TextSettingsCell_New(context!!)
                     (view as TextSettingsCell_New).setHeight(AndroidUtilities.dp(49f))
                    view.setTextSize(AndroidUtilities.getScaledTextSize(30))
                    view.setPaddingLeft(AndroidUtilities.sp(30))
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49f)))
                }
                2 -> {
                    view = GroupInfoLabelCell(context!!)
                     (view as GroupInfoLabelCell).setLabelTextSize(AndroidUtilities.getScaledTextSize(30))
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49f)))
                }
                3 -> {
                    view = GroupAboutCell(this.context!!)
                     (view as GroupAboutCell).getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(30).toFloat())
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    // The about text varies in length, so this cell wraps its content instead of
                    // using the fixed 49dp row height.
                    view.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
                }
                4 -> {
                    view = TextCheckCell(context!!)
                     (view as TextCheckCell).setHeight(AndroidUtilities.dp(49f))
                    view.setTextSize(AndroidUtilities.getScaledTextSize(30))
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49f)))
                }
                5 -> {
                    view = GroupDataCell(context!!)
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
                }
                6-> {
                     view = TextSettingsCell(context!!)
                    // The minimum height matches the 49dp layout height set below, so the avatar
                    // row lines up with the other fixed rows.
                    view.setMinHeight(AndroidUtilities.dp(49f))
                    view.setTextSize(AndroidUtilities.getScaledTextSize(30))
                    view.setImageSize(AndroidUtilities.sp(30))
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49f)))
                }

                7 -> {
                    view = GroupMembersCell(context!!)
                    // The account is set right after construction, before the cell is added to the
                    // list or given users in onBindViewHolder.
                    view.currentAccount = host.currentAccount
                    view.setShareVisible(false)
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
                }
                else -> {
                    // Unlike the other branches, EmptyCell gets the nullable context without !!,
                    // and it serves every unmapped type, including the -1 spacers.
                    view = EmptyCell(context)
                    view.setHeight(AndroidUtilities.dp(10f))
                    view.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            view = View(context)

        }

        return RecyclerListView.Holder(view)
    }
}
