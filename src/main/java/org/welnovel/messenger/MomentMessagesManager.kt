package org.welnovel.messenger

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import srv.comment.CommentProto

/**
 * The moment messages of an account (comments and votes others left on its moments, and replies
 * to it), through the moments service's generic requests (codes [API_MESSAGES] ..., arguments and
 * replies as JSON): the full list page by page, the unread list, marking them read and clearing
 * the list. The senders are made known to the account before a list is handed over, so the
 * screen can show their names and pictures. The callbacks run on the UI thread; the requests
 * still running when the message screen closes are dropped ([onMessageListClosed]).
 */
class MomentMessagesManager private constructor(num: Int) : BaseController(num) {

    private val gson = Gson()
    private val running = HashSet<Int>()

    private fun ui(r: () -> Unit) {
        AndroidUtilities.runOnUIThread { r() }
    }

    /** Sends one call; [done] gets the reply's JSON or the error, off the UI thread. */
    private fun call(code: Long, args: JsonObject, done: (JsonObject?, Exception?) -> Unit) {
        val req = TLRPC2.TgRequest()
        req.header = code
        req.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
        var token = 0
        // The reply may come before sendRequest returns: it waits for the token to be noted first.
        synchronized(running) {
            token = ConnectionsManager.getInstance(currentAccount).sendRequest(req) { response: TLObject?, error: TLRPC.RpcError? ->
                synchronized(running) { running.remove(token) }
                if (response is TLRPC.CaptchaParams && error == null) {
                    val json = try {
                        JsonParser.parseString(response.data ?: "{}").asJsonObject
                    } catch (e: Exception) {
                        null
                    }
                    if (json != null) done(json, null) else done(null, Exception("REPLY_INVALID"))
                } else {
                    done(null, Exception(error?.text ?: "NO_REPLY"))
                }
            }
            running.add(token)
        }
    }

    private fun messagesOf(json: JsonObject): List<CommentProto.MsgInfo> {
        val out = ArrayList<CommentProto.MsgInfo>()
        val array = if (json.has("messages") && json.get("messages").isJsonArray) json.getAsJsonArray("messages") else return out
        for (e in array) {
            if (e.isJsonObject) out.add(gson.fromJson(e, CommentProto.MsgInfo::class.java))
        }
        return out
    }

    /** Asks the server for the senders this account does not know yet, then runs [then] on the UI thread. */
    private fun loadSenders(messages: List<CommentProto.MsgInfo>, then: () -> Unit) {
        val unknown = messages.map { it.fromUid }.distinct().filter { it != 0 && messagesController.getUser(it) == null }
        if (unknown.isEmpty()) {
            ui(then)
            return
        }
        val req = TLRPC.TL_users_getUsers()
        for (id in unknown) {
            val input = TLRPC.TL_inputUser()
            input.user_id = id
            req.id.add(input)
        }
        ConnectionsManager.getInstance(currentAccount).sendRequest(req) { response: TLObject?, _: TLRPC.RpcError? ->
            val users = ArrayList<TLRPC.User>()
            (response as? TLRPC.Vector)?.objects?.forEach { if (it is TLRPC.User) users.add(it) }
            ui {
                messagesController.putUsers(users, false)
                then()
            }
        }
    }

    /**
     * The page of messages older than the message [offset] (0: the newest page). [success] gets
     * the page, whether it is the last one, and the cursor for the next page.
     */
    fun loadMomentMessages(offset: Long, success: (List<CommentProto.MsgInfo>, Boolean, Long) -> Unit, error: (Throwable) -> Unit) {
        val args = JsonObject()
        args.addProperty("offset", offset)
        args.addProperty("limit", PAGE_SIZE)
        call(API_MESSAGES, args) { json, e ->
            if (json == null) {
                ui { error(e ?: Exception("NO_REPLY")) }
                return@call
            }
            val page = messagesOf(json)
            val last = if (json.has("lastmid")) json.get("lastmid").asLong else offset
            loadSenders(page) { success(page, page.size < PAGE_SIZE, last) }
        }
    }

    /** The messages this account has not read yet, in one list. */
    fun loadUnreadMomentMessages(success: (List<CommentProto.MsgInfo>) -> Unit, error: (Throwable) -> Unit) {
        val args = JsonObject()
        args.addProperty("unread", true)
        call(API_MESSAGES, args) { json, e ->
            if (json == null) {
                ui { error(e ?: Exception("NO_REPLY")) }
                return@call
            }
            val list = messagesOf(json)
            loadSenders(list) { success(list) }
        }
    }

    /** Marks every message read on the server. */
    fun markMomentMessagesRead() {
        call(API_MESSAGES_READ, JsonObject()) { json, e ->
            if (json == null) {
                FileLog.d("markMomentMessagesRead err " + e?.message)
            }
        }
    }

    /** Clears the message list on the server. */
    fun clearMomentMessages(success: () -> Unit, error: (Throwable) -> Unit) {
        call(API_MESSAGES_CLEAR, JsonObject()) { json, e ->
            ui { if (json != null) success() else error(e ?: Exception("NO_REPLY")) }
        }
    }

    /** The message screen has closed: the requests it started and that are still running are dropped. */
    fun onMessageListClosed() {
        val tokens = synchronized(running) {
            val copy = ArrayList(running)
            running.clear()
            copy
        }
        for (token in tokens) {
            ConnectionsManager.getInstance(currentAccount).cancelRequest(token, true)
        }
    }

    companion object {
        const val PAGE_SIZE = 20

        const val API_MESSAGES = 531L
        const val API_MESSAGES_READ = 532L
        const val API_MESSAGES_CLEAR = 533L

        private val instances = arrayOfNulls<MomentMessagesManager>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        fun getInstance(num: Int): MomentMessagesManager {
            synchronized(instances) {
                var c = instances[num]
                if (c == null) {
                    c = MomentMessagesManager(num)
                    instances[num] = c
                }
                return c
            }
        }
    }
}
