package org.welnovel.messenger

import com.google.gson.annotations.SerializedName

/** The developer center page the server's app config names: its address. */
class DeveloperCenterConfig {
    @SerializedName("url")
    var url: String = ""
}
