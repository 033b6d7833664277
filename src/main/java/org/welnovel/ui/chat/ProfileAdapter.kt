/*
 * Adapts the row layout of a ProfileSettingFragment to a RecyclerListView. Row positions, rowCount
 * and some selection state live on that fragment, and every call compares the position against its
 * fields. Rows map to three cell kinds: type 1 for SettingsCell rows with a caption, value, arrow
 * or colour; type 2 for CellDetailView rows that show a checked state; and type 0 for a 13dp
 * EmptyCell spacer at every position that matches no field. Binding reads user data, encrypted
 * chats and notification settings through the fragment's controllers. It also writes
 * notViewSelected and invisibleSelected back onto the fragment. The fragment must set its row
 * fields before the list asks for items.
 */
package org.welnovel.ui.chat

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import java.util.concurrent.atomic.AtomicReference
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserObject
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.SettingsCell
import org.welnovel.ui.Cells.CellDetailView
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.components.EncryptionKeyView
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.nearby.NearbyTextHelper

class ProfileAdapter(
    private val context: Context,
    private val fragment: ProfileSettingFragment
) :RecyclerListView.SelectionAdapter(){
    /**
     * Only type 1 and type 2 rows respond to taps; spacers and a null holder (type null) return
     * false.
     */
    override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
        val type = holder?.itemViewType
        val position = holder?.adapterPosition
        return type == 2 || type == 1
    }

    override fun getItemCount(): Int {
        return fragment.rowCount
    }

    /**
     * When several row fields hold the same position, the first matching branch wins, so a
     * position listed in both groups is treated as type 1.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            fragment.sectionRow, fragment.actionRow, fragment.photoRow, fragment.chatRow, fragment.mutualContactRow, fragment.shortcutRow, fragment.spacerRow, fragment.statusRow, fragment.headerRow, fragment.clearHistoryRow, fragment.timerRow -> return 1
            fragment.muteRow, fragment.invisibleRow, fragment.notViewRow, fragment.blackListRow, fragment.optionRow -> return 2
            else -> return 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view chosen in the when is stored in this reference, and ProfileViewHolder receives
        // the reference itself, not the view.
        val view = AtomicReference<View?>()
        when (viewType) {
            0 -> {
                val emptyCell = EmptyCell(context)
                emptyCell.setHeight(AndroidUtilities.dp(13f))
                view.set(emptyCell)
            }
            1 -> {
                val settingsCell = SettingsCell(context)
                settingsCell.setMainColor(Theme2.getColor("mainColor"))
                view.set(settingsCell)
                settingsCell.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                // Type-1 rows get a fixed height of dp(adaptSize(98)), while type-2 rows below
                // pass adaptSize(98) straight to setCellHeight and wrap their content.
                settingsCell.setLayoutParams(
                    RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AndroidUtilities.dp(AndroidUtilities.adaptSize(98).toFloat())
                    )
                )
            }
            2 -> {
                val detailCell = CellDetailView(context)
                detailCell.setLeftPadding(AndroidUtilities.adaptSize(30))
                detailCell.setCellHeight(AndroidUtilities.adaptSize(98))
                view.set(detailCell)
                detailCell.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                detailCell.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            else -> {
                val emptyView = View(context)
                view.set(emptyView)
                emptyView.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder.itemViewType) {
            1 -> {
                val textCell = holder.itemView as SettingsCell
                // Called first on every type-1 bind, before the branch for the row sets its own
                // caption, value, colour or arrow, because holders are reused across rows.
                textCell.reset()
                if (i == fragment.sectionRow) {
                    val user = fragment.getMessagesController().getUserData(fragment.userId)
                    // With no user data the row shows the emptySource text and hides the source
                    // view.
                    var sourceName: String = LocaleController.getString("emptySource", R.string.emptySource)
                    var sourceVisibility = View.GONE
                    if (user != null) {
                        sourceName = NearbyTextHelper.buildContactSource(user).first
                        // buildContactSource is called twice. The second element of its result is cast
                        // to Boolean, so it must always hold a Boolean.
                        sourceVisibility = if (NearbyTextHelper.buildContactSource(user).second as Boolean) View.VISIBLE else View.GONE
                    }
                    textCell.setSource(sourceName)
                    textCell.setSourceVisibility(sourceVisibility)
                    textCell.setSourceMode(true)
                } else if (i == fragment.headerRow) {
                    val user = fragment.getMessagesController().getUserData(fragment.userId)
                    val sourceName: String = if (user != null) {
                        // Nickname is first and last name joined by one space; with no user data
                        // the caption ends right after the colon.
                        user.userNameInfo.getFirstName() +" "+user.userNameInfo.getLastName()
                    } else {
                        ""
                    }
                    textCell.setTitle(LocaleController.getString("NickName", R.string.NickName) + ":" + sourceName)
                    textCell.getTitleView().maxLines = 1
                    textCell.getTitleView().ellipsize = TextUtils.TruncateAt.END
                    textCell.setShowArrow(false)
                } else if (i == fragment.actionRow) {
                    textCell.setTextAndValue(LocaleController.getString("Report", R.string.Report), "")
                    textCell.setShowArrow(true)
                } else if (i == fragment.photoRow) {
                    // The encrypted chat id is the high 32 bits of dialogId, e.g. dialogId 5 shl
                    // 32 gives chat 5. The chat returned is used directly. A ttl of 0 shows the
                    // "forever" text, and any other value is formatted.
                    val ttl = fragment.getMessagesController().getEncryptedChat((fragment.dialogId shr 32).toInt()).ttl
                    var value = ""
                    if (ttl == 0) {
                        value = LocaleController.getString("ShortMessageLifetimeForever", R.string.ShortMessageLifetimeForever)
                    } else {
                        value = LocaleController.formatTTLString(ttl)
                    }
                    textCell.setTextAndValue(LocaleController.getString("MessageLifetime", R.string.MessageLifetime), value)
                    textCell.setShowArrow(true)
                    textCell.setValueHighlighted(true)
                } else if (i == fragment.chatRow) {
                    val value = EncryptionKeyView()
                    value.setEncryptedChat(fragment.getMessagesController().getEncryptedChat((fragment.dialogId shr 32).toInt()))
                    textCell.setTextAndValue(LocaleController.getString("EncryptionKey", R.string.EncryptionKey), "")
                    textCell.setValueIcon(value)
                    textCell.setShowArrow(true)
                } else if (i == fragment.mutualContactRow) {
                    textCell.setTextAndValue(LocaleController.getString("AddToBMainPage", R.string.AddToBMainPage), "")
                    textCell.setShowArrow(true)
                } else if (i == fragment.shortcutRow) {
                    textCell.setTextAndColor(LocaleController.getString("RemoveFriend", R.string.RemoveFriend), Color.RED)
                } else if (i == fragment.spacerRow) {
                    val userFull = fragment.getMessagesController().getUserFull(fragment.userId)
                    val name = LocaleController.getString("GroupsInCommon", R.string.GroupsInCommon)
                    // A missing UserFull shows "0" rather than an empty value.
                    val value: String? = String.format("%d", if (userFull == null) 0 else userFull!!.common_chats_count)
                    textCell.setTextAndValue(name, value)

                    textCell.setShowArrow(true)
                } else if (i == fragment.statusRow) {
                    val user = fragment.getMessagesController().getUserData(fragment.userId)
                    var sign = UserObject.getNote(user?.userNameInfo)
                    // A null or blank note is replaced by the localized "No" text, so the value is
                    // never empty.
                    if(sign==null || sign.isBlank()){
                        sign = LocaleController.getString("No", R.string.No)
                    }
                    textCell.setTextAndValue(LocaleController.getString("EditNote", R.string.EditNote), sign)
                    textCell.setShowArrow(true)
                } else if (i == fragment.clearHistoryRow) {
                    textCell.setTextAndColor(LocaleController.getString("", R.string.ClearHistory), ContextCompat.getColor(textCell.context, R.color.color007ee5))
                } else if (i == fragment.timerRow) {
                    // This row reads the fragment's cached userFull field instead of asking the
                    // controller; a ttl_period of 0 or less shows the auto-delete-off text.
                    val userFull = fragment.userFull
                    val ttl = if (userFull != null) userFull!!.ttl_period else 0
                    var value = ""
                    value = if (ttl > 0) LocaleController.formatTTLString(ttl) else LocaleController.getString("AutoDeleteOff", R.string.AutoDeleteOff)

                    textCell.setTextAndValue(LocaleController.getString("AutoDeleteMessages", R.string.AutoDeleteMessages), value)

                    textCell.setShowArrow(true)
                }
            }
            2-> {
                val textCell = holder.itemView as CellDetailView
                if(i==fragment.muteRow){
                    val userFull = fragment.getMessagesController().getUserExtraInfo(fragment.userId)
                    // If the extra info is missing, the row shows its caption unchecked.
                    textCell.setTextAndValue(LocaleController.getString("SetStarFriend", R.string.SetStarFriend), "")
                    if(userFull!=null) {
                        textCell.setChecked(userFull.user != null && userFull.user.star)
                    } else {
                        textCell.setChecked(false)
                    }

                }else if(i==fragment.invisibleRow){
                    textCell.setTextAndValue(LocaleController.getString("DontShowTaMoment", R.string.DontShowTaMoment), "")
                    // The bound state is also stored on the fragment: this row writes
                    // notViewSelected from containsNotViewUser, and the next row writes
                    // invisibleSelected from containsInvisibleUser.
                    fragment.notViewSelected = fragment.containsNotViewUser(fragment.userId)
                    textCell.setChecked(fragment.notViewSelected)
                }else if(i==fragment.notViewRow){
                    textCell.setTextAndValue(LocaleController.getString("DontShowMomentToTA", R.string.DontShowMomentToTA), "")
                    fragment.invisibleSelected = fragment.containsInvisibleUser(fragment.userId)
                    textCell.setChecked(fragment.invisibleSelected)
                }else if(i==fragment.blackListRow){
                    textCell.setTextAndValue(LocaleController.getString("AddToBlackListRow", R.string.AddToBlackListRow), "")
                    // Checked state mirrors fragment.isBlocked as it is at bind time; changing it
                    // needs a rebind to show.
                    textCell.setChecked(fragment.isBlocked)
                }else if(i==fragment.optionRow){
                    // Prefer the dialog id, fall back to the user id
                    val did = if (fragment.dialogId != 0L) {
                        fragment.dialogId
                    }else if (fragment.userId != 0)  {
                        fragment.userId.toLong()
                    }else{
                        0L
                    }

                    textCell.setTextAndValue(LocaleController.getString("ProfileMessageNotifications", R.string.ProfileMessageNotifications), "")
                    // Example: dialogId 0 and userId 42 query notifications for 42L; when both are
                    // 0 the query is made for id 0.
                    textCell.setChecked(fragment.getNotificationsController().isNotificationsEnabled(did))
                }
            }
        }
    }

}
