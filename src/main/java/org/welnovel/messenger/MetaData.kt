package org.welnovel.messenger

/**
 * The details of a message tip's round (TLRPC.TipAction.meta, as JSON): its title, how many took
 * part, its state (statu: DragWindowView's STATE_*, 2 counting down to the close) and when it
 * closes (end_date, unix seconds).
 */
data class MetaData(
    val title: String? = null,
    val count: Int = 0,
    val statu: Int = 0,
    val end_date: Long? = null
)
