package org.welnovel.ui.BotSquare

import com.google.gson.JsonParser
import org.welnovel.messenger.MessagesController2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.BotSquare.db.BotSquareCategory
import org.welnovel.ui.BotSquare.db.BotSquareData

/**
 * The bot square of an account: the bots by category, as the server lists them (code 166). The
 * bots' users are stored in the messages controller so that rows can show them.
 */
class BotSquareManager private constructor(private val account: Int) {

    private var categories: List<BotSquareCategory>? = null
    private val observers = ArrayList<(List<BotSquareCategory>) -> Unit>()

    /** Asks the server for the square; the callback and the observers get it. */
    fun subscribe(callback: (List<BotSquareCategory>) -> Unit) {
        val controller = MessagesController2.getInstance(account)
        controller.sendApiCall(API_BOT_SQUARE, null) { args ->
            val reply = args[0] as? TLRPC.CaptchaParams ?: return@sendApiCall
            val list = ArrayList<BotSquareCategory>()
            for (c in JsonParser.parseString(reply.data).asJsonObject.getAsJsonArray("categories")) {
                val category = c.asJsonObject
                val name = category.get("name").asString
                val bots = ArrayList<BotSquareData>()
                for (b in category.getAsJsonArray("bots")) {
                    val bot = b.asJsonObject
                    val user = TLRPC.User()
                    user.id = bot.get("id").asInt
                    user.bot = true
                    user.first_name = bot.get("first_name").asString
                    user.username = bot.get("username")?.takeIf { !it.isJsonNull }?.asString
                    if (controller.getUser(user.id) == null) {
                        controller.putUser(user, false)
                    }
                    bots.add(BotSquareData(user.id, name, bot.get("slogan").asString, bots.isEmpty()))
                }
                list.add(BotSquareCategory(name, bots))
            }
            categories = list
            callback(list)
            for (observer in ArrayList(observers)) {
                observer(list)
            }
        }
    }

    /** Gets each square the manager receives from now on, the last one at once (or loads it). */
    fun observe(observer: (List<BotSquareCategory>) -> Unit) {
        observers.add(observer)
        val known = categories
        if (known != null) {
            observer(known)
        } else {
            subscribe { }
        }
    }

    /** The bot of the last square with this user id, or null (not listed, or no square loaded yet). */
    fun getBotData(uid: Int): BotSquareData? = categories?.flatMap { it.bots }?.firstOrNull { it.uid == uid }

    companion object {
        const val API_BOT_SQUARE = 166L

        /** The managers of the accounts, as the bot profile reaches them. */
        @JvmField
        val instance = this

        /** The account's manager (its store of the square's bots). */
        fun getDao(classGuid: Int, account: Int): BotSquareManager = getInstance(account, classGuid)
        private val instances = HashMap<Int, BotSquareManager>()

        @JvmStatic
        fun getInstance(account: Int, classGuid: Int): BotSquareManager {
            synchronized(instances) {
                return instances.getOrPut(account) { BotSquareManager(account) }
            }
        }
    }
}
