/*
 * Displays one group in a result list in three forms: a name search hit with a highlighted
 * username and member count, a nearby group with distance, or a tagged group with member count and
 * tag chips. setData and setDataWithKey pick the bind method by the data's type. Each bind
 * switches the matching section visibilities, looks up the chat by channel id or chat id, and
 * fills the views, or clears them if no chat is found. The bound chat is kept in a field that
 * onClick reads to call the subclass's onGroupClick or onJoinClick.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ChatAvatarUtils
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.RoundedBackgroundSpan
import org.welnovel.messenger.databinding.SearchGroupResultCellBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.ActionBar.Theme2.setColorAndGetRadius as getCornerRadius
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.nearby.NearbyTextHelper

/**
 * Subclasses supply what happens on a row tap and on a join tap. The cell is its own click
 * listener, both for itself and for the status button.
 */
abstract class SearchGroupResultCell(context: Context) : FrameLayout(context), View.OnClickListener {
    /**
     * Chat from the latest bind; it is null when unbound or not found, and then clicks do nothing.
     */
    private var chat: TLRPC.Chat? = null
    private val avatarImage = AvatarDrawable()
    private val binding: SearchGroupResultCellBinding

    init {
        binding = SearchGroupResultCellBinding.inflate(LayoutInflater.from(context), this, true)
        setBackgroundColor(Theme.getColor("key_global_item_bg"))
        setOnClickListener(this)
        binding.avatar.imageReceiver.setRoundRadius(AndroidUtilities.dp(24f))
        binding.apply {
            container.background = Theme.getSelectorDrawable(false)
            name.setTextColor(Theme.getColor("key_global_general_text_color"))
            brief.setTextColor(Theme.getColor("key_search_group_item_brief_text_color"))
            locationInfo.setTextColor(Theme.getColor("key_search_group_item_info_text_color"))
            // mutate keeps the color filter from reaching other users of the same drawable
            // resource.
            val positioningDrawable = resources.getDrawable(R.drawable.ic_positioning).mutate()
            positioningDrawable.colorFilter = PorterDuffColorFilter(Theme.getColor("key_search_group_item_info_text_color"), PorterDuff.Mode.SRC_IN)
            locationInfo.setCompoundDrawablesWithIntrinsicBounds(positioningDrawable, null, null, null)
            // Background and text color are keyed on state_enabled, so setting isEnabled in a bind
            // switches the button between its join and added looks. A disabled button also gets no
            // click.
            statusBtn.apply {
                val drawable = StateListDrawable()
                drawable.addState(intArrayOf(android.R.attr.state_enabled), GradientDrawable().apply {
                    cornerRadius = getCornerRadius("key_search_group_item_unadd_btn_bg_color", this, 12f)
                })
                drawable.addState(intArrayOf(-android.R.attr.state_enabled), GradientDrawable().apply {
                    cornerRadius = getCornerRadius("key_search_group_item_added_btn_bg_color", this, 12f)
                })
                background = drawable
                setTextColor(ColorStateList(
                        arrayOf(
                                intArrayOf(android.R.attr.state_enabled),
                                intArrayOf(-android.R.attr.state_enabled)
                        ),
                        intArrayOf(
                                Theme.getColor("key_search_group_item_unadd_btn_text_color"),
                                Theme.getColor("key_search_group_item_added_btn_text_color")
                        )
                ))
            }
            divider.setBackgroundColor(Theme.getColor("key_search_group_item_divider_color"))
            statusBtn.setOnClickListener(this@SearchGroupResultCell)
        }
    }

    private fun buildSubtitle(key: String): CharSequence {
        return chat?.let { chat ->
            SpannableStringBuilder("@" + chat.username).apply {
                val start = chat.username.lowercase().indexOf(key.lowercase())
                if (start >= 0) {
                    // the text starts with "@", so the match is shifted by one
                    setSpan(ForegroundColorSpan(Theme.getColor("key_global_theme_color")), start + 1, start + key.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                append(LocaleController.getString("Comma", R.string.Comma))
                        .append(LocaleController.formatString("MembersCounts", R.string.MembersCounts, AndroidUtilities.formatCount(chat.participants_count)))
            }
        } ?: ""
    }

    /**
     * Clears contents and the chat but leaves section visibilities as the last show method set
     * them.
     */
    private fun resetViews() {
        binding.avatar.setImageDrawable(null)
        binding.name.text = ""
        binding.number.text = ""
        binding.labels.text = ""
        binding.brief.text = ""
        binding.locationInfo.text = ""
        binding.statusBtn.text = ""
        chat = null
    }

    /**
     * Without an avatar location, a group whose photo lists users gets a 52dp bitmap built from
     * them. Otherwise setImage gets the location, "50_50" and a new AvatarDrawable for the chat.
     * With no chat the users check fails, so the else path runs.
     */
    private fun loadAvatar() {
        val fileLocation = ChatObject.getAvatar(chat, true)
        if (fileLocation == null && !chat?.photo?.users.isNullOrEmpty()) {
            binding.avatar.setImageBitmap(ChatAvatarUtils.createBitmap(chat!!.photo.users,
                    AndroidUtilities.dp(52f),
                    AndroidUtilities.dp(52f)))
        } else {
            avatarImage.setInfo(chat)
            binding.avatar.setImage(fileLocation, "50_50", AvatarDrawable(chat, false))
        }
    }

    /**
     * A channel_id of 0 makes the lookup use chat_id instead; for example, channel_id 0 and
     * chat_id 42 look up chat 42.
     */
    private fun bindSearchResult(key: String, peer: TLRPC.Peer) {
        showSearchLayout()
        chat = MessagesController2.getInstance().getChat(if (peer.channel_id == 0) peer.chat_id else peer.channel_id)
        chat?.let {
            loadAvatar()
            binding.name.text = it.title
            binding.brief.text = buildSubtitle(key)
            binding.statusBtn.isEnabled = ChatObject.canJoin(it)
            // The button label follows the enabled state just set: Join when canJoin is true,
            // AddedGroup otherwise.
            binding.statusBtn.text = LocaleController.getString(if (binding.statusBtn.isEnabled) "Join" else "AddedGroup", if (binding.statusBtn.isEnabled) R.string.Join else R.string.AddedGroup)
        } ?: resetViews()
    }

    private fun bindNearbyResult(nearbyChat: TLRPC2.NearbyChat) {
        showNearbyLayout()
        chat = MessagesController2.getInstance().getChat(if (nearbyChat.peer.channel_id == 0) nearbyChat.peer.chat_id else nearbyChat.peer.channel_id)
        chat?.let {
            loadAvatar()
            binding.name.text = it.title
            // Distance and member count are combined into the single location line.
            binding.locationInfo.text = NearbyTextHelper.formatDistanceWithMembers(nearbyChat.distance, it.participants_count)
            binding.statusBtn.isEnabled = ChatObject.canJoin(it)
            binding.statusBtn.text = LocaleController.getString(if (binding.statusBtn.isEnabled) "Join" else "AddedGroup", if (binding.statusBtn.isEnabled) R.string.Join else R.string.AddedGroup)
        } ?: resetViews()
    }

    private fun bindTaggedResult(taggedChat: TLRPC2.TaggedChat) {
        showTaggedLayout()
        chat = MessagesController2.getInstance().getChat(if (taggedChat.peer.channel_id == 0) taggedChat.peer.chat_id else taggedChat.peer.channel_id)
        chat?.let {
            loadAvatar()
            binding.name.text = it.title
            binding.number.text = AndroidUtilities.formatCount(it.participants_count)
            // A null tag list becomes empty, leaving the labels blank.
            val tags = MessagesController2.getInstance().getTags(taggedChat.tags) ?: ArrayList()
            binding.labels.text = SpannableStringBuilder().also {
                for (tag in tags) {
                    // Each tag is padded with spaces. The span covers only the chip just
                    // appended. A single space separates the chips.
                    val start = it.length
                    it.append(" $tag ")
                        .setSpan(RoundedBackgroundSpan(AndroidUtilities.dpF(2f), 0xffb580fe.toInt()),
                                start,
                                it.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.append(" ")
                }
                // Deletes the separator after the last chip. With a single tag "a" the text " a  "
                // becomes " a ", the chip with both its spaces.
                if (it.isNotEmpty()) {
                    it.delete(it.length - 1, it.length)
                }
            }
            binding.statusBtn.isEnabled = ChatObject.canJoin(it)
            binding.statusBtn.text = LocaleController.getString(if (binding.statusBtn.isEnabled) "Join" else "AddedGroup", if (binding.statusBtn.isEnabled) R.string.Join else R.string.AddedGroup)
        } ?: resetViews()
    }

    private fun showNearbyLayout() {
        binding.groupInfo.visibility = View.GONE
        binding.brief.visibility = View.GONE
        binding.locationInfo.visibility = View.VISIBLE
    }

    private fun showTaggedLayout() {
        binding.groupInfo.visibility = View.VISIBLE
        binding.brief.visibility = View.GONE
        binding.locationInfo.visibility = View.GONE
    }

    private fun showSearchLayout() {
        binding.groupInfo.visibility = View.GONE
        binding.brief.visibility = View.VISIBLE
        binding.locationInfo.visibility = View.GONE
    }

    /**
     * Receives the bound chat when an enabled status button is tapped.
     */
    abstract fun onJoinClick(chat: TLRPC.Chat)

    /**
     * Receives the bound chat's id when the row itself is tapped.
     */
    abstract fun onGroupClick(id: Int)

    /**
     * Used for nearby and tagged results; any other type clears the cell.
     */
    fun setData(data: Any) {
        when (data) {
            is TLRPC2.NearbyChat -> {
                bindNearbyResult(data)
            }
            is TLRPC2.TaggedChat -> {
                bindTaggedResult(data)
            }
            else -> resetViews()
        }
    }

    /**
     * Used for search results, where key is highlighted in the subtitle; any data that is not a
     * Peer clears the cell.
     */
    fun setDataWithKey(key: String, data: Any) {
        when (data) {
            is TLRPC.Peer -> {
                bindSearchResult(key, data)
            }
            else -> resetViews()
        }
    }

    /**
     * The status button has its own listener, so its taps land here with v as the button, not the
     * cell.
     */
    override fun onClick(v: View?) {
        when {
            v == this -> chat?.let { onGroupClick(it.id) }
            v == binding.statusBtn -> chat?.let { onJoinClick(it) }
        }
    }
}
