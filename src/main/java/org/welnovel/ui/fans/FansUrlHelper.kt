package org.welnovel.ui.fans

import org.welnovel.ui.moment.UrlConfig

/**
 * The addresses of the fans platform: its short links (as its QR codes hold them,
 * `<base>shortLink/<id>/space`) and the pages FansFragment opens, both below the server's base
 * address.
 */
object FansUrlHelper {

    /** The start of every short link of the fans platform. */
    fun getShortLinkUrl(): String {
        return UrlConfig.getInstance().baseUrl + "shortLink/"
    }

    /** The fans platform's home page. */
    fun homeUrl(): String {
        return UrlConfig.getInstance().baseUrl + "fans/"
    }

    /** The link a shared post or broadcaster carries (as [buildLink]). */
    fun buildShareKey(type: String, id: String): String = buildLink(type, id)

    /** The page of the fans platform that shows the [type] ("user", "post") with the id [id]. */
    fun buildLink(type: String, id: String): String {
        return UrlConfig.getInstance().baseUrl + "fans/" + type + "/" + id
    }
}

typealias FansConfig = FansUrlHelper
typealias FansLinks = FansUrlHelper
