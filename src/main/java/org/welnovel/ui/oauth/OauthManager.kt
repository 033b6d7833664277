package org.welnovel.ui.oauth

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.oauth.model.AuthToken
import org.welnovel.ui.oauth.model.Model

/**
 * The steps of signing in to a third-party app with this account (OAuth), each one request to the server whose
 * outcome is posted on the account's NotificationCenter: the app's description (oauthClientInfoLoaded: client,
 * appId, isCallback), the user's consent (oauthApplyAuthLoaded: session, isCallback) and the token
 * (oauthTokenLoaded: token, appId, isCallback). When a web page's plug-in asked (isCallback true) they go out as
 * thirdPartyClientUpdate, applyAuthResult and authTokenResult; the sign-in screen skips those.
 */
class OauthManager private constructor() {

    companion object {
        /** The generic-request codes of the two JSON calls (the consent goes as TLRPC2.RequestOAuth2). */
        const val API_CLIENT_INFO = 801L
        const val API_TOKEN = 802L

        /** The result codes told to the app that asked: it was canceled, its description or the sign-in failed. */
        private const val CODE_CANCEL = -1
        private const val CODE_CLIENT_INFO_ERROR = -2
        private const val CODE_AUTH_ERROR = -3

        /** The result codes as the web apps' plug-ins read them (a token's own code is 0 on success). */
        const val codeSuccess = 0
        const val codeCancel = CODE_CANCEL
        const val codeError = CODE_AUTH_ERROR

        private val instance = OauthManager()

        @JvmStatic
        fun getInstance(): OauthManager = instance

        @JvmStatic
        fun cancelCode(): Int = CODE_CANCEL

        @JvmStatic
        fun clientInfoErrorCode(): Int = CODE_CLIENT_INFO_ERROR

        @JvmStatic
        fun authErrorCode(): Int = CODE_AUTH_ERROR
    }

    /** Sends one JSON call; [done] gets the reply's object, or null on an error, on the UI thread. */
    private fun call(account: Int, code: Long, args: JsonObject, done: (JsonObject?) -> Unit) {
        val req = TLRPC2.TgRequest()
        req.header = code
        req.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
        ConnectionsManager.getInstance(account).sendRequest(req) { response: TLObject?, error: TLRPC.RpcError? ->
            val json = if (error == null && response is TLRPC.CaptchaParams) {
                try {
                    JsonParser.parseString(response.data ?: "{}").asJsonObject
                } catch (e: Exception) {
                    null
                }
            } else null
            AndroidUtilities.runOnUIThread { done(json) }
        }
    }

    private fun JsonObject.str(name: String): String =
            if (has(name) && !get(name).isJsonNull) get(name).asString else ""

    /** Asks for the description (name, icon) of the app [appId]. */
    fun loadClientInfo(account: Int, appId: String, isCallback: Boolean = false) {
        val args = JsonObject()
        args.addProperty("client_id", appId)
        call(account, API_CLIENT_INFO, args) { json ->
            val client = Model.ThirdPartyClient()
            client.appId = appId
            if (json != null) {
                client.success = true
                client.name = json.str("name")
                client.icon = json.str("icon")
            }
            NotificationCenter.getInstance(account).postNotificationName(
                    if (isCallback) NotificationCenter.thirdPartyClientUpdate else NotificationCenter.oauthClientInfoLoaded, client, appId, isCallback)
        }
    }

    /** Records the user's consent to sign in to [client]; the server answers with the session to ask the token with. */
    fun applyAuth(account: Int, client: Model.ThirdPartyClient?, isCallback: Boolean) {
        val req = TLRPC2.RequestOAuth2()
        req.client_id = client?.appId ?: ""
        req.scope.add("userinfo")
        ConnectionsManager.getInstance(account).sendRequest(req) { response: TLObject?, error: TLRPC.RpcError? ->
            AndroidUtilities.runOnUIThread {
                val session = Model.ApplyAuth()
                session.appId = req.client_id
                if (error == null && response is TLRPC2.OAuth2Token && !response.token.isNullOrEmpty()) {
                    session.success = true
                    session.session = response.token
                }
                NotificationCenter.getInstance(account).postNotificationName(
                        if (isCallback) NotificationCenter.applyAuthResult else NotificationCenter.oauthApplyAuthLoaded, session, isCallback)
            }
        }
    }

    /** Asks for the token of user [userId] in the consent [session]. */
    fun requestToken(account: Int, session: Model.ApplyAuth, userId: Int, isCallback: Boolean = false) {
        val args = JsonObject()
        args.addProperty("client_id", session.appId)
        args.addProperty("session", session.session)
        args.addProperty("user_id", userId)
        call(account, API_TOKEN, args) { json ->
            val token = AuthToken()
            if (json != null) {
                token.token = json.str("token")
                token.success = token.token.isNotEmpty()
                token.code = if (json.has("code")) json.get("code").asInt else 0
                token.message = json.str("message")
            }
            NotificationCenter.getInstance(account).postNotificationName(
                    if (isCallback) NotificationCenter.authTokenResult else NotificationCenter.oauthTokenLoaded, token, session.appId, isCallback)
        }
    }

    /** The steps as a web page's plug-in (OAuthFlowPlugin) takes them, with [isCallback] true. */
    fun authorizeApp(account: Int, appId: String, isCallback: Boolean) = loadClientInfo(account, appId, isCallback)

    fun loadThirdPartyClient(account: Int, client: Model.ThirdPartyClient?, isCallback: Boolean) = applyAuth(account, client, isCallback)

    fun applyAuthorization(account: Int, session: Model.ApplyAuth, userId: Int, isCallback: Boolean) =
            requestToken(account, session, userId, isCallback)
}
