package org.welnovel.ui.oauth.model

/** What the sign-in-with-this-account flow (OAuth) learns from the server on the way. */
class Model {

    /** The third-party app asking to sign in: whether the server knows it, its name and its icon's file. */
    class ThirdPartyClient {
        var success: Boolean = false
        var appId: String = ""
        var name: String = ""
        var icon: String = ""
    }

    /** The user's consent as the server recorded it: the session the token is then asked with. */
    class ApplyAuth {
        var success: Boolean = false
        var appId: String = ""
        var session: String = ""
    }
}
