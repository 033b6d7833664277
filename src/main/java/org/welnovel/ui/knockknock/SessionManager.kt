/*
 * The flags here form a small state machine: knock sets matching, and a matched reply swaps it for
 * inSafeHouse. A code-3 message then sets chatEnded, and stopMatch or resetMatch clears the flags.
 * Each knock or receive reply goes through onState, which opens the chat, hands each message to
 * received and schedules the next poll while waiting or chatting. Server replies reach their
 * callbacks on the UI thread through request, and results go out on the current account's
 * NotificationCenter. Received files are fetched once per file id and remembered by their cache
 * path.
 */
package org.welnovel.ui.knockknock

import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import knockmessage_proto.Knockmessage
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.knockknock.adapter.KnockChatAdapter
import java.io.File
import java.util.UUID

/**
 * The knock-knock session of the selected account: connects, waits at the door until the server
 * matches the user with another waiting user, then carries the chat (text, media, the friend
 * request) and polls the server for what the partner sends. Events go out as the knock*
 * notifications that KnockKnockFragment observes.
 */
class SessionManager private constructor() {

    /**
     * Starts as the account selected when the singleton is built; init changes it for all later
     * requests and notifications but resets none of the flags.
     */
    private var account = UserConfig.selectedAccount
    private var connected = false
    private var connectionError = false
    private var matching = false
    private var inSafeHouse = false
    // the partner ended the chat: the page still shows it (inSafeHouse) until the user leaves, but nothing is polled or sent
    private var chatEnded = false
    private var friend = false
    /**
     * The time the current knock began; onState measures the 60-second wait from it.
     */
    private var matchStarted = 0L
    /**
     * File ids whose download is in flight, so a second downloadMedia for the same id returns
     * without a request.
     */
    private val downloading = HashSet<String>()
    private val downloaded = HashMap<String, String>()
    /**
     * A single Runnable instance, so removeCallbacks can cancel the queued poll that postDelayed
     * scheduled.
     */
    private val poll = Runnable { poll() }

    fun init(account: Int) {
        this.account = account
    }

    /**
     * The args travel as JSON text in a TgRequest with the code as header, and the reply is read
     * from the data of a CaptchaParams response. A reply without that data fails with EMPTY_REPLY,
     * otherwise onError gets the server error's text.
     */
    private fun request(code: Long, args: JsonObject, onReply: (JsonObject) -> Unit, onError: (String) -> Unit) {
        val req = TLRPC2.TgRequest()
        req.header = code
        req.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
        ConnectionsManager.getInstance(account).sendRequest(req, RequestDelegate { response, error ->
            val json = (response as? TLRPC.CaptchaParams)?.data
            AndroidUtilities.runOnUIThread {
                if (error != null || json == null) {
                    onError(error?.text ?: "EMPTY_REPLY")
                } else {
                    onReply(JsonParser.parseString(json).asJsonObject)
                }
            }
        })
    }

    private fun post(id: Int, vararg args: Any?) {
        NotificationCenter.getInstance(account).postNotificationName(id, *args)
    }

    /** Connects to the knock service (asks it for the user's state); [force] reconnects when connected. */
    fun connect(force: Boolean = false, onConnected: (() -> Unit)? = null) {
        // When already connected, only the callback runs: no request and no notifications.
        if (connected && !force) {
            onConnected?.invoke()
            return
        }
        post(NotificationCenter.knockConnecting)
        request(API_RECEIVE, JsonObject(), {
            connected = true
            connectionError = false
            post(NotificationCenter.knockLoadingFinished)
            onConnected?.invoke()
        }, {
            connectionError = true
            post(NotificationCenter.knockLoadingFinished)
        })
    }

    fun disconnect() {
        stopMatch()
        connected = false
    }

    fun hasConnectionError() = connectionError

    fun needsReconnect() = !connected

    fun isMatching() = matching

    fun isInSafeHouse() = inSafeHouse

    fun isFriend() = friend

    /** Knocks: waits at the door until the server matches; [onMatched] runs on the match, [onError] when the knock fails. */
    fun knock(onMatched: () -> Unit, onError: () -> Unit) {
        // Set before the request so onState accepts the match.
        matching = true
        matchStarted = System.currentTimeMillis()
        // A failed knock also marks a connection error, which hasConnectionError then reports.
        request(API_KNOCK, JsonObject(), { onState(it, onMatched) }, {
            matching = false
            connectionError = true
            onError()
        })
    }

    /** Knocks again after a chat (re-match). */
    fun startMatch() {
        resetMatch()
        // Success needs no callback here because onState posts knockMatched; a failed knock is
        // reported as a timeout.
        knock({}, { post(NotificationCenter.knockMatchTimeout) })
    }

    /** Stops waiting and leaves the chat on the server. */
    fun stopMatch() {
        // The queued poll is cancelled first so it cannot knock again after leaving; leave is only
        // sent while waiting or chatting, and its outcome is ignored.
        ApplicationLoader.applicationHandler.removeCallbacks(poll)
        if (matching || inSafeHouse) {
            request(API_LEAVE, JsonObject(), {}, {})
        }
        matching = false
        inSafeHouse = false
    }

    /**
     * Local only: no leave request, and unlike stopMatch it also clears chatEnded and friend.
     */
    fun resetMatch() {
        ApplicationLoader.applicationHandler.removeCallbacks(poll)
        matching = false
        inSafeHouse = false
        chatEnded = false
        friend = false
    }

    private fun onState(state: JsonObject, onMatched: (() -> Unit)?) {
        // The reply is expected to carry both friend and matched; friend is overwritten on every
        // reply.
        friend = state.get("friend").asBoolean
        // A match only counts while still waiting, so a reply that arrives after stopMatch does
        // not reopen the chat.
        if (state.get("matched").asBoolean && matching) {
            matching = false
            inSafeHouse = true
            chatEnded = false
            post(NotificationCenter.knockMatched)
            onMatched?.invoke()
        }
        state.getAsJsonArray("messages")?.forEach { received(it.asJsonObject) }
        // Cancelling before rescheduling keeps at most one poll queued. Example: a reply still
        // unmatched at 60,400 ms after the knock stops and posts the timeout, while one at 59,900
        // ms polls again a second later.
        ApplicationLoader.applicationHandler.removeCallbacks(poll)
        if (matching && System.currentTimeMillis() - matchStarted > MATCH_TIMEOUT) {
            stopMatch()
            post(NotificationCenter.knockMatchTimeout)
        } else if (matching || inSafeHouse && !chatEnded) {
            ApplicationLoader.applicationHandler.postDelayed(poll, POLL_INTERVAL)
        }
    }

    private fun poll() {
        // Waiting polls with the knock code and chatting with the receive code. A failed poll
        // retries after the same interval without reaching onState, so the timeout is not checked
        // during failures.
        request(if (matching) API_KNOCK else API_RECEIVE, JsonObject(), { onState(it, null) }, {
            ApplicationLoader.applicationHandler.postDelayed(poll, POLL_INTERVAL)
        })
    }

    private fun received(m: JsonObject) {
        // Missing optional fields default to 0 or empty; type 12 marks the partner as friend, and
        // code 3 ends the chat.
        val code = m.get("code").asInt
        val type = m.get("type")?.asInt ?: 0
        val media = Knockmessage.MediaInfo.newBuilder()
            .setFid(m.get("fid")?.asString ?: "")
            .setWidth(m.get("width")?.asInt ?: 0)
            .setHeight(m.get("height")?.asInt ?: 0)
            .build()
        val msg = Knockmessage.MessageRecvRes.newBuilder().setCode(code).setType(type)
            .setText(m.get("text")?.asString ?: "").setMediaInfo(media).build()
        if (type == 12) {
            friend = true
        }
        // Posted before the end handling, so the page shows the last message before
        // knockChatEnded.
        post(NotificationCenter.knockMessageReceived, msg)
        if (code == 3) {
            chatEnded = true
            ApplicationLoader.applicationHandler.removeCallbacks(poll)
            post(NotificationCenter.knockChatEnded)
        }
    }

    private fun send(type: Int, text: String, path: String, args: JsonObject) {
        // Outside a running chat the message is dropped without a notification.
        if (!inSafeHouse || chatEnded) {
            return
        }
        // This random id ties the local bubble to a later knockMessageFailed for it.
        val id = UUID.randomUUID().toString()
        args.addProperty("type", type)
        args.addProperty("text", text)
        val msg = Knockmessage.MessageRecvRes.newBuilder().setType(type).setText(text)
            .setMediaInfo(Knockmessage.MediaInfo.newBuilder()
                .setWidth(args.get("width")?.asInt ?: 0).setHeight(args.get("height")?.asInt ?: 0).build())
            .build()
        // The sender's bubble appears at once; only a failure is reported back, by id.
        post(NotificationCenter.knockMessageSent, KnockChatAdapter.MessageWrapper(id, true, msg, path))
        request(API_SEND, args, {}, { post(NotificationCenter.knockMessageFailed, id) })
    }

    fun sendText(text: String) {
        send(0, text, "", JsonObject())
    }

    /** Sends an image file: its bytes and size go to the server, which hands the partner a file id. */
    fun sendMedia(path: String) {
        val file = File(path)
        if (!file.isFile) {
            return
        }
        // inJustDecodeBounds reads only the image size. The whole file is read into memory and
        // sent as Base64, with its path as the type-1 message text.
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        val args = JsonObject()
        args.addProperty("data", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
        args.addProperty("width", opts.outWidth)
        args.addProperty("height", opts.outHeight)
        send(1, path, path, args)
    }

    /** Sends the user's own card (id, phone, avatar file hash) to the partner once recorded. */
    fun sendData(phone: String, avatarHash: ByteArray, id: Int) {
        // The card's text joins id and phone with a colon, so id 42 and phone 555 give "42:555".
        // It is sent without the chat check, without a bubble, and its outcome is ignored.
        val args = JsonObject()
        args.addProperty("avatar", Base64.encodeToString(avatarHash, Base64.NO_WRAP))
        request(API_SEND, args.also {
            it.addProperty("type", CARD)
            it.addProperty("text", "$id:$phone")
        }, {}, {})
    }

    /** Asks the partner to become friends, or accepts his request when he asked first. */
    fun addFriend() {
        // A friend value of false means only this side has asked, so a type-11 bubble shows the
        // pending request; a failure posts knockChatInvalid.
        request(API_FRIEND, JsonObject(), {
            friend = it.get("friend").asBoolean
            if (!friend) {
                val msg = Knockmessage.MessageRecvRes.newBuilder().setType(11).build()
                post(NotificationCenter.knockMessageSent, KnockChatAdapter.MessageWrapper(UUID.randomUUID().toString(), true, msg))
            }
        }, { post(NotificationCenter.knockChatInvalid) })
    }

    fun approveFriend() {
        // Approving sends the same friend request.
        addFriend()
    }

    fun loadFaq(onLoaded: (List<String>) -> Unit, onError: () -> Unit) {
        request(API_FAQ, JsonObject(), { res -> onLoaded(res.getAsJsonArray("faq").map { it.asString }) }, { onError() })
    }

    fun isDownloading(fid: String) = downloading.contains(fid)

    fun getDownloadedPath(fid: String?, mediaInfo: Knockmessage.MediaInfo): String {
        // Looks up by fid when given, else by the media info's fid; an empty string means not
        // downloaded.
        return downloaded[fid ?: mediaInfo.fid] ?: ""
    }

    /** Fetches a received file from the server into the cache; [onDone] gets its path. */
    fun downloadMedia(fid: String, mediaInfo: Knockmessage.MediaInfo, onDone: (String) -> Unit, onFailed: (() -> Unit)? = null) {
        downloaded[fid]?.let {
            onDone(it)
            return
        }
        // add returns false while the same id is in flight; that caller's callbacks then never
        // run.
        if (!downloading.add(fid)) {
            return
        }
        val args = JsonObject()
        args.addProperty("fid", fid)
        request(API_MEDIA, args, {
            downloading.remove(fid)
            // The file is named knock_ plus the file id in the app's cache directory, and its path
            // is remembered for later calls.
            val file = File(ApplicationLoader.applicationContext.cacheDir, "knock_$fid")
            file.writeBytes(Base64.decode(it.get("data").asString, Base64.NO_WRAP))
            downloaded[fid] = file.absolutePath
            onDone(file.absolutePath)
        }, {
            downloading.remove(fid)
            onFailed?.invoke()
        })
    }

    companion object {
        // the server's codes (KnockHandlers)
        private const val API_KNOCK = 0x4B0L
        private const val API_LEAVE = 0x4B1L
        private const val API_SEND = 0x4B2L
        private const val API_RECEIVE = 0x4B3L
        private const val API_FRIEND = 0x4B4L
        private const val API_MEDIA = 0x4B5L
        private const val API_FAQ = 0x4B6L
        private const val CARD = 13
        private const val POLL_INTERVAL = 1000L
        private const val MATCH_TIMEOUT = 60_000L

        /**
         * One eagerly created instance holds the session state for whichever account init last
         * set.
         */
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
