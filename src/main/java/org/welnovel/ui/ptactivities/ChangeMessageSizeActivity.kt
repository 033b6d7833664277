/*
 * Shows a preview screen where sample chat bubbles are drawn at the current message font size, so
 * the user can keep or drop that size. createView records the size in savedSize, builds a
 * bottom-up RecyclerListView fed by MessagePreviewAdapter, and wires up the action bar. The back
 * arrow and onBackPressed write savedSize back, while the done item saves
 * MessagesController2.fontSize through AppConfig. The adapter builds its fake messages once and
 * maps each entry's contentType to a ChatMessageCell or a MessageCell. onResume rebinds every row
 * so the cells redraw with whatever size is current.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.config.AppConfig
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.Cells.BaseChatCell
import org.welnovel.ui.Cells.ChatMessageCell
import org.welnovel.ui.Cells.MessageCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.ScrollableContentLayout
import org.welnovel.ui.components.common.RecyclerListView

class ChangeMessageSizeActivity : BaseFragment() {

    companion object {
        /**
         * Menu id of the done item; the back arrow reports -1 to onItemClick, so the two branches
         * there never overlap.
         */
        private const val doneButtonId = 1
    }

    private var listView: RecyclerListView? = null
    private var adapter: MessagePreviewAdapter? = null
    private var container: ScrollableContentLayout? = null

    private var doneItem: View? = null
    /**
     * Font size read in createView; both cancel paths write it back to
     * MessagesController2.fontSize, so a previewed size is kept only through the done item.
     */
    private var savedSize: Int = 0

    init {
        keepOpen = false
    }

    override fun onBackPressed(): Boolean {
        // Order matters: theme and size are restored first, so rebuildAllFragmentViews redraws the
        // screens already on the stack at the old size before this one closes.
        Theme.applyPreviousTheme()
        MessagesController2.fontSize = savedSize
        parentLayout.rebuildAllFragmentViews(false, false)
        return super.onBackPressed()
    }

    override fun onFragmentCreate(): Boolean {
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View? {

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.isBackOverlay = false
        actionBar.title = "Change Message Size"

        doneItem = actionBar.createMenu().addItem(doneButtonId, R.drawable.ic_done, AndroidUtilities.dp(56f))

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                when {
                    id == -1 -> {
                        // Discard the previewed size
                        MessagesController2.fontSize = savedSize
                        finishFragment()
                    }
                    id == doneButtonId -> {
                        run {
                            // Saves whatever MessagesController2.fontSize holds at this moment;
                            // savedSize is not written back on this path, so the new size stays in
                            // effect after the screen closes.
                            AppConfig.instance.saveMessageFontSize(MessagesController2.fontSize)
                            finishFragment()
                        }
                    }
                }
            }
        })


        container = ScrollableContent(context, this)
        // The cached chat wallpaper sits behind the preview, so bubbles are seen against the same
        // background as a real chat.
        container!!.setBackgroundImage(Theme.getCachedWallpaper())
        container!!.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, -2f))

        listView = RecyclerListView(context, null, null)
        listView!!.isVerticalScrollBarEnabled = true
        listView!!.setItemAnimator(null)
        listView!!.setLayoutAnimation(null)
        listView!!.setPadding(0, AndroidUtilities.dp(4f), 0, AndroidUtilities.dp(4f))
        listView!!.setClipToPadding(false)
        // reverseLayout is true, so adapter index 0 is drawn at the bottom and higher indexes
        // stack upward, as in a chat.
        listView!!.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true))
        listView!!.setVerticalScrollbarPosition(if (LocaleController.isRTL) View.SCROLLBAR_POSITION_LEFT else View.SCROLLBAR_POSITION_RIGHT)
        container!!.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP or Gravity.LEFT))

        adapter = MessagePreviewAdapter(context)
        listView!!.adapter = adapter


        fragmentView = FrameLayout(context)
        val frameLayout = fragmentView as FrameLayout
        // The 60 dp bottom margin leaves room for the shadow and the 60-high bottom container
        // added below.
        frameLayout.addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1f, Gravity.TOP or Gravity.LEFT, 0f, 0f, 0f, 60f))


        val shadow = View(context)
        shadow.setBackgroundResource(R.drawable.header_shadow_reverse)
        // Placed 60 dp above the bottom edge, so the reversed shadow lies along the top of the
        // bottom container.
        frameLayout.addView(shadow, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 3f, Gravity.BOTTOM or Gravity.LEFT, 0f, 0f, 0f, 60f))

        val bottomContainer = FrameLayout(context)
        bottomContainer.setBackgroundColor(-1)
        frameLayout.addView(bottomContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 60, Gravity.BOTTOM or Gravity.LEFT))

        // Read after the views are built; the menu and back handlers only run after createView
        // returns, so they see this value.
        this.savedSize = MessagesController2.fontSize


        return fragmentView
    }


    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            // Rebinding every row makes each cell lay out again with the font size current at
            // resume time.
            adapter!!.notifyDataSetChanged()
        }
    }

    inner class MessagePreviewAdapter : RecyclerListView.SelectionAdapter {

        private val context: Context
        /**
         * List order is display order from the bottom up: index 0 is the newest outgoing message
         * and the last entry is the date row at the top.
         */
        private val messages = ArrayList<MessageObject>()

        constructor(mContext: Context) {

            context = mContext

            // dt is one hour before now, in Unix seconds; for a clock of 1,000,000,000 s, dt is
            // 999,996,400, and the messages fall at dt+60 and dt+960.
            var dt = (System.currentTimeMillis() / 1000).toInt() - 60 * 60

            var message = TLRPC.TL_message()

            message.message = "Deliver messages with illustration always challenging \uD83C\uDFB6."
            message.date = dt + 60
            message.dialog_id = 1L
            message.flags = 259
            message.from_id = getUserConfig().getClientUserId()
            message.id = 1
            message.media = TLRPC.TL_messageMediaEmpty()
            message.out = true
            message.to_id = TLRPC.TL_peerUser()
            message.to_id.user_id = 0


            // Built first but added last, so it lands at index 2, just above the incoming message
            // that quotes it.
            val curMessage = MessageObject(currentAccount, message, null, true)

            message = TLRPC.TL_message()
            message.message = "This is my current project."
            message.date = dt + 16 * 60
            message.dialog_id = 1L
            message.flags = 259
            message.from_id = getUserConfig().getClientUserId()
            message.id = 1
            message.media = TLRPC.TL_messageMediaEmpty()
            message.out = true
            message.to_id = TLRPC.TL_peerUser()
            message.to_id.user_id = 0
            // Index 0: the outgoing message at dt+960, fifteen minutes after the others, drawn at
            // the very bottom.
            messages.add(MessageObject(currentAccount, message, null, true))

            message = TLRPC.TL_message()
            message.message = "We excuse our sloth under the pretext of difficulty"
            message.date = dt + 60
            message.dialog_id = 1L
            message.flags = 265
            message.from_id = 0
            message.id = 1
            message.reply_to_msg_id = 5
            message.media = TLRPC.TL_messageMediaEmpty()
            message.out = false
            message.to_id = TLRPC.TL_peerUser()
            message.to_id.user_id = getUserConfig().getClientUserId()
            val currentMessage = MessageObject(currentAccount, message, null, true)
            currentMessage.senderName = "Michelle"
            // Linking curMessage as replyMessage lets the incoming bubble draw a quote of the
            // outgoing message.
            currentMessage.replyMessage = curMessage
            messages.add(currentMessage)
            messages.add(curMessage)

            // Date separator row, built from its own message object
            message = TLRPC.TL_message()
            message.message = LocaleController.formatDateChat(dt)
            message.id = 0
            message.date = dt
            val messageObject = MessageObject(currentAccount, message, null, false)
            // contentType 1 makes getItemViewType return 1, so onCreateViewHolder gives this date
            // row a MessageCell rather than a ChatMessageCell.
            messageObject.type = 10
            messageObject.contentType = 1
            messageObject.isDateObject = true
            messages.add(messageObject)


        }

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            // No preview row can be selected or clicked.
            return false
        }

        override fun getItemCount(): Int {
            return messages.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

            val message = messages[i]
            val view = holder.itemView

            if (view is ChatMessageCell) {

                val chatMessageCell = view as ChatMessageCell?
                chatMessageCell!!.isChat = false

                var pinnedBotton = false
                var pinnedTop = false
                // A bubble joins the row below only when both rows share a view type, face the
                // same way and lie within 300 seconds of each other; index 1 (incoming, dt+60) and
                // index 0 (outgoing, dt+960) differ in direction and are 900 s apart, so they stay
                // separate.
                if (message.messageOwner.reply_markup !is TLRPC.ReplyMarkup && getItemViewType((i - 1)) == holder.itemViewType) {
                    val prev = messages[i - 1]
                    pinnedBotton = prev.isOutOwner() == message.isOutOwner() && Math.abs(prev.messageOwner.date - message.messageOwner.date) <= 5 * 60
                }
                // In the reversed layout i+1 is the row above; for the top message that row is the
                // date row, whose view type 1 matches only MessageCell holders.
                if (getItemViewType((i + 1)) == holder.itemViewType) {
                    val next = messages[i + 1]
                    pinnedTop = next.messageOwner.reply_markup !is TLRPC.ReplyMarkup && next.isOutOwner() == message.isOutOwner() && Math.abs(next.messageOwner.date - message.messageOwner.date) <= 5 * 60
                }
                chatMessageCell.setFullyDraw(true)
                chatMessageCell.setMessageObject(message, null, pinnedBotton, pinnedTop)

            } else if (view is MessageCell) {
                (view as MessageCell).setMessageObject(message)
                (view as MessageCell).setAlpha(1.0f)
            }

        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
            var cell : BaseChatCell? = null
            // Only view types 0 and 1 create a cell; any other type leaves cell null, and cell!!
            // then throws.
            when (type) {
                0 -> {
                    cell = ChatMessageCell(context)
                    (cell as ChatMessageCell).setDelegate(ChatCellTouchListener())
                }
                1 -> {
                    cell = MessageCell(currentAccount, context)
                    (cell as MessageCell).setDelegate(ChatCellListener())
                }
            }
            cell!!.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
            return RecyclerListView.Holder(cell)
        }

        override fun getItemViewType(i: Int): Int {
            if (i >= 0 && i < messages.size) {
                var message = messages[i]
                return message.contentType
            }
            // Returning 4 for an index outside the list lets onBindViewHolder probe i-1 and i+1 at
            // the ends: 4 never equals a holder's type of 0 or 1, so messages is not indexed out
            // of range.
            return 4
        }
    }


}
