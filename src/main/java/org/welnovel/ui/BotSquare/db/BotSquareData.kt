package org.welnovel.ui.BotSquare.db

/** A bot of the bot square: its user id, its category (isFirst: the first bot listed under it) and slogan. */
data class BotSquareData(val uid: Int, val categoryName: String, val slogan: String, val isFirst: Boolean) {
    /** What the bot's profile tells about him: his slogan in the square. */
    val about: String get() = slogan
}
