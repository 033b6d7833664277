package org.welnovel.messenger

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import hppz.izmzo.tezssysh.R
import org.appspot.apprtc.h0_2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenu
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.ChatMessageCell

class VoiceToTextController private constructor(num: Int) : BaseController(num) {
    private val tag = "VoiceToTextController"

    private val pendingRequests = HashMap<Long, PendingRequest>()
    private var listener: VoiceToTextListener? = null
    private var requestToken: Long = 0L
    private val timeoutMillis = 30_000L


    private fun checkTimeouts() {
        // Get an iterator for the HashMap to safely remove timed-out requests
        val iterator = pendingRequests.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val pendingRequest = entry.value
            // Elapsed time is measured with the wall clock, so an entry older than 30 000 ms
            // counts as timed out; for example a request started at 1 000 is dropped by a check at
            // 31 000 or later.
            if (System.currentTimeMillis() - pendingRequest.getStartTime() >= timeoutMillis) {
                // Cancel the specific request associated with this pending request
                getConnectionsManager().cancelRequest(entry.key.toInt(), false)
                // Show a failure message to the user
                ToastUtils.make().setGravity(17, 0, 0).show(AndroidUtilities.inflateLayout(R.layout.toast_voice_text_failure_layout))
                // Reset the conversion state of the timed-out message
                resetConversion(pendingRequest.getPendingMessage()!!)
                // Remove the timed-out request from the map
                iterator.remove()
            }
        }
    }
    /**
     * Checks if a message can be converted to text.
     */
    private fun canConvert(messageObject: MessageObject?): Boolean =
            messageObject != null && messageObject.isVoice() && !messageObject.isSending() && messageObject.messageOwner.converted_string == "" && messageObject.messageOwner.convert_state == 0 && !messageObject.isSendError() && messageObject.supportsVoiceToText()

    /**
     * Refreshes the chat UI for a given message, either by invalidating the specific cell
     * or by calling the generic listener if the cell is not available.
     */
    private fun refreshMessageView(messageObject: MessageObject?, cell: ChatMessageCell?) {
        messageObject?.forceUpdate = true
        // The listener is only used when no cell is given, so a visible cell is redrawn on its own
        // without refreshing the whole list.
        cell?.invalidate() ?: listener?.refreshMessages()
    }

    /**
     * Sets up the click listener for the 'Voice to Text' menu option in the message context menu.
     * It handles text changes, color, and visibility based on the current message state.
     */
    fun setupVoiceToTextMenu(context: Context, voiceToTextBottomMenu: TextView, messageObject: MessageObject?, visible: Boolean) {
        // When the feature is off the menu item is left exactly as it was, including its
        // visibility.
        if (!MessagesController2.getInstance(currentAccount).voiceToTextEnabled) return
        messageObject ?: return // Check messageObject once at the beginning

        // UI Update: Set Text based on state
        val text = if (messageObject.messageOwner.convert_state == 0)
            LocaleController.getString("ChatVoiceToText", R.string.ChatVoiceToText)
        else
            LocaleController.getString("Collapse", R.string.Collapse)

        voiceToTextBottomMenu.text = text
        voiceToTextBottomMenu.compoundDrawablePadding = AndroidUtilities.dp(10f)

        // UI Update: Set Icon based on state
        val (color, iconRes) = if (messageObject.messageOwner.convert_state == 0)
            Theme2.getColor(Theme2.key_voiceToTextIcon) to  R.drawable.ic_voice_text
        else
            Theme2.getColor(Theme2.key_voiceToTextIcon) to  R.drawable.ic_voice_fold
        // Set the drawable and its bounds
        val drawable: Drawable = Theme2.getTintedDrawable(context, iconRes, color)
         drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
        voiceToTextBottomMenu.setCompoundDrawables(drawable, null, null, null)
        // Set click listener
        voiceToTextBottomMenu.setOnClickListener { view ->
            onVoiceToTextClicked(messageObject, this@VoiceToTextController, view)
        }


        // Set final visibility state
        voiceToTextBottomMenu.visibility = if (visible) View.VISIBLE else View.GONE
    }



    /**
     * Collapses the converted text of a message, keeping the stored text.
     */
    fun collapseVoiceToText(messageObject: MessageObject?) {
        // Keeps converted_string and stores state 0, so expanding again takes the cached-text path
        // in convertVoiceToText without a network request.
        messageObject?.messageOwner?.let {
            it.convert_state = 0
            messageObject.forceUpdate = true
            MessagesStorage.getInstance(currentAccount).updateVoiceText(messageObject, 0, messageObject.messageOwner.converted_string)
            listener?.refreshMessages()
        }
    }

    /**
     * Returns the adapter position of the last visible message that can be converted, scanning
     * from the bottom of the visible range upward, or -1 if none is found or the list is empty.
     */
    fun findConvertibleMessage(
            messages: ArrayList<MessageObject>, chatLayoutManager: LinearLayoutManager, isPlayingOnTop: Boolean): Int {
        var invisibleMessagePosition = -1
        val firstVisiblePosition = chatLayoutManager.findFirstVisibleItemPosition()
        var lastVisiblePosition = chatLayoutManager.findLastVisibleItemPosition()
        ///  find the last visible voice message in the visible region
        if (!messages.isEmpty()) {
            val size = messages.size
            // Layout positions can be -1 or past the end of messages when nothing is laid out,
            // hence the bounds check on each index.
            for (i in lastVisiblePosition downTo firstVisiblePosition) {
                if (i < size && i >= 0 && messages[i] != null && messages[i].messageOwner != null) {
                    val view = chatLayoutManager.findViewByPosition(i)
                    if (!AndroidUtilities.isViewVisible(view, isPlayingOnTop)) continue
                    if (canConvert(messages[i])) {
                        invisibleMessagePosition = i
                        break
                    }
                }
            }
        }
        return invisibleMessagePosition
    }

    fun markAudioPlayed(messageObject: MessageObject?) {
        val owner = messageObject?.messageOwner ?: return
        // Returns early when already played, so storage and the read request are sent at most once
        // per message object.
        if (owner.audio_played == 1) return

        owner.audio_played = 1
        MessagesStorage.getInstance(currentAccount).markMessageContentPlayed(messageObject)

        listener?.refreshMessages()
        listener?.updateVisibleRows(false)

        // Send the "read" status to the server
        val req = TLRPC.TL_readVoiceContent()
        req.msg_id = messageObject.getId()
        // The dialog id is narrowed to Int here; ids above Int range would map to a different
        // peer.
        req.peer = getMessagesController().getInputPeer(messageObject.getDialogId().toInt())
        getConnectionsManager().sendRequest(req, { _, _ -> }, 2)
    }

    /**
     * Initiates the voice-to-text conversion for a message.
     * If the text is already available, it's used directly. If the network is available,
     * it sends a request to the server. If no network is available and text is not present,
     * it reverts the UI state. It also starts a timeout-checking runnable.
     */
    fun convertVoiceToText(messageObject: MessageObject?, cell: ChatMessageCell?) {
        // The message is marked as played even when cached text is reused or the network is
        // unavailable.
        messageObject?.messageOwner ?: return

        markAudioPlayed(messageObject)
        val messageText = messageObject.messageOwner.converted_string ?: ""
        if (messageText.isNotEmpty()) {
            // Case 1: Text is already available, apply it.
            MessagesStorage.getInstance(currentAccount).updateVoiceText(messageObject, 2, messageText)
            // State 2 means text is shown, 1 means a request is in flight, 0 means collapsed or
            // not converted.
            messageObject.messageOwner.convert_state = 2
            messageObject.forceUpdate = true
            listener?.refreshMessages()
            return
        }

        if (!AndroidUtilities.isNetworkOnline(ApplicationLoader.instance.getAppContext())) {
            // Case 2: No network, reset the conversion state.
            resetConversion(messageObject)
            refreshMessageView(messageObject, cell)
            listener?.onNetworkUnavailable() // Notify UI of failure
            return
        }

        // Case 3: Has network, perform the request.
        messageObject.messageOwner.convert_state = 1
        messageObject.voiceTextRequested = true
        messageObject.forceUpdate = true
        if (cell == null) {
            listener?.refreshMessages()
            // With no cell, the voice file download is also started here.
            FileLoader.getInstance(currentAccount).loadFile(messageObject.getDocument(), true, 0)
        } else {
            cell.requestLayout()
            cell.startVoiceTextLoading()
        }

        val req = TLRPC.TL_requestVoiceToText()
        val localeInfo = LocaleController.getInstance().getCurrentLocaleInfo()
        val document = messageObject.getDocument()

        req.peer = getMessagesController().getInputPeer(messageObject.getDialogId().toInt())
        req.msg_id = messageObject.getId()
        document?.let {
            req.id = it.id
            req.access_hash = it.access_hash
        }
        req.lang_code = localeInfo?.langCode ?: ""
        // Locale codes like "en_US" become "en-US" for the request.
        req.lang_code = req.lang_code.replace("_", "-")
        getConnectionsManager().resumeNetwork()
        // requestToken is overwritten on every call, so it always holds the most recent request
        // only.
        requestToken = getConnectionsManager().sendRequestWithToken(req) { response, error ->
            onConvertResponse(this, messageObject, cell, response, error)
        }.toLong()
        getConnectionsManager().resumeNetwork()
        val pendingRequest = PendingRequest(requestToken, System.currentTimeMillis(), messageObject)

        // Add the pending request to the HashMap
        pendingRequests[requestToken] = pendingRequest
        // Schedule the timeout check
        AndroidUtilities.runOnUIThreadDelayed({ runTimeoutCheck(this ) }, timeoutMillis)


    }

    fun setListener(listener: VoiceToTextListener) {
        this.listener = listener
    }

    fun updateActionMode(actionBar: ActionBar, messageObject: MessageObject?, mode: Int, subMode: Int) {
        messageObject ?: return // 可空对象的优雅处理

        val actionMode: ActionBarMenu = actionBar.createActionMode()

        when {
            MessagesController2.getInstance(currentAccount).voiceToTextEnabled && messageObject!!.supportsVoiceToText() -> {
                if (mode == 1 && subMode == 1) {
                    // Items 52 and 53 are shown only when stored text exists, then narrowed by the
                    // disabled and voice-text checks below.
                    val visibility: Int = if ((messageObject.messageOwner.converted_string ?: "") != "") View.VISIBLE else View.GONE
                    actionMode.getItem(52).visibility =visibility
                    actionMode.getItem(53).visibility = visibility
                    if (messageObject.isVoiceTextDisabled()) {
                        actionMode.getItem(52).visibility = View.GONE
                        actionMode.getItem(53).visibility = View.GONE

                    } else if (messageObject.hasVoiceText()) {
                        actionMode.getItem(53).visibility = View.VISIBLE
                    }
                    actionMode.getItem(10).visibility = if (messageObject.messageText != null && messageObject.messageText != "") View.VISIBLE else View.GONE
                } else {
                    actionMode.getItem(52).visibility = View.GONE
                    actionMode.getItem(53).visibility = View.GONE

                }
            }

            else -> {
                actionMode.getItem(52).visibility = View.GONE
                actionMode.getItem(53).visibility = View.GONE
            }
        }
    }

    /**
     * Resets the conversion status of a message to its initial state.
     */
    private fun resetConversion(messageObject: MessageObject) {
        messageObject.messageOwner.apply {
            convert_state = 0
            converted_string = ""
        }
        messageObject.forceUpdate = true
        // Stored text is cleared too, so the next conversion always goes to the server.
        MessagesStorage.getInstance(currentAccount).updateVoiceText(messageObject, 0, "")
    }



    companion object {

        /**
         * Holds one controller per account index 0..4; an index outside that range throws.
         */
        private val instances = arrayOfNulls<VoiceToTextController>(5)
        fun getInstance(num: Int): VoiceToTextController? {
            var localInstance = instances[num]
            if (localInstance == null) {
                // Double-checked locking: the second read inside the lock stops two threads from
                // both creating a controller for the same account.
                synchronized(VoiceToTextController::class.java) {
                    localInstance = instances[num]
                    if (localInstance == null) {
                        localInstance = VoiceToTextController(num)
                        instances[num] = localInstance
                    }
                }
            }
            return localInstance
        }

        private fun onVoiceToTextClicked(messageObject: MessageObject, controller: VoiceToTextController, view: View) {
            if (messageObject.messageOwner.convert_state == 0) {
                controller.convertVoiceToText(messageObject, null)
            } else {
                controller.collapseVoiceToText(messageObject)
            }
            controller.listener?.onMenuClicked()
        }

        /**
         * Handles the server's response to the voice-to-text conversion request.
         */

        private fun onConvertResponse(
                controller: VoiceToTextController, messageObject: MessageObject, cell: ChatMessageCell?,
                response: TLObject?, error: TLRPC.RpcError?) {
            response?.let {
                AndroidUtilities.runOnUIThread {
                    // Removes the pending entry that belongs to this message (on the UI thread,
                    // where convertVoiceToText adds it), so a newer conversion of another message
                    // keeps its own entry and a timeout check that fires later finds nothing left
                    // to cancel or reset for this message.
                    controller.pendingRequests.values.removeAll { p -> p.getPendingMessage() === messageObject }
                    applyConvertedText(it, messageObject, controller, cell)
                }
            }
            error?.let {
                AndroidUtilities.showToast(error.text)
                controller.resetConversion(messageObject)
                AndroidUtilities.runOnUIThread {
                    controller.pendingRequests.values.removeAll { p -> p.getPendingMessage() === messageObject }
                    messageObject.forceUpdate = true
                    if (cell == null) controller.listener?.refreshMessages()
                    else cell.requestLayout()
                }

                h0_2.a(StringBuilder("requestVoiceToText, error:"), it.text)
            }
        }

        private fun applyConvertedText(
                response: TLObject, messageObject: MessageObject, controller: VoiceToTextController, cell: ChatMessageCell?) {
            val voiceText = response as TLRPC.TL_message_speechTextContent
            messageObject.messageOwner?.let { messageObjectInfo ->
                if (voiceText.content != "" && voiceText.content != "...") {
                    messageObjectInfo.convert_state = 2
                    messageObjectInfo.converted_string = voiceText.content
                    MessagesStorage.getInstance(controller.currentAccount).updateVoiceText(messageObject, 2, voiceText.content)
                    controller.listener?.updateVisibleRows(false)
                } else {
                    AndroidUtilities.runOnUIThreadDelayed({ showConvertFailure(controller, messageObject) }, 1000)
                }
            }
            controller.refreshMessageView(messageObject, cell)
        }

        /**
         * Displays a toast to indicate that the voice-to-text conversion failed.
         */
        private fun showConvertFailure(controller: VoiceToTextController, messageObject: MessageObject) {
            ToastUtils.make().setGravity(17, 0, 0)
                    .show(AndroidUtilities.inflateLayout(R.layout.toast_voice_text_failure_layout))
            controller.resetConversion(messageObject)
        }

        /**
         * Checks for and handles any requests that have exceeded their timeout duration.
         */
        private fun runTimeoutCheck(controller: VoiceToTextController) {
            (controller::checkTimeouts)()
        }
    }

    class PendingRequest(tokenId: Long, timeStamp: Long, messageObject: MessageObject) {
        private var requestToken: Long = tokenId
        private var startTime: Long = timeStamp
        private var messageObject: MessageObject = messageObject
        /**
         * Only the *Copy fields are read or written by the accessors; the constructor seeds them
         * with the same values as the first fields.
         */
        private var tokenCopy: Long = tokenId
        private var timeCopy: Long = timeStamp
        private var pendingMessage: MessageObject? = messageObject

        fun getPendingMessage(): MessageObject? {
            return pendingMessage
        }

        fun getStartTime(): Long {
            return timeCopy
        }

        fun getRequestToken(): Long {
            return tokenCopy
        }

        fun setPendingMessage(messageObject: MessageObject?) {
            this.pendingMessage = messageObject
        }

        fun setStartTime(startTime: Long) {
            this.timeCopy = startTime
        }

        fun setRequestToken(requestToken: Long) {
            this.tokenCopy = requestToken
        }
    }

}
