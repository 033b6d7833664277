package org.welnovel.messenger

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.moment.db.dbmodel.AlbumInfo
import org.welnovel.ui.moment.db.dbmodel.CommentDM
import org.welnovel.ui.moment.db.dbmodel.CoordinateDM
import org.welnovel.ui.moment.db.dbmodel.MomentDM
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM
import org.welnovel.ui.moment.db.dbmodel.SettingDM
import srv.contact.ContactService
import srv.operating.OperatingProto
import srv.schema.MomentProto
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.UUID

/**
 * The moments of an account, through the moments service (generic requests, codes [API_SEND] ...,
 * arguments and replies as JSON): posting moments of each kind (their media uploaded first),
 * loading the feed page by page into a cache the screens read back, comments and votes (shown at
 * once as pending, then replaced by the server's copy, matched by task id), the privacy settings,
 * albums, the cover picture and the media files (downloaded once into the media folders).
 *
 * The success and error callbacks run on the UI thread.
 */
class MomentsProtoController private constructor(num: Int) : BaseController(num) {

    /** The albums (pictures of a user's moments) the server returned. */
    interface AlbumsCallback {
        fun onAlbumsLoaded(albumImages: List<AlbumInfo>)
    }

    /**
     * A failed request. Implement either form: the error as a throwable, or its code and text
     * (the throwable form hands the code and text of a server error to the other).
     */
    interface ErrorCallback {
        fun onError(throwable: Throwable) {
            val e = throwable as? MomentsException
            onError(e?.code ?: -1, throwable.message ?: "")
        }

        fun onError(errorCode: Int, errorMsg: String) {
        }
    }

    /** An error callback for method references and lambdas (one method, the throwable). */
    fun interface ThrowableCallback {
        fun onError(throwable: Throwable)
    }

    /** The moments privacy settings of a user. */
    fun interface SettingCallback {
        fun onSettingLoaded(setting: SettingDM)
    }

    /** A file on this device (its path), once downloaded. */
    interface FileCallback {
        fun onFileDownloaded(path: String)
    }

    /** A refusal of the server (its code and text), or a local failure (code -1). */
    class MomentsException(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val cache: MutableList<MomentDM> = Collections.synchronizedList(ArrayList())
    private val settings = HashMap<Int, SettingDM>()
    private var unreadCount = 0

    // ---------------------------------------------------------------- requests

    private fun ui(r: () -> Unit) {
        AndroidUtilities.runOnUIThread { r() }
    }

    private fun errorOf(error: TLRPC.RpcError?): MomentsException =
            MomentsException(error?.code ?: -1, error?.text ?: "NO_REPLY")

    /** Sends one call of the moments service; [done] gets the reply's JSON or the error, off the UI thread. */
    private fun call(code: Long, args: JsonObject, done: (JsonObject?, MomentsException?) -> Unit) {
        val req = TLRPC2.TgRequest()
        req.header = code
        req.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
        ConnectionsManager.getInstance(currentAccount).sendRequest(req) { response: TLObject?, error: TLRPC.RpcError? ->
            if (response is TLRPC.CaptchaParams && error == null) {
                val json = try {
                    JsonParser.parseString(response.data ?: "{}").asJsonObject
                } catch (e: Exception) {
                    null
                }
                if (json != null) done(json, null) else done(null, MomentsException(-1, "REPLY_INVALID"))
            } else {
                done(null, errorOf(error))
            }
        }
    }

    private fun me(): Int = userConfig.getClientUserId()

    private fun newTaskId(): String = UUID.randomUUID().toString()

    // ---------------------------------------------------------------- models

    private fun toMoment(json: JsonObject): MomentDM {
        val m = gson.fromJson(json, MomentDM::class.java)
        m.setPublish(true)
        if (m.files == null) m.files = ArrayList()
        if (m.comments == null) m.comments = ArrayList()
        return m
    }

    private fun toComment(json: JsonObject): CommentDM {
        val c = gson.fromJson(json, CommentDM::class.java)
        c.setPublish(true)
        return c
    }

    private fun toSetting(json: JsonObject): SettingDM {
        val s = SettingDM()
        s.notView = if (json.has("notView")) json.get("notView").asString else ""
        s.invisible = if (json.has("invisible")) json.get("invisible").asString else ""
        s.visibleRange = if (json.has("visibleRange")) json.get("visibleRange").asInt else 0
        s.strangerView = if (json.has("strangerView")) json.get("strangerView").asInt else 0
        return s
    }

    private fun fileJson(f: MomentFileDM): JsonObject = gson.toJsonTree(f).asJsonObject

    // ---------------------------------------------------------------- posting moments

    /** The moment as shown while it is being posted: the request's content, this user, pending. */
    private fun pendingMoment(builder: MomentProto.SendMomentRequest.Builder): MomentDM {
        val m = MomentDM()
        m.uid = me()
        m.text = builder.content
        m.textTp = builder.type
        m.privacy = builder.privacy
        m.state = builder.privacy
        m.stateList = builder.userList
        m.postTime = if (builder.timestamp != 0) builder.timestamp else connectionsManager.currentTime
        m.taskId = newTaskId()
        m.setPublish(false)
        builder.location?.let {
            m.coordinate = CoordinateDM(it.name, it.address, it.latitude.toDouble(), it.longitude.toDouble())
        }
        builder.game?.let {
            m.gameUrl = it.url
            m.gameIcon = it.icon
        }
        return m
    }

    private fun momentArgs(m: MomentDM): JsonObject {
        val args = JsonObject()
        args.addProperty("text", m.text)
        args.addProperty("textTp", m.textTp)
        args.addProperty("flags", m.flags)
        args.addProperty("privacy", m.privacy)
        args.addProperty("stateList", m.stateList)
        args.addProperty("taskId", m.taskId)
        val files = JsonArray()
        for (f in m.files) files.add(fileJson(f))
        args.add("files", files)
        if (m.coordinate.lat != 0.0 || m.coordinate.lng != 0.0 || !TextUtils.isEmpty(m.coordinate.name)) {
            args.add("coordinate", gson.toJsonTree(m.coordinate))
        }
        args.addProperty("url", m.url)
        args.addProperty("urlContent", m.urlContent)
        args.addProperty("urlFileKey", m.urlFileKey)
        args.addProperty("urlFileName", m.urlFileName)
        args.addProperty("gameUrl", m.gameUrl)
        args.addProperty("gameContent", m.gameContent)
        args.addProperty("gameIcon", m.gameIcon)
        return args
    }

    /**
     * Posts [pending] (its files already uploaded): listeners get it at once as momentPublished
     * (0, moment) and the server's copy as momentPublished (1, moment), which [success] gets too;
     * a refusal hands the pending moment to [failure] and the error to [error].
     */
    private fun publish(pending: MomentDM, success: (MomentDM) -> Unit, failure: (MomentDM) -> Unit,
                        error: (Exception) -> Unit, retry: Boolean) {
        if (!retry) {
            ui { notificationCenter.postNotificationName(NotificationCenter.momentPublished, 0, pending) }
        }
        call(API_SEND, momentArgs(pending)) { json, e ->
            if (json != null) {
                val moment = toMoment(json)
                moment.taskId = pending.taskId
                synchronized(cache) {
                    cache.removeAll { it.taskId == pending.taskId }
                    cache.add(0, moment)
                }
                ui {
                    notificationCenter.postNotificationName(NotificationCenter.momentPublished, 1, moment)
                    success(moment)
                }
            } else {
                ui {
                    failure(pending)
                    error(e!!)
                }
            }
        }
    }

    /** Uploads each file in turn (its key set from the server's reply), then runs [then]. */
    private fun uploadAll(files: List<Pair<File, MomentFileDM>>, then: () -> Unit, failed: (Exception) -> Unit) {
        if (files.isEmpty()) {
            then()
            return
        }
        val (file, dm) = files[0]
        uploadData(file) { key, e ->
            if (key == null) {
                failed(e!!)
            } else {
                dm.fileKey = key
                uploadAll(files.subList(1, files.size), then, failed)
            }
        }
    }

    /** Sends a file's bytes to the moments service; [done] gets its key. */
    private fun uploadData(file: File, done: (String?, Exception?) -> Unit) {
        Utilities.globalQueue.postRunnable {
            val bytes = try {
                file.readBytes()
            } catch (e: Exception) {
                done(null, e)
                return@postRunnable
            }
            val args = JsonObject()
            args.addProperty("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
            args.addProperty("name", file.name)
            call(API_FILE_UPLOAD, args) { json, e ->
                if (json != null) done(json.get("fileKey").asString, null) else done(null, e)
            }
        }
    }

    private fun mediaFile(file: File, type: Int): MomentFileDM {
        val dm = MomentFileDM()
        dm.fileName = file.absolutePath
        dm.type = type
        if (type == MomentFileDM.TYPE_PHOTO) {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, opts)
            dm.width = opts.outWidth
            dm.height = opts.outHeight
        }
        return dm
    }

    private fun postWithFiles(pending: MomentDM, files: List<Pair<File, MomentFileDM>>, success: (MomentDM) -> Unit,
                              failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean) {
        pending.files = files.map { it.second }.toMutableList()
        uploadAll(files, { publish(pending, success, failure, error, retry) }) { e ->
            ui {
                failure(pending)
                error(e)
            }
        }
    }

    fun sendTextMoment(builder: MomentProto.SendMomentRequest.Builder, success: (MomentDM) -> Unit,
                       failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean) {
        publish(pendingMoment(builder), success, failure, error, retry)
    }

    /** Posts pictures ([files]: File objects or paths). */
    fun sendImageMoment(builder: MomentProto.SendMomentRequest.Builder, files: List<*>, success: (MomentDM) -> Unit,
                        failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean) {
        val list = files.mapNotNull {
            when (it) {
                is File -> it
                is String -> File(it)
                else -> null
            }
        }.map { it to mediaFile(it, MomentFileDM.TYPE_PHOTO) }
        postWithFiles(pendingMoment(builder), list, success, failure, error, retry)
    }

    fun sendVideoMoment(builder: MomentProto.SendMomentRequest.Builder, file: File, success: (MomentDM) -> Unit,
                        failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean) {
        val dm = mediaFile(file, MomentFileDM.TYPE_VIDEO)
        val files = ArrayList<Pair<File, MomentFileDM>>()
        files.add(file to dm)
        // The cover: the video's first frame, uploaded beside it.
        val thumb = videoThumbnail(file)
        val coverDm = MomentFileDM()
        if (thumb != null) {
            files.add(thumb to coverDm)
        }
        val pending = pendingMoment(builder)
        pending.files = mutableListOf(dm)
        uploadAll(files, {
            dm.thumbnailFileKey = coverDm.fileKey
            publish(pending, success, failure, error, retry)
        }) { e ->
            ui {
                failure(pending)
                error(e)
            }
        }
    }

    /** Posts a voice clip; [waveform] (Base64) and [duration] (ms) go with its file. */
    fun sendAudioMoment(builder: MomentProto.SendMomentRequest.Builder, audio: File, success: (MomentDM) -> Unit,
                        failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean,
                        waveform: String, duration: Int) {
        val dm = mediaFile(audio, MomentFileDM.TYPE_AUDIO)
        dm.videoDuration = duration.toString()
        dm.thumbnailFileKey = waveform
        postWithFiles(pendingMoment(builder), listOf(audio to dm), success, failure, error, retry)
    }

    /** Shares a link: its address, description, title and the key and name of its preview picture. */
    fun sendUrlMoment(builder: MomentProto.SendMomentRequest.Builder, url: String?, description: String?,
                      fileKey: String?, fileName: String?, title: String?, success: (MomentDM) -> Unit,
                      failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean) {
        val pending = pendingMoment(builder)
        pending.url = url
        pending.urlContent = if (TextUtils.isEmpty(title)) description else title
        pending.urlFileKey = fileKey
        pending.urlFileName = fileName
        publish(pending, success, failure, error, retry)
    }

    fun sendGameMoment(builder: MomentProto.SendMomentRequest.Builder, success: (MomentDM) -> Unit,
                       failure: (MomentDM) -> Unit, error: (Exception) -> Unit, retry: Boolean) {
        val pending = pendingMoment(builder)
        pending.gameContent = builder.content
        publish(pending, success, failure, error, retry)
    }

    /**
     * Shares to moments, visible to all, the game a page described ([game]: its title, link and icon); the moment
     * shows the title and opens the link. A failure is told on [fragment].
     */
    fun shareGame(game: JsonObject, fragment: org.welnovel.ui.ActionBar.BaseFragment) {
        fun field(name: String): String =
                if (game.has(name) && game.get(name).isJsonPrimitive) game.get(name).asString else ""
        val link = field("link")
        val builder = MomentProto.SendMomentRequest.newBuilder()
        builder.setContent(field("title"))
        builder.setType(7)
        builder.setPrivacy("1")
        builder.setTimestamp(connectionsManager.currentTime)
        builder.setGame(MomentProto.GameInfo.newBuilder().setGameId(link).setIcon(field("icon")).setUrl(link).build())
        sendGameMoment(builder, { }, { }, { e -> ui { fragment.showToast(e.message) } }, false)
    }

    /** Deletes one's own moment [mid]. */
    fun sendOperatingRequest(mid: Long, success: () -> Unit, error: () -> Unit) {
        val args = JsonObject()
        args.addProperty("mid", mid)
        call(API_DELETE, args) { json, _ ->
            if (json != null) {
                synchronized(cache) { cache.removeAll { it.mid == mid } }
                ui { success() }
            } else {
                ui { error() }
            }
        }
    }

    // ---------------------------------------------------------------- the feed

    /** The cached feed: the first [page] pages (of [PAGE_SIZE]), newest first. */
    fun queryMoments(page: Int): List<MomentDM> {
        synchronized(cache) {
            val list = ArrayList(cache)
            sortMoments(list)
            val count = Math.min(list.size, Math.max(page, 0) * PAGE_SIZE)
            return ArrayList(list.subList(0, count))
        }
    }

    fun resetMoments() {
        cache.clear()
    }

    /** Newest first: by post time, then by id (pending moments, without an id yet, first among equals). */
    fun sortMoments(moments: MutableList<MomentDM>) {
        Collections.sort(moments) { a, b ->
            when {
                a.postTime != b.postTime -> b.postTime.compareTo(a.postTime)
                a.mid == 0L && b.mid != 0L -> -1
                b.mid == 0L && a.mid != 0L -> 1
                else -> b.mid.compareTo(a.mid)
            }
        }
    }

    /**
     * A page of the feed: the newest ([refresh], which replaces the cache) or the moments older
     * than [lastMid] (appended to it).
     */
    fun loadMomentsPage(refresh: Boolean, lastMid: Long, lastUid: Int, success: (List<MomentDM>) -> Unit,
                        error: (Exception) -> Unit) {
        val args = JsonObject()
        args.addProperty("lastMid", if (refresh) 0L else lastMid)
        args.addProperty("lastUid", if (refresh) 0 else lastUid)
        args.addProperty("limit", PAGE_SIZE)
        call(API_LIST, args) { json, e ->
            if (json == null) {
                ui { error(e!!) }
                return@call
            }
            val list = ArrayList<MomentDM>()
            for (item in json.getAsJsonArray("moments")) {
                list.add(toMoment(item.asJsonObject))
            }
            synchronized(cache) {
                if (refresh) {
                    // Moments still being posted stay.
                    cache.retainAll { !it.isPublish }
                    unreadCount = 0
                }
                cache.removeAll { m -> list.any { it.mid == m.mid } }
                cache.addAll(list)
            }
            // The screens show only moments of users known here: unknown authors are fetched first.
            loadAuthors(list) {
                ui {
                    if (refresh) {
                        notificationCenter.postNotificationName(NotificationCenter.momentUnreadCountChanged, 0, 0)
                    }
                    success(list)
                }
            }
        }
    }

    /** Gets the authors of [moments] that are not known here from the server, then runs [then]. */
    private fun loadAuthors(moments: List<MomentDM>, then: () -> Unit) {
        val unknown = moments.map { it.uid }.distinct().filter { it != 0 && messagesController.getUser(it) == null }
        if (unknown.isEmpty()) {
            then()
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

    /** The moments of one user [uid] that this user may see, newest first, older than [lastMid]. */
    fun loadUserMoments(uid: Int, lastMid: Long, success: (List<MomentDM>) -> Unit, error: (Exception) -> Unit) {
        val args = JsonObject()
        args.addProperty("ownerId", uid)
        args.addProperty("lastMid", lastMid)
        args.addProperty("limit", PAGE_SIZE)
        call(API_LIST, args) { json, e ->
            if (json == null) {
                ui { error(e!!) }
            } else {
                val list = json.getAsJsonArray("moments").map { toMoment(it.asJsonObject) }
                ui { success(list) }
            }
        }
    }

    /**
     * The one moment [mid] of user [uid], as the service shows it to this user (the page of [uid]'s
     * moments that starts at it); [error] when it is gone or hidden from this user.
     */
    fun loadMomentDetail(uid: Int, mid: Long, success: (MomentDM) -> Unit, error: (Throwable) -> Unit) {
        val args = JsonObject()
        args.addProperty("ownerId", uid)
        args.addProperty("lastMid", mid + 1)
        args.addProperty("limit", 1)
        call(API_LIST, args) { json, e ->
            if (json == null) {
                ui { error(e!!) }
                return@call
            }
            val moment = json.getAsJsonArray("moments").map { toMoment(it.asJsonObject) }.firstOrNull { it.mid == mid }
            if (moment == null) {
                ui { error(MomentsException(404, "MOMENT_NOT_FOUND")) }
                return@call
            }
            loadAuthors(listOf(moment)) { ui { success(moment) } }
        }
    }

    /**
     * The album's pages of [uid]'s moments: the newest ([refresh]) or those older than [lastMid];
     * [page] is the page the screen counts (sent along), and with [withAuthors] authors not known
     * here are fetched before [success] runs.
     */
    fun loadUserMoments(uid: Int, refresh: Boolean, withAuthors: Boolean, lastMid: Long, page: Int,
                        success: (@JvmSuppressWildcards List<MomentDM>) -> Unit, error: (Exception) -> Unit) {
        val args = JsonObject()
        args.addProperty("ownerId", uid)
        args.addProperty("lastMid", if (refresh) 0L else lastMid)
        args.addProperty("page", page)
        args.addProperty("limit", PAGE_SIZE)
        call(API_LIST, args) { json, e ->
            if (json == null) {
                ui { error(e!!) }
                return@call
            }
            val list = json.getAsJsonArray("moments").map { toMoment(it.asJsonObject) }
            if (withAuthors) {
                loadAuthors(list) { ui { success(list) } }
            } else {
                ui { success(list) }
            }
        }
    }

    /** Same as [loadSetting]: the moments settings of [uid]. */
    fun loadUserSetting(uid: Int, cached: SettingCallback?, fresh: SettingCallback?, error: ThrowableCallback?) {
        loadSetting(uid, cached, fresh, error)
    }

    /** Same as [loadCovers]: the cover picture of [uid]'s moments page. */
    fun queryCover(uid: Int, success: (File) -> Unit, error: (Throwable) -> Unit) {
        loadCovers(uid, success, error)
    }

    /** Same as [uploadCoverChange]: [file] becomes this user's cover picture. */
    fun uploadCover(file: File, success: () -> Unit, error: (Exception) -> Unit) {
        uploadCoverChange(file, success, error)
    }

    /** Deletes one's own moment [mid]; [error] gets the server's refusal. */
    fun deleteMoment(mid: Long, success: () -> Unit, error: (Exception) -> Unit) {
        val args = JsonObject()
        args.addProperty("mid", mid)
        call(API_DELETE, args) { json, e ->
            if (json != null) {
                synchronized(cache) { cache.removeAll { it.mid == mid } }
                ui { success() }
            } else {
                ui { error(e!!) }
            }
        }
    }

    /** The picture of [file] when it is on this device (a video's first frame), else null. */
    fun getMediaBitmap(file: MomentFileDM): Bitmap? {
        val local = file.fileIfExist ?: return null
        return try {
            decodeThumbnail(local, true)
        } catch (e: Exception) {
            FileLog.e(e)
            null
        }
    }

    /** Puts the like [comment] on its moment in [moments] (likes first). */
    fun addLike(moments: List<MomentDM>, comment: CommentDM) {
        updateCommentInList(moments, comment)
    }

    /** Puts the text [comment] on its moment in [moments]. */
    fun addComment(moments: List<MomentDM>, comment: CommentDM) {
        updateCommentInList(moments, comment)
    }

    /** Gets [moment] again from the server and takes its votes from that copy. */
    fun refreshLikes(moment: MomentDM) {
        refetchComments(moment) { it.commentType == CommentDM.TYPE_VOTE }
    }

    /** Gets [moment] again from the server and takes its text comments from that copy. */
    fun refreshComments(moment: MomentDM) {
        refetchComments(moment) { it.commentType == CommentDM.TYPE_TEXT }
    }

    private fun refetchComments(moment: MomentDM, kind: (CommentDM) -> Boolean) {
        val args = JsonObject()
        args.addProperty("ownerId", moment.uid)
        args.addProperty("lastMid", moment.mid + 1)
        args.addProperty("limit", 1)
        call(API_LIST, args) { json, _ ->
            val fresh = json?.getAsJsonArray("moments")?.map { toMoment(it.asJsonObject) }?.firstOrNull { it.mid == moment.mid }
                    ?: return@call
            ui {
                moment.comments.removeAll { kind(it) && it.isPublish }
                for (c in fresh.comments) {
                    if (kind(c)) updateComment(moment, c)
                }
            }
        }
    }

    /** Asks how many new moments of others the feed has; listeners get momentUnreadCountChanged. */
    fun loadNewMomentNotice(delegate: RequestDelegate?) {
        call(API_NOTICE, JsonObject()) { json, _ ->
            if (json != null) {
                unreadCount = json.get("count").asInt
            }
            ui {
                notificationCenter.postNotificationName(NotificationCenter.momentUnreadCountChanged, unreadCount, 0)
                delegate?.run(unreadCount)
            }
        }
    }

    fun getUnreadCount(): Int = unreadCount

    // ---------------------------------------------------------------- comments and votes

    private fun pendingComment(moment: MomentDM, type: Int, operation: Int, text: String, toUid: Int): CommentDM {
        val c = CommentDM()
        c.mid = moment.mid
        c.mUid = moment.uid
        c.uid = me()
        c.toUid = toUid
        c.commentType = type
        c.operation = operation
        c.content = text
        c.fromName = UserObject.getUserName(messagesController.getUser(me()))
        if (toUid != 0) {
            c.toName = UserObject.getUserName(messagesController.getUser(toUid))
        }
        c.postTime = connectionsManager.currentTime
        c.taskId = newTaskId()
        c.setPublish(false)
        return c
    }

    private fun sendComment(pending: CommentDM, local: (CommentDM) -> Unit, confirmed: (CommentDM) -> Unit,
                            error: (Exception) -> Unit, retry: Boolean) {
        if (!retry) {
            ui { local(pending) }
        }
        val args = JsonObject()
        args.addProperty("mid", pending.mid)
        args.addProperty("commentType", pending.commentType)
        args.addProperty("operation", pending.operation)
        args.addProperty("content", pending.content)
        args.addProperty("toUid", pending.toUid)
        args.addProperty("taskId", pending.taskId)
        call(API_COMMENT, args) { json, e ->
            if (json != null) {
                val comment = toComment(json)
                comment.taskId = pending.taskId
                ui {
                    synchronized(cache) {
                        cache.firstOrNull { it.mid == comment.mid }?.let { applyComment(it, comment) }
                    }
                    confirmed(comment)
                }
            } else {
                ui { error(e!!) }
            }
        }
    }

    /**
     * Votes on [moment]: [operation] 1 a like, 2 a dislike. [local] gets the vote at once (pending),
     * [confirmed] the server's copy.
     */
    fun publishComment(moment: MomentDM, operation: Int, local: (CommentDM) -> Unit, confirmed: (CommentDM) -> Unit,
                       error: (Exception) -> Unit, retry: Boolean) {
        sendComment(pendingComment(moment, CommentDM.TYPE_VOTE, operation, "", 0), local, confirmed, error, retry)
    }

    /** A text comment on [moment], a reply to [toUid] when not 0. */
    fun postComment(moment: MomentDM, text: String, toUid: Int, local: (CommentDM) -> Unit, confirmed: (CommentDM) -> Unit,
                    error: (Exception) -> Unit, retry: Boolean) {
        sendComment(pendingComment(moment, CommentDM.TYPE_TEXT, 0, text, toUid), local, confirmed, error, retry)
    }

    /**
     * Runs a comment task again or undoes one: [type] 1 likes again, 2 withdraws one's like, 3
     * withdraws one's dislike, any other removes the comment [aid].
     */
    fun retryTask(mid: Long, aid: Long, mUid: Int, type: Int, taskId: String?, success: () -> Unit,
                  error: (Exception) -> Unit) {
        if (type == 1) {
            val moment = MomentDM()
            moment.mid = mid
            moment.uid = mUid
            val pending = pendingComment(moment, CommentDM.TYPE_VOTE, CommentDM.OPERATION_UP, "", 0)
            if (!TextUtils.isEmpty(taskId)) pending.taskId = taskId
            sendComment(pending, {}, { ui { success() } }, error, true)
            return
        }
        val args = JsonObject()
        args.addProperty("mid", mid)
        args.addProperty("aid", aid)
        if (type == 2 || type == 3) {
            args.addProperty("commentType", CommentDM.TYPE_VOTE)
            args.addProperty("operation", if (type == 2) CommentDM.OPERATION_UP else CommentDM.OPERATION_DOWN)
        }
        call(API_COMMENT_DELETE, args) { json, e ->
            if (json != null) {
                ui {
                    synchronized(cache) {
                        cache.firstOrNull { it.mid == mid }?.comments?.removeAll {
                            (aid != 0L && it.aid == aid) || (!TextUtils.isEmpty(taskId) && it.taskId == taskId) ||
                                    (aid == 0L && it.uid == me() && (type == 2 && it.isUpvote || type == 3 && it.isDownvote))
                        }
                    }
                    success()
                }
            } else {
                ui { error(e!!) }
            }
        }
    }

    /** Takes this user's like off [moment] and returns it (null when there is none). */
    fun takeOwnLikeComment(moment: MomentDM): CommentDM? = takeOwn(moment) { it.isUpvote }

    /** Takes this user's dislike off [moment] and returns it (null when there is none). */
    fun takeOwnDeleteComment(moment: MomentDM): CommentDM? = takeOwn(moment) { it.isDownvote }

    private fun takeOwn(moment: MomentDM, match: (CommentDM) -> Boolean): CommentDM? {
        val me = me()
        val comment = moment.comments.firstOrNull { it.uid == me && match(it) } ?: return null
        moment.comments.remove(comment)
        return comment
    }

    /** Puts [comment] on [moment]: replaces its pending copy (same task id or id), else adds it (likes first). */
    fun applyComment(moment: MomentDM, comment: CommentDM) {
        if (replaceComment(moment, comment)) {
            return
        }
        if (comment.isUpvote) {
            moment.comments.add(0, comment)
        } else {
            moment.comments.add(comment)
        }
    }

    /** Same as [applyComment], in list order. */
    fun updateComment(moment: MomentDM, comment: CommentDM) {
        if (!replaceComment(moment, comment)) {
            moment.comments.add(comment)
        }
    }

    private fun replaceComment(moment: MomentDM, comment: CommentDM): Boolean {
        val comments = moment.comments
        for (i in comments.indices) {
            val c = comments[i]
            if ((!TextUtils.isEmpty(c.taskId) && c.taskId == comment.taskId) || (c.aid != 0L && c.aid == comment.aid)) {
                comments[i] = comment
                return true
            }
        }
        return false
    }

    /**
     * Puts [comment] on its moment in [moments]; returns the moment's adapter position (its index
     * + 2, below the two header rows), or -1 when the moment is not in the list.
     */
    fun updateCommentInList(moments: List<MomentDM>, comment: CommentDM): Int {
        for (i in moments.indices) {
            if (moments[i].mid == comment.mid) {
                applyComment(moments[i], comment)
                return i + 2
            }
        }
        return -1
    }

    /** Like [updateCommentInList], but only replaces a copy the moment already holds. */
    fun findAndUpdateComment(moments: List<MomentDM>, comment: CommentDM): Int {
        for (i in moments.indices) {
            if (moments[i].mid == comment.mid) {
                return if (replaceComment(moments[i], comment)) i + 2 else -1
            }
        }
        return -1
    }

    // ---------------------------------------------------------------- privacy settings

    private fun deliverSetting(uid: Int, cached: SettingCallback?, fresh: SettingCallback?, error: (Throwable) -> Unit) {
        val known = synchronized(settings) { settings[uid] }
        if (known != null && cached != null) {
            ui { cached.onSettingLoaded(known) }
        }
        val args = JsonObject()
        args.addProperty("uid", uid)
        call(API_SETTING_GET, args) { json, e ->
            if (json != null) {
                val s = toSetting(json)
                synchronized(settings) { settings[uid] = s }
                ui { fresh?.onSettingLoaded(s) }
            } else {
                ui { error(e!!) }
            }
        }
    }

    /** The settings of [uid]: [cached] gets the copy known here (if any) at once, [fresh] the server's. */
    fun loadSetting(uid: Int, cached: SettingCallback?, fresh: SettingCallback?, error: ErrorCallback?) {
        deliverSetting(uid, cached, fresh) { error?.onError(it) }
    }

    fun loadSetting(uid: Int, cached: SettingCallback?, fresh: SettingCallback?, error: ThrowableCallback?) {
        deliverSetting(uid, cached, fresh) { error?.onError(it) }
    }

    /** Same as [loadSetting]. */
    fun fetchPrivacySettings(uid: Int, cached: SettingCallback?, fresh: SettingCallback?, error: ErrorCallback?) {
        loadSetting(uid, cached, fresh, error)
    }

    private fun saveSetting(notView: String?, invisible: String?, visibleRange: Int, strangerView: Int,
                            callback: SettingCallback?, error: ErrorCallback?) {
        val args = JsonObject()
        args.addProperty("notView", notView ?: "")
        args.addProperty("invisible", invisible ?: "")
        args.addProperty("visibleRange", visibleRange)
        args.addProperty("strangerView", strangerView)
        call(API_SETTING_SET, args) { json, e ->
            if (json != null) {
                val s = toSetting(json)
                synchronized(settings) { settings[me()] = s }
                ui { callback?.onSettingLoaded(s) }
            } else {
                ui { error?.onError(e!!) }
            }
        }
    }

    /** Saves this user's settings as the profile screens build them. */
    fun updateSettings(builder: ContactService.PrivateSetting.Builder, callback: SettingCallback?, error: ErrorCallback?) {
        saveSetting(builder.notView, builder.invisible, builder.visibleRange, builder.strangerView, callback, error)
    }

    /** Saves this user's settings as the moments screen builds them. */
    fun updateSettings(builder: ContactService.PrivacyRules.PrivacyRulesBuilder, callback: SettingCallback?, error: ErrorCallback?) {
        updateSetting(builder, callback, error)
    }

    /** Saves this user's settings as the privacy screen builds them. */
    fun updateSetting(builder: ContactService.PrivacyRules.PrivacyRulesBuilder, callback: SettingCallback?, error: ErrorCallback?) {
        saveSetting(builder.notView, builder.invisible, builder.visibleRange, builder.strangerView, callback, error)
    }

    /** Same as [updateSetting], the error going to a consumer (as the settings screens' error handlers are). */
    fun updateSetting(builder: ContactService.PrivacyRules.PrivacyRulesBuilder, callback: SettingCallback?,
                      error: io.reactivex.functions.Consumer<Throwable>?) {
        updateSetting(builder, callback, object : ErrorCallback {
            override fun onError(throwable: Throwable) {
                error?.accept(throwable)
            }
        })
    }

    /** Stops a user from contacting this one (the request says by what kind); [callback] gets reply and error. */
    fun loadStrangerInfo(req: ContactService.ForbidContactRequest.Builder, callback: (Any?, Any?) -> Unit) {
        val built = req.build()
        val args = JsonObject()
        args.addProperty("forbidId", built.forbidId)
        args.addProperty("type", built.type)
        call(API_FORBID, args) { json, e -> ui { callback(json, e) } }
    }

    /** What the moments service tells of a link to share (its label, page title, description, picture). */
    fun parseUrl(url: String?, callback: (OperatingProto.UrlParseResponse) -> Unit) {
        val args = JsonObject()
        args.addProperty("url", url ?: "")
        call(API_URL_PARSE, args) { json, _ ->
            val s = { name: String -> json?.get(name)?.takeIf { !it.isJsonNull }?.asString ?: "" }
            val res = OperatingProto.UrlParseResponse(s("label"),
                    OperatingProto.Meta(s("title"), s("description"), s("siteName")),
                    OperatingProto.Image(s("imageData"), s("imageFileKey"), s("imageFileName")))
            ui { callback(res) }
        }
    }

    // ---------------------------------------------------------------- albums and covers

    /** The latest pictures of [uid]'s moments that this user may see (the profile's album row). */
    fun loadAlbums(visibleToAll: Boolean, uid: Int, callback: AlbumsCallback, error: ErrorCallback?) {
        val args = JsonObject()
        args.addProperty("uid", uid)
        args.addProperty("visibleToAll", visibleToAll)
        call(API_ALBUMS, args) { json, e ->
            if (json != null) {
                val list = json.getAsJsonArray("albums").map { gson.fromJson(it, AlbumInfo::class.java) }
                ui { callback.onAlbumsLoaded(list) }
            } else {
                ui { error?.onError(e!!) }
            }
        }
    }

    fun downloadAlbumFile(album: AlbumInfo, callback: FileCallback, error: ErrorCallback?) {
        val dm = MomentFileDM()
        dm.fileKey = album.fileLocation
        dm.fileName = album.fileLocation + ".jpg"
        dm.type = MomentFileDM.TYPE_PHOTO
        downloadFile(dm, { file ->
            album.localPath = file.absolutePath
            callback.onFileDownloaded(file.absolutePath)
        }, { e -> error?.onError(e) }, {}, 0)
    }

    /** The cover picture of [uid]'s moments page. */
    fun loadCovers(uid: Int, success: (File) -> Unit, error: (Throwable) -> Unit) {
        val args = JsonObject()
        args.addProperty("uid", uid)
        call(API_COVER_GET, args) { json, e ->
            val key = json?.get("fileKey")?.asString
            if (TextUtils.isEmpty(key)) {
                ui { error(e ?: MomentsException(404, "COVER_EMPTY")) }
                return@call
            }
            val dm = MomentFileDM()
            dm.fileKey = key
            dm.fileName = "cover_$key.jpg"
            dm.type = MomentFileDM.TYPE_PHOTO
            downloadFile(dm, success, error, {}, 0)
        }
    }

    /** Uploads [file] as this user's cover picture. */
    fun uploadCoverChange(file: File, success: () -> Unit, error: (Exception) -> Unit) {
        uploadData(file) { key, e ->
            if (key == null) {
                ui { error(e!!) }
                return@uploadData
            }
            val args = JsonObject()
            args.addProperty("fileKey", key)
            call(API_COVER_SET, args) { json, e2 ->
                ui { if (json != null) success() else error(e2!!) }
            }
        }
    }

    // ---------------------------------------------------------------- files

    private fun mediaDir(file: MomentFileDM): Int = when {
        file.isVideo -> FileLoader.MEDIA_DIR_VIDEO
        file.isAudio -> FileLoader.MEDIA_DIR_AUDIO
        else -> FileLoader.MEDIA_DIR_IMAGE
    }

    /**
     * The file of [file] on this device, downloaded from the moments service when it is not here
     * yet; [progress] gets 0 and 1.
     */
    fun downloadFile(file: MomentFileDM, success: (File) -> Unit, error: (Exception) -> Unit,
                     progress: (Float) -> Unit, priority: Int) {
        val local = file.fileIfExist
        if (local != null) {
            ui {
                progress(1f)
                success(local)
            }
            return
        }
        val key = file.fileKey
        if (TextUtils.isEmpty(key)) {
            ui { error(MomentsException(400, "FILE_KEY_EMPTY")) }
            return
        }
        ui { progress(0f) }
        val args = JsonObject()
        args.addProperty("fileKey", key)
        call(API_FILE_GET, args) { json, e ->
            if (json == null) {
                ui { error(e!!) }
                return@call
            }
            try {
                val bytes = Base64.decode(json.get("data").asString, Base64.DEFAULT)
                val dir = FileLoader.getDirectory(mediaDir(file)) ?: ApplicationLoader.applicationContext.cacheDir
                dir.mkdirs()
                val name = if (!TextUtils.isEmpty(file.fileName)) File(file.fileName).name else key
                val out = File(dir, name)
                FileOutputStream(out).use { it.write(bytes) }
                ui {
                    progress(1f)
                    success(out)
                }
            } catch (ex: Exception) {
                ui { error(ex) }
            }
        }
    }

    /** Same as [downloadFile]; a game's icon ([isGame]) is kept as a picture. */
    fun loadFile(file: MomentFileDM, success: (File) -> Unit, error: (Exception) -> Unit,
                 progress: (Float) -> Unit, priority: Int, isGame: Boolean) {
        if (isGame && file.type == 0) {
            file.type = MomentFileDM.TYPE_PHOTO
        }
        downloadFile(file, success, error, progress, priority)
    }

    /** The cover picture of a video moment's file (its thumbnail, else the video itself). */
    fun uploadFile(file: MomentFileDM, success: (File) -> Unit, error: (Exception) -> Unit) {
        if (!TextUtils.isEmpty(file.thumbnailFileKey)) {
            val cover = MomentFileDM()
            cover.fileKey = file.thumbnailFileKey
            cover.fileName = file.thumbnailFileKey + ".jpg"
            cover.type = MomentFileDM.TYPE_PHOTO
            downloadFile(cover, success, error, {}, 0)
        } else {
            downloadFile(file, success, error, {}, 0)
        }
    }

    /** A picture of [file] for a preview: scaled to the screen's width when [scale], else as it is. */
    @Throws(Exception::class)
    fun decodeThumbnail(file: File, scale: Boolean): Bitmap {
        val opts = BitmapFactory.Options()
        if (scale) {
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, opts)
            val target = Math.max(AndroidUtilities.displaySize.x, 1)
            var sample = 1
            while (opts.outWidth / (sample * 2) >= target) {
                sample *= 2
            }
            opts.inJustDecodeBounds = false
            opts.inSampleSize = sample
        }
        return BitmapFactory.decodeFile(file.absolutePath, opts)
                ?: videoThumbnailBitmap(file)
                ?: throw MomentsException(-1, "BITMAP_DECODE_FAILED")
    }

    @Suppress("DEPRECATION")
    private fun videoThumbnailBitmap(file: File): Bitmap? = try {
        ThumbnailUtils.createVideoThumbnail(file.absolutePath, android.provider.MediaStore.Images.Thumbnails.MINI_KIND)
    } catch (e: Throwable) {
        null
    }

    private fun videoThumbnail(video: File): File? {
        val bitmap = videoThumbnailBitmap(video) ?: return null
        return try {
            val out = File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE) ?: ApplicationLoader.applicationContext.cacheDir,
                    video.name + "_cover.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            out
        } catch (e: Exception) {
            FileLog.e(e)
            null
        }
    }

    companion object {
        const val PAGE_SIZE = 10

        const val API_SEND = 501L
        const val API_LIST = 502L
        const val API_COMMENT = 503L
        const val API_COMMENT_DELETE = 504L
        const val API_DELETE = 505L
        const val API_SETTING_GET = 506L
        const val API_SETTING_SET = 507L
        const val API_ALBUMS = 508L
        const val API_COVER_GET = 509L
        const val API_COVER_SET = 510L
        const val API_FILE_UPLOAD = 511L
        const val API_FILE_GET = 512L
        const val API_NOTICE = 513L
        const val API_FORBID = 514L
        const val API_URL_PARSE = 515L

        private val instances = arrayOfNulls<MomentsProtoController>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        fun getInstance(num: Int): MomentsProtoController {
            synchronized(instances) {
                var c = instances[num]
                if (c == null) {
                    c = MomentsProtoController(num)
                    instances[num] = c
                }
                return c
            }
        }

        /** Same as [getInstance]. */
        @JvmStatic
        fun getInstance2(num: Int): MomentsProtoController = getInstance(num)
    }

    /**
     * Forgets the privacy settings known here, so the next load delivers only the server's (the
     * privacy screen calls it after a change through getSettingsCache()).
     */
    fun invalidate() {
        synchronized(settings) { settings.clear() }
    }
}
