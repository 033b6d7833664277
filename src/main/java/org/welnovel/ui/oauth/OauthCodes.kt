package org.welnovel.ui.oauth

/** The result codes of the sign-in flow (OAuth) as the game page reads them; OauthManager sets them. */
object OauthCodes {
    @JvmStatic
    fun getCancelCode(): Int = OauthManager.cancelCode()
}
