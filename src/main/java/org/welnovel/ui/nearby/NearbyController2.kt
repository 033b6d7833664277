package org.welnovel.ui.nearby

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers how the user reached another user (a profile or chat opened from a search, a group's
 * member list, the contacts list, the dialogs, an invite ...), so that a later friend request or
 * contact add can name its source. A source is a type code (4 phone search, 5 username search, 6
 * group members, 5 contacts, 11 dialogs, 12 invite; negative when only a chat was opened), an
 * extra id (the group, or 0) and, for searches, the text that found the user.
 */
object NearbyController2 {

    /** One recorded source: the type code, the extra id and the search text, if any. */
    data class Source(val type: Int, val extra: Int, var text: String? = null)

    @JvmField
    val instance: NearbyController2 = this

    @JvmField
    val stats: NearbyController2 = this

    private val sources = ConcurrentHashMap<Int, Source>()

    /** Records that [userId] was reached through [type], with [extra] (a chat id, or 0). */
    fun track(userId: Int, type: Int, extra: Int) {
        if (userId == 0) return
        val text = sources[userId]?.takeIf { it.type == type }?.text
        sources[userId] = Source(type, extra, text)
    }

    /** Records the search text that found [userId] (its phone or username). */
    fun trackText(userId: Int, text: String?) {
        if (userId == 0) return
        val current = sources[userId]
        if (current != null) {
            current.text = text
        } else {
            sources[userId] = Source(0, 0, text)
        }
    }

    fun recordVisit(userId: Int, type: Int, extra: Int) = track(userId, type, extra)

    fun onUserOpened(userId: Int, type: Int, extra: Int) = track(userId, type, extra)

    fun sendEvent(userId: Int, type: Int, extra: Int) = track(userId, type, extra)

    fun reportEvent(userId: Int, type: Int, extra: Int) = track(userId, type, extra)

    /** The last source recorded for [userId], or null. */
    fun getSource(userId: Int): Source? = sources[userId]

    /** The source's type code for [userId], 0 when none was recorded. */
    fun getSourceType(userId: Int): Int = sources[userId]?.type ?: 0

    /** Forgets the source of [userId] once it has been used. */
    fun clear(userId: Int) {
        sources.remove(userId)
    }

    /** Forgets every recorded source. */
    fun reset() {
        sources.clear()
    }
}
