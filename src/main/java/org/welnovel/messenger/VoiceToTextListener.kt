package org.welnovel.messenger

/** What a chat screen does for VoiceToTextController: redraw its messages and tell of failures. */
interface VoiceToTextListener {
    fun refreshMessages()
    fun updateVisibleRows(animated: Boolean)
    fun onNetworkUnavailable()
    fun onMenuClicked()
}
