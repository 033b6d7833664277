package org.welnovel.ui.oauth.model

/** The token the third-party app gets for this account, with the result code and message told to the app. */
class AuthToken {
    var success: Boolean = false
    var code: Int = 0
    var message: String = ""
    var token: String = ""
}
