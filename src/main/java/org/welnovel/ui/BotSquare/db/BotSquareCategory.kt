package org.welnovel.ui.BotSquare.db

/** A category of the bot square and its bots, in the server's order. */
data class BotSquareCategory(val name: String, val bots: List<BotSquareData>)
