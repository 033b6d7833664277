/*
 * Runs a per-account nearby feature: it builds location, nearby-people, dialog, count, page,
 * reset, clear and contact-apply requests, sends them through the connections manager and turns
 * most answers into NotificationCenter posts on the UI thread. Each request sender except
 * loadPeers first calls acquireRequest, which refuses a second request of the same type while one
 * is pending and limits bursts across all types. The matching result handler, always run through
 * runOnUIThread, removes that type's pending flag. Recommended peers are paged into one shared
 * list guarded by its own loading flag. A connectivity receiver registered at construction starts
 * a status refresh, and the unread summary it returns is kept as JSON in the account's settings.
 */
package org.welnovel.ui.nearby

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Build

import com.google.gson.Gson
import com.tencent.shadow.core.runtime.PluginPartInfoManager

import app.potato.client.R

import org.welnovel.PhoneFormat.PhoneFormat
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BaseController
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NearbyNotifyData
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.util.MomentUtils

class NearbyController private constructor(num: Int) : BaseController(num){

    companion object {

        /**
         * One controller per account slot, so valid numbers are 0 to 4; any other index makes
         * getInstance throw from the array access.
         */
        private val instances = arrayOfNulls<NearbyController>(5)

        /**
         * Double-checked creation: the unsynchronized read skips the lock once a slot is filled,
         * and the second read under the companion's lock stops two threads from both constructing,
         * and so both registering a receiver, for the same slot.
         */
        fun getInstance(num: Int): NearbyController {
            var localInstance = instances[num]
            if (localInstance == null) {
                synchronized(this) {
                    localInstance = instances[num]
                    if (localInstance == null) {
                        localInstance = NearbyController(num)
                        instances[num] = localInstance
                    }
                }
            }
            return localInstance!!
        }
    }

    /**
     * Time in milliseconds of the last geopoint upload that got past acquireRequest;
     * sendUploadGeopoint compares against it to send at most once per 600,000 ms (ten minutes).
     */
    private var lastLocationTime :Long = 0

    /**
     * Sliding window of acquisition timestamps used by acquireRequest; it holds at most six
     * entries because entries are added while the size is still 5 or less.
     */
    private val reqTimes = ArrayList<Long>()

    private val maxRequests = 5
    private val requestIntervalMs = 1_000
    /**
     * Set once a page of peers comes back empty; from then on loadPeers answers from the cached
     * list without a request until resetState clears it.
     */
    private var endReached = false

    /**
     * Returns the backing list itself rather than a copy, so callers see later clears and appends
     * made by onPeersLoaded on the UI thread.
     */
    fun getPeers(): ArrayList<TLRPC2.PeerItem> {
        return peers
    }

    private val peers = ArrayList<TLRPC2.PeerItem>()
    /**
     * True while a PeersRequest is in flight; read and written only under lock through
     * tryStartLoading and releaseLoading.
     */
    private var loading = false
    private val lock = Any()

    fun getLastLocationTime(): Long {
        return lastLocationTime
    }

    /**
     * Setting a small value such as 0 lets the next sendUploadGeopoint pass the ten-minute check
     * at once.
     */
    fun setLastLocationTime(lastLocationTime: Long) {
        this.lastLocationTime = lastLocationTime
    }

    /**
     * Reacts to connectivity changes by asking for a fresh unread status once the network is back.
     */
    private val connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Hold the broadcast's context and intent only for the length of one onReceive call; the
        // finally block clears them so nothing outlives the broadcast.
        private val threadLocalContext: ThreadLocal<Context> = ThreadLocal()
        private val threadLocalIntent: ThreadLocal<Intent> = ThreadLocal()

        // The passed context is not used; only the action check and the network test decide
        // whether refreshNearby runs.
        private fun handleConnectivityChange(context: Context, intent: Intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
                // 检查网络状态变化
                if (MomentUtils.isNetworkAvailable()) {
                    refreshNearby()
                }
            }
        }

        // Delivers the broadcast into plugin code: the plugin's own Application and class loader
        // stand in for the host's, so extras are unparcelled with classes the plugin can see.
        override fun onReceive(context: Context, intent: Intent) {
            try {
                threadLocalContext.set(context)
                threadLocalIntent.set(intent)
                // 用插件的 Application 和 ClassLoader 处理广播
                val pluginClassloader = this.javaClass.classLoader
                val pluginInfo = PluginPartInfoManager.getPluginInfo(pluginClassloader)
                // A copy is changed instead of the received intent, so the class loader set for
                // extras does not leak back to other receivers of the same broadcast.
                val newRealIntent = Intent(intent)
                newRealIntent.setExtrasClassLoader(pluginClassloader)
                handleConnectivityChange(pluginInfo.application, newRealIntent)
            } finally {
                threadLocalContext.remove()
                threadLocalIntent.remove()
            }
        }
    }

    /**
     * Registers the receiver on the application context as soon as the instance exists. On API 33
     * and later registerReceiver requires an explicit export flag, which the else branch supplies.
     */
    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ApplicationLoader.getContext()!!.registerReceiver(connectivityReceiver, intentFilter)
        } else {
            ApplicationLoader.getContext()!!.registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        }
    }

    /**
     * Empties the cached peers and clears endReached, so the next loadPeers fetches the first page
     * again; the loading flag is left as it is.
     */
    fun resetState() {
        peers.clear()
        endReached = false
    }

    /** The add-contact screen's name for resetState: called when it closes. */
    fun release() = resetState()

    /** The recommended groups loaded so far: the peers of the pages loadPeers fetched, in order. */
    fun getRecommendGroups(): ArrayList<TLRPC2.RecommendGroup> = ArrayList(peers)

    /** Loads the recommended groups: next fetches the page after the last one, else the cached list or the first page. */
    fun loadRecommendGroups(next: Boolean, onLoaded: () -> Unit) = loadPeers(next, onLoaded)

    /** Sends the location, whose answer lists the groups near it (posted as nearbyGroupsLoaded). */
    fun loadNearbyGroups(location: Location) = sendUploadLocationRequest(location)

    /**
     * Uploads the user's position with sex, access hash and a phone prefix. Example with the
     * millisecond clock: last upload at 1,000,000 and now 1,500,000 gives a diff of 500,000, under
     * 600,000, so it returns; at 1,600,000 it goes on.
     */
    fun sendUploadGeopoint(location: Location) {
        val time = getCurrentTime()
        val diff = time - lastLocationTime
        if (diff < 600_000L) {
            return
        }
        if (!acquireRequest(TLRPC2.UploadRequest.constructor)) {
            return
        }

        // Recorded only after acquireRequest succeeds, so a throttled or duplicate call does not
        // restart the ten-minute window.
        lastLocationTime = getCurrentTime()

        val phoneName = getMessagesController().getUserDetail()

        val req = TLRPC2.UploadRequest().apply {
            latitude = location.latitude
            longitude = location.longitude
            // Without user detail info the sex field is sent as 2, the same default
            // getSexPreference returns.
            if (phoneName != null && phoneName.userDetailInfo != null) {
                sex = phoneName.userDetailInfo!!.getSex()
            } else {
                sex = 2
            }
            if (phoneName != null && phoneName.user_full != null && phoneName.user_full!!.user != null) {
                access_hash = phoneName.user_full!!.user!!.access_hash
            } else {
                access_hash = 0
            }
            user_id = getUserConfig().getClientUserId()
            try {
                // The non-null assertions are inside the try, so a missing detail, user_full or
                // user lands in the catch and sends an empty phone instead of failing the upload.
                if (UserObject.hasPhone(phoneName!!.user_full!!.user)) {
                    val phone = phoneName.user_full!!.user!!.phone
                    val pphone = "+$phone"
                    val formatPhoneNum = PhoneFormat.getInstance().format(pphone)
                    // Keeps what the formatter puts between the first '+' and the first ')'. If
                    // there is no ')', indexOf gives -1, substring throws, and the catch sends an
                    // empty phone.
                    val start = formatPhoneNum.indexOf("+") + 1
                    val end = formatPhoneNum.indexOf(")")

                    val parse = formatPhoneNum.substring(start, end)
                    this.phone = parse
                } else {
                    this.phone = ""
                }
            } catch (e: Exception) {
                this.phone = ""
            }
            date = getConnectionsManager().getCurrentTime()
        }

        // The result is handled by onUploadResult, which only releases the UploadRequest flag;
        // this type's flag is separate from LocationRequest's, so an upload here can run alongside
        // sendUploadLocationRequest.
        getConnectionsManager().sendRequest(req
        ) { response, error -> onUploadResult(response,error) }
    }

    /**
     * Posts to the UI thread, so doRefreshStatus, and with it acquireRequest's list updates, run
     * on the same thread as the result handlers that remove pending flags.
     */
    fun refreshNearby() {
        AndroidUtilities.runOnUIThread {
            doRefreshStatus()
        }
    }

    private fun doRefreshStatus() {
        // The StatusRequest answer goes to onStatusResultUi, which stores it through saveUnreadNum
        // and posts nearbyUnreadNumUpdated.
        if (!acquireRequest(TLRPC2.StatusRequest.constructor)) {
            return
        }
        val request = TLRPC2.StatusRequest().apply {
            uid = getUserConfig().getClientUserId()
            val user = getUserConfig().getCurrentUser()
            if (user != null) {
                access_hash = user.access_hash
            } else {
                access_hash = 0
            }
        }

        getConnectionsManager().sendRequest(request
        ) { response, error -> onStatusResult(response,error) }
    }

    /**
     * Sends a dialog update. When dialogInfo is null only sex, typ, dis and access_hash are set;
     * the same dialogInfo goes back with the result so observers can match the answer to the
     * dialog.
     */
    fun sendDialogListUpdateRequest(dialogInfo: TLRPC2.DialogInfo?, typ: Int, dis: Double?) {
        if (!acquireRequest(TLRPC2.DialogUpdateRequest.constructor)) {
            return
        }
        val phoneName = getMessagesController().getUserDetail()
        val request = TLRPC2.DialogUpdateRequest().apply {
            if (dialogInfo != null) {
                uid = dialogInfo.uid
                from_id = dialogInfo.to_uid
                caller_name = dialogInfo.caller_name
                target_name = dialogInfo.target_name
                dialog_id = dialogInfo.dialog_id
                content = dialogInfo.content
            }
            sex = if (phoneName != null && phoneName.userDetailInfo != null) {
                phoneName.userDetailInfo!!.getSex()
            } else {
                2
            }
            this.typ = typ
            this.dis = dis

            val user = getUserConfig().getCurrentUser()
            if (user != null) {
                access_hash = user.access_hash
            } else {
                access_hash = 0
            }
        }
        getConnectionsManager().sendRequest(request
        ) { response, error -> AndroidUtilities.runOnUIThread { onDialogUpdateResult(dialogInfo,response,error) } }
    }

    /**
     * Observers get one object that is either the response or the RpcError, plus the dialogInfo
     * that was sent; they must check its type.
     */
    private fun onDialogUpdateResult(dialogInfo: TLRPC2.DialogInfo?, response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.DialogUpdateRequest.constructor)
        val result = if (response != null && error == null) {
            response
        } else {
            error
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyDialogUpdateResult, result, dialogInfo)
    }

    /**
     * Asks for people near a location, with sex as the filter. Without a network it only shows a
     * toast and takes no pending flag, so a later call can try again.
     */
    fun requestNearby(location: Location?, sex: Int) {
        val context = ApplicationLoader.getContext()
        if (MomentUtils.isNetworkAvailable(context)) {
            if (!acquireRequest(TLRPC2.NearbyRequest.constructor)) {
                return
            }
            val nearbyRequest = TLRPC2.NearbyRequest().apply {
                // A null location is sent as 0.0 for both latitude and longitude.
                latitude = location?.latitude ?: 0.0
                longitude = location?.longitude ?: 0.0
                this.sex = sex
                dis = 49999
                limit = 100
                user_id = getUserConfig().getClientUserId()
                val user = getUserConfig().getCurrentUser()
                if (user != null) {
                    access_hash = user.access_hash
                } else {
                    access_hash = 0
                }
            }
            getConnectionsManager().sendRequest(nearbyRequest
            ) { response, error -> AndroidUtilities.runOnUIThread { onNearbyResult(response, error) } }
        } else {
            MomentHelper.getInstance().showToast(LocaleController.getString("networkUnavailable", R.string.networkUnavailable))
        }
    }

    /**
     * Loads recommended peers. isRefresh true fetches the page after the last cached peer and
     * appends it. isRefresh false returns the cached list if there is one; otherwise it fetches
     * the first page and replaces the list. Once endReached is set, every call returns the cache
     * straight away.
     */
    fun loadPeers(isRefresh: Boolean, onPeersLoaded: () -> Unit) {
        if (endReached || (!isRefresh && !peers.isEmpty())) {
            onPeersLoaded.invoke()
            return
        }
        // tryStartLoading returns true when a load is already running; that second caller returns
        // here without its callback being called.
        if (tryStartLoading()) return

        val request = TLRPC2.PeersRequest()
        // The anchor is the last cached peer. For a TL_peerChannel the anchor is its channel_id;
        // for any other peer it is chat_id. An empty list sends no anchor, which asks for the
        // first page.
        if (peers.isNotEmpty()) {
            val lastPeer = peers.last()
            val peer = lastPeer.peer
            val anchorId = if (peer is TLRPC.TL_peerChannel) peer.channel_id else peer.chat_id
            request.lastChannelId = anchorId
        }

        // The callback runs on the UI thread, so peers is changed only there.
        getConnectionsManager().sendRequest(request
        ) { response, error -> AndroidUtilities.runOnUIThread { this.onPeersLoaded(isRefresh, onPeersLoaded, response, error) } }
    }

    /**
     * Stored in the account's main settings under nearbysex; getSexPreference reads 2 when nothing
     * was stored.
     */
    fun setSexPreference(value:Int) {
        getAccountInstance().getMainSettings().edit().putInt("nearbysex",value).apply()
    }

    fun getSexPreference():Int {
        return getAccountInstance().getMainSettings().getInt("nearbysex",2)
    }

    /**
     * fromId null leaves the request's from_id at its default; the answer is posted as
     * nearbyDialogUserResult.
     */
    fun sendStatusRequest(dialogId: String?, fromId: Int?) {
        if (!acquireRequest(TLRPC2.DialogUserRequest.constructor)) {
            return
        }
        val request = TLRPC2.DialogUserRequest().apply {
            this.dialog_id = dialogId
            fromId?.let { this.from_id = it }
            val user = getUserConfig().getCurrentUser()
            if (user != null) {
                access_hash = user.access_hash
            } else {
                access_hash = 0
            }
            uid = getUserConfig().getClientUserId()
        }
        getConnectionsManager().sendRequest(request
        ) { response, error -> onDialogUserResult(response, error) }
    }

    /**
     * Unlike most senders this request carries only the user id, without access_hash; the answer
     * is posted as nearbyCountResult.
     */
    fun sendCountRequest() {
        if (!acquireRequest(TLRPC2.CountRequest.constructor)) {
            return
        }
        val request = TLRPC2.CountRequest().apply {
            user_id = getUserConfig().getClientUserId()
        }

        getConnectionsManager().sendRequest(request
        ) { response, error -> AndroidUtilities.runOnUIThread { onCountResult(response, error) } }
    }

    /**
     * Requests one page of nearby-message user infos at the given offset; onPageResultUi posts
     * either NearMsgUserInfos or the error.
     */
    fun sendPageRequest(offest:Int) {
        if (!acquireRequest(TLRPC2.PageRequest.constructor)) {
            return
        }
        val request = TLRPC2.PageRequest().apply {
            user_id = getUserConfig().getClientUserId()
            val user = getUserConfig().getCurrentUser()
            if (user != null) {
                access_hash = user.access_hash
            } else {
                access_hash = 0
            }
            this.offest = offest
        }
        getConnectionsManager().sendRequest(request
        ) { response, error -> onPageResult(response,error) }
    }

    /**
     * sex is set only when user detail info is present; otherwise the request keeps its default.
     */
    fun sendDetailRequest() {
        if (!acquireRequest(TLRPC2.UserDetailRequest.constructor)) {
            return
        }
        val request = TLRPC2.UserDetailRequest().apply {
            user_id = getUserConfig().getClientUserId()
            val phoneInfo = getMessagesController().getUserDetail()
            if (phoneInfo != null && phoneInfo.userDetailInfo != null) {
                sex = phoneInfo.userDetailInfo!!.getSex()
            }
        }
        getConnectionsManager().sendRequest(request) { response, error ->
            onUserDetailResult(response, error)
        }
    }

    /**
     * On a NearMsgEvent answer, onResetResultUi wipes the stored unread summary and tells
     * observers.
     */
    fun sendResetRequest() {
        if (!acquireRequest(TLRPC2.ResetRequest.constructor)) {
            return
        }

        val request = TLRPC2.ResetRequest().apply {
            uid = getUserConfig().getClientUserId()
            dialog_id = ""
        }
        getConnectionsManager().sendRequest(request
        ) { response, error -> onResetResult(response,error) }
    }

    /**
     * The answer goes through onDialogInfoResult to the UI thread and is posted as
     * nearbyDialogInfoResult.
     */
    fun loadDialogInfo(dialogId: String, from_id: Int, uid: Int) {
        if (!acquireRequest(TLRPC2.DialogInfoRequest.constructor)) {
            return
        }
        val request = TLRPC2.DialogInfoRequest().apply {
            this.dialog_id = dialogId
            this.uid = uid
            this.from_id = from_id
        }

        getConnectionsManager().sendRequest(request
        ) { response, error -> onDialogInfoResult(response,error) }
    }

    /**
     * Flags kept in the account's main settings: nearbyUsed defaults to false and isNearbyList to
     * true.
     */
    fun setNearbyUsed(used:Boolean) {
        getAccountInstance().getMainSettings().edit().putBoolean("nearbyUsed",used).apply()
    }

    fun isNearbyUsed():Boolean {
        return getAccountInstance().getMainSettings().getBoolean("nearbyUsed",false)
    }

    fun setNearbyListEnabled(used:Boolean) {
        getAccountInstance().getMainSettings().edit().putBoolean("isNearbyList",used).apply()
    }

    fun isNearbyListEnabled():Boolean {
        return getAccountInstance().getMainSettings().getBoolean("isNearbyList",true)
    }

    /**
     * Read-only here; vclubEnabled is false when nothing has been stored.
     */
    fun isVclubEnabled(): Boolean {
        return getAccountInstance().getMainSettings().getBoolean("vclubEnabled",false)
    }

    /**
     * Runs on the UI thread. A DialogResult is posted as nearbyPeopleLoaded; anything else shows
     * the error's text and code as a toast.
     */
    private fun onNearbyResult(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.NearbyRequest.constructor)
        if (error == null && response is TLRPC2.DialogResult) {
            getNotificationCenter().postNotificationName(NotificationCenter.nearbyPeopleLoaded,response)
        } else {
             MomentHelper.getInstance().showToast(error?.text + "-" + error?.code)
        }
    }
    @Synchronized
    fun saveUnreadNum(unReadNum:TLRPC2.UnreadNotify?) {
        var json = ""
        if (unReadNum != null) {
            try {
                // Only a TL_fileLocation small photo is kept; any other photo type becomes null
                // through the safe cast.
                val data = NearbyNotifyData(unReadNum.photo.photo_small as? TLRPC.TL_fileLocation,unReadNum.first_name,unReadNum.last_name,unReadNum.uid,unReadNum.count)
                json = Gson().toJson(data, NearbyNotifyData::class.java)
            }catch (e : Exception) {
                e.printStackTrace()
            }
        }
        getAccountInstance().getMainSettings().edit().putString("nearbyUnreadNum",json).apply()
    }

    /**
     * Reads back what saveUnreadNum wrote. A parse failure is logged and returns null, so callers
     * must handle a missing summary.
     */
    @Synchronized
    fun getUnreadNotify():NearbyNotifyData? {
        try {
            val json = getAccountInstance().getMainSettings().getString("nearbyUnreadNum","")
            return Gson().fromJson<NearbyNotifyData>(json,NearbyNotifyData::class.java)
        }catch (e : Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Observers get the NearMsgEvent on success, or else the error, which can be null when the
     * response has another type.
     */
    private fun onCountResult(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.CountRequest.constructor)
        val result = if (error == null && response is TLRPC2.NearMsgEvent) {
            response
        } else {
            error
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyCountResult, result)
    }

    /**
     * The answer comes back on the UI thread and is posted as nearbyClearResult, with either the
     * response or the error.
     */
    fun requestClear() {
        if (!acquireRequest(TLRPC2.ClearRequest.constructor)) {
            return
        }
        val request = TLRPC2.ClearRequest().apply {
            user_id = getUserConfig().getClientUserId()
        }
        getConnectionsManager().sendRequest(request) { responce, error -> AndroidUtilities.runOnUIThread  { onClearResult(responce, error) } }
    }

    /**
     * Asks to add applyUser as a contact, identified by id and access hash; the delegate runs only
     * when the answer is a User.
     */
    fun requestContactApply(applyUser: TLRPC.User,r:RequestDelegate?) {
        if (!acquireRequest(TLRPC2.ContactApplyRequest.constructor)) {
            return
        }
        val contactApplyFrom = TLRPC2.ContactApplyFrom()
        val contactApply = TLRPC2.ContactApplyRequest()
        contactApply.contactApplyFrom = contactApplyFrom
        contactApply.inputUser = TLRPC.TL_inputUser().apply {
            user_id = applyUser.id
            access_hash = applyUser.access_hash
        }

        getConnectionsManager().sendRequest(contactApply) { response, error ->
            onContactApplyResult(r,response,error)
        }
    }

    private fun onContactApplyResult(r: RequestDelegate?, response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread { onContactApplyResultUi(error, response, r) }
    }

    private fun onContactApplyResultUi(error: TLRPC.RpcError?, response: TLObject?, r: RequestDelegate?) {
        removePendingRequest(TLRPC2.ContactApplyRequest.constructor)
        if (error == null && response is TLRPC.User) {
            r?.run()
        } else if (error != null) {
            // Only errors whose text starts with CONTACT_MAXNUM_ lead to a global alert; other
            // errors release the flag and nothing more.
            if (error.text.startsWith("CONTACT_MAXNUM_")) {
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.needShowAlert, 2, LocaleController.getString("ContactMaximum", R.string.ContactMaximum))
            }
        }
    }

    /**
     * Posts the response when there is one and no error; otherwise it posts the error.
     */
    private fun onClearResult(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.ClearRequest.constructor)
        val result = if (response != null && error == null) {
            response
        } else {
            error
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyClearResult, result)
    }

    private fun onDialogInfoResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread { onDialogInfoResultUi(response,error) }
    }
    private fun onDialogInfoResultUi(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.DialogInfoRequest.constructor)
        val result = if (response != null && error == null) {
            response
        } else {
            error
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyDialogInfoResult, result)
    }
    private fun onDialogUserResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread{ onDialogUserResultUi(error,response) }
    }
    /**
     * Passes on the error when one is set or the response is not a DialogUserResponse, so
     * observers can get null when neither condition gives them an object.
     */
    private fun onDialogUserResultUi(error: TLRPC.RpcError?, response: TLObject?) {
        removePendingRequest(TLRPC2.DialogUserRequest.constructor)
        val result = if (error != null || response !is TLRPC2.DialogUserResponse) {
            error
        } else {
            response as TLRPC2.DialogUserResponse
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyDialogUserResult, result)
    }

    private fun onFromDialogResult(extra: Int, response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread{ onFromDialogResultUi(response,error,extra) }
    }

    /**
     * extra is the emoji passed to sendFromDialogRequest, sent back with the result so observers
     * can tell which reaction it answers.
     */
    private fun onFromDialogResultUi(response: TLObject?, error: TLRPC.RpcError?, extra: Int) {
        removePendingRequest(TLRPC2.FromDialogRequest.constructor)
        val result = if (response != null && error == null) {
            response
        } else {
            error
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyFromDialogResult, result,extra)
    }

    private fun onPageResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread{ onPageResultUi(error,response) }
    }

    /**
     * Same shape as onDialogUserResultUi: a NearMsgUserInfos on success, or else the error, which
     * may be null.
     */
    private fun onPageResultUi(error: TLRPC.RpcError?, response: TLObject?) {
        removePendingRequest(TLRPC2.PageRequest.constructor)
        val result = if (error != null || response !is TLRPC2.NearMsgUserInfos) {
            error
        } else {
            response as TLRPC2.NearMsgUserInfos
        }
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyPageResult, result)
    }

    private fun onResetResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread{ onResetResultUi(response,error) }
    }
    /**
     * Unlike onStatusResultUi, the notification here carries no argument, and the summary has just
     * been cleared.
     */
    private fun onResetResultUi(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.ResetRequest.constructor)
        if (response != null && error == null && response is TLRPC2.NearMsgEvent) {
            saveUnreadNum(null)
            getNotificationCenter().postNotificationName(NotificationCenter.nearbyUnreadNumUpdated)
        }
    }

    private fun onUserDetailResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread{ onUserDetailResultUi(error,response) }
    }
    private fun onUserDetailResultUi(error: TLRPC.RpcError?, response: TLObject?) {
        removePendingRequest(TLRPC2.UserDetailRequest.constructor)
        if (error == null && response is TLRPC2.NearMsgEvent) {
        }
    }

    private fun onStatusResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread{ onStatusResultUi(response,error) }
    }

    /**
     * Any response that arrives without an error is cast to UnreadNotify, stored, then posted, so
     * observers and getUnreadNotify see the same value.
     */
    private fun onStatusResultUi(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.StatusRequest.constructor)
        if (response != null && error == null) {
            val unReadNotify = response as TLRPC2.UnreadNotify
            saveUnreadNum(unReadNotify)
            getNotificationCenter().postNotificationName(NotificationCenter.nearbyUnreadNumUpdated, unReadNotify)
        }
    }

    private fun onUploadResult(response: TLObject?, error: TLRPC.RpcError?) {
        AndroidUtilities.runOnUIThread { onUploadResultUi(response, error) }
    }

    private fun onUploadResultUi(response: TLObject?, error: TLRPC.RpcError?) {
        removePendingRequest(TLRPC2.UploadRequest.constructor)
    }

    private fun onLocationResult(response: TLObject?, error: TLRPC.RpcError?) {
        // The updates and chats are taken in on the UI thread (processUpdates moves there itself),
        // before the flag release and the notification.
        if (response is TLRPC.TL_updates) {
            val updates = response as TLRPC.Updates
            getMessagesController().processUpdates(updates,false)
        } else if (response is TLRPC.SendMessageResponse) {
            AndroidUtilities.runOnUIThread { getMessagesController().putChats(response.chats, false) }
        }
        AndroidUtilities.runOnUIThread { onLocationResultUi(response) }
    }

    /**
     * Posts the raw response, or null on failure, as nearbyGroupsLoaded once onLocationResult has
     * taken in its updates or chats.
     */
    private fun onLocationResultUi(response: TLObject?) {
        removePendingRequest(TLRPC2.LocationRequest.constructor)
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyGroupsLoaded, response)
    }

    /**
     * The emoji is not sent; it is only carried to onFromDialogResult and posted back with the
     * answer.
     */
    fun sendFromDialogRequest(from_id: Int, dialogId: String, emoji: Int) {
        if (!acquireRequest(TLRPC2.FromDialogRequest.constructor)) {
            return
        }
        val request = TLRPC2.FromDialogRequest().apply {
            user_id = getUserConfig().getClientUserId()
            this.from_id = from_id
            this.dialog_id = dialogId
        }

        getConnectionsManager().sendRequest(request
        ) { response, error -> onFromDialogResult(emoji,response,error) }
    }

    /**
     * Sends the point as a TL_inputGeoPoint; the answer goes to onLocationResult, which takes in
     * updates or chats before posting.
     */
    fun sendUploadLocationRequest(location: Location) {
        if (!acquireRequest(TLRPC2.LocationRequest.constructor)) {
            return
        }
        val request = TLRPC2.LocationRequest().apply {
            inputGeoPoint = TLRPC.TL_inputGeoPoint().apply {
                _long = location.longitude
                lat = location.latitude
            }
        }
        getConnectionsManager().sendRequest(request) { response, error -> onLocationResult(response,error)}
    }

    /**
     * These getters hand out the limiter's settings and its live lists; changes made to the
     * returned lists affect acquireRequest directly.
     */
    fun getRequestIntervalMs(): Int {
        return requestIntervalMs
    }

    fun getMaxRequests(): Int {
        return maxRequests
    }


    fun getReqTimes(): ArrayList<Long> {
        return reqTimes
    }



    fun getPendingRequests(): ArrayList<Int> {
        return pendingRequests
    }


    fun getConnectivityReceiver(): BroadcastReceiver {
        return connectivityReceiver
    }

    /**
     * Kotlin's MutableList.remove takes a value, so this removes one occurrence of the flag, not
     * the entry at index i.
     */
    private fun removePendingRequest(i: Int) {
        pendingRequests.remove(i)
    }

    private fun addPendingRequest(i: Int) {
        pendingRequests.add(i)
    }
    /**
     * Holds the constructor ids of requests sent and not yet answered; each is added by
     * acquireRequest and removed by its result handler on the UI thread.
     */
    private val pendingRequests = ArrayList<Int>()

    private fun hasPendingRequest(reqFlag: Int): Boolean {
        return pendingRequests.contains(reqFlag)
    }

    /**
     * return true if can send a request
     * */
    private fun acquireRequest(reqFlag: Int): Boolean {
        // The time is read once, so the stored timestamp and the window check use the same
        // instant.
        val currentTime = getCurrentTime()
        if (hasPendingRequest(reqFlag)) {
            return false
        }
        // Up to six acquisitions pass at once, one for each of sizes 0 to 5. With six stored, the
        // oldest decides. Example: oldest at 10,000 and now 10,400 gives 400, under 1,000, so the
        // call is refused; at 11,000 the oldest is dropped and the new time appended. A refused
        // call leaves no pending flag.
        if (reqTimes.size <= maxRequests) {
            reqTimes.add(currentTime)
            addPendingRequest(reqFlag)
            return true
        } else {
            val firstTimestamp = reqTimes[0]
            val intervalMillis = currentTime - firstTimestamp
            if (intervalMillis < requestIntervalMs) {
                return false
            } else {
                reqTimes.removeAt(0)
                reqTimes.add(currentTime)
                addPendingRequest(reqFlag)
                return true
            }
        }
    }


    /**
     * The return value is inverted against the name: true means a load was already running and the
     * caller must stop; false means this caller now holds the flag.
     */
    private fun tryStartLoading(): Boolean {
        synchronized (lock) {
            if (loading) return true
            loading = true
            return false
        }
    }

    private fun releaseLoading() {
        synchronized(lock) {
            loading = false
        }
    }

    /**
     * Runs on the UI thread. Only an Updates response is processed and calls the callback; any
     * other response, or an error, skips the callback but still releases the loading flag.
     */
    private fun onPeersLoaded(isRefresh: Boolean, onPeersLoaded: () -> Unit, response: TLObject?, error: TLRPC.RpcError?) {

        if (response is TLRPC.Updates) {
            val updates = response as TLRPC.Updates
            getMessagesController().processUpdates(updates, false)
            val newItems = ArrayList<TLRPC2.PeerItem>()
            val list = updates.updates
            // Only the first update is checked. A NearbyPeers update with no peers marks the end,
            // so later loadPeers calls stop fetching.
            if (list != null && !list.isEmpty()) {
                val update = list[0]
                if (update is TLRPC2.NearbyPeers) {
                    newItems.addAll(update.peers)
                    if (newItems.isEmpty()) {
                        endReached = true
                    }
                }
            }
            // A first-page load replaces the list, so a refetch after resetState starts clean; a
            // next-page load appends after the anchor it was fetched from.
            if (!isRefresh) {
                peers.clear()
            }
            peers.addAll(newItems)
            onPeersLoaded.invoke()
        }
        // Released on every path, including errors, so a failed page does not block later loads.
        releaseLoading()
    }

    /** In milliseconds, as requestIntervalMs and the upload window count. */
    private fun getCurrentTime():Long {
        // Uses the connections manager's clock, so the throttles follow the same time base as the
        // network layer.
        return getConnectionsManager().getCurrentTimeMillis()
    }
}
