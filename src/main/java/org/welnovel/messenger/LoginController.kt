package org.welnovel.messenger

import org.welnovel.tgnet.ConnectionsManager

/**
 * The password login's side of the human check: after the server asked a login for a captcha,
 * the answer goes with the login again (the account, how it is named, the password and the
 * captcha's token). The callback runs on the UI thread with the server's reply (the authorization,
 * a further captcha, or the error) as its first element.
 */
class LoginController private constructor(private val currentAccount: Int) {

    companion object {
        private val instances = arrayOfNulls<LoginController>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        fun getInstance(account: Int): LoginController = synchronized(instances) {
            instances[account] ?: LoginController(account).also { instances[account] = it }
        }
    }

    fun sendCaptchaCode(
        account: String?,
        loginType: Int,
        loginPwd: String?,
        captchaToken: String?,
        code: String,
        callback: (Array<Any>?) -> Unit
    ) {
        ConnectionsManager.getInstance(currentAccount).loginWithCaptcha(account, loginType, loginPwd, captchaToken, code) { args ->
            @Suppress("UNCHECKED_CAST")
            AndroidUtilities.runOnUIThread { callback(args as Array<Any>?) }
        }
    }
}
