package org.welnovel.ui.nearby.ui

/**
 * Told by the greeter screen opened from the greetings list once its user has been added as a
 * contact: the greeting at [position] is then confirmed, so its row loses the accept button.
 */
class GreetCallback(private val position: Int, private val fragment: NearbyGreetFragment) : GreeterInfoActivity.OnFinishListener {

    override fun onFinish() {
        val infos = fragment.userInfos
        // The list may have changed while the greeter screen was open; a position past its end
        // is left alone.
        if (position in infos.indices) {
            infos[position].msg_info.is_confirm = 2
            fragment.adapter?.notifyItemChanged(position)
        }
    }
}
