package org.welnovel.messenger

/**
 * The reply of the QR login's client-info call: code 0 and the client (the site or program asking
 * to log in) that showed the code, with its name and icon address.
 */
class QrInfoResponse {

    var code: Int = -1
    var data: Data? = null

    class Data {
        var client_name: String? = null
        var client_icon: String? = null
    }
}
