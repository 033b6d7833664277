package org.welnovel.ui.BotSquare

import android.content.Context
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC

/**
 * Written for the build (a stand-in): the service accounts the bot square and the wallet open a
 * chat with. loadServiceUser reads the full user of a service account from the server.
 */
class BotSquareController private constructor(private val account: Int) {

    /**
     * The full user of the service account [userId]; [callback] runs on the UI thread once the
     * server answered with it.
     */
    fun loadServiceUser(userId: Long, callback: (TLRPC.UserFull) -> Unit) {
        val req = TLRPC.TL_users_getFullUser()
        req.id = TLRPC.TL_inputUser().also { it.user_id = userId.toInt() }
        ConnectionsManager.getInstance(account).sendRequest(req, RequestDelegate { response, error ->
            if (response is TLRPC.UserFull) {
                AndroidUtilities.runOnUIThread { callback(response) }
            } else {
                FileLog.e("service user $userId: " + error?.text)
            }
        })
    }

    companion object {
        private val instances = arrayOfNulls<BotSquareController>(5)

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?, account: Int): BotSquareController {
            return instances[account] ?: BotSquareController(account).also { instances[account] = it }
        }
    }
}
