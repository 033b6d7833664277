package org.welnovel.ui.miniProgram

import java.io.Serializable

/**
 * A mini program as the app lists and launches it: its id, name, icon (a local icon path or key)
 * and icon url, the url it opens at, the navigation key inside it and whether opening it starts its
 * navigation anew.
 */
data class MiniProgramObject @JvmOverloads constructor(
    var appId: String = "",
    var name: String = "",
    var iconUrl: String = "",
    var icon: String = "",
    var miniProgramUrl: String = "",
    var navKey: String = "",
    var shouldOpenNavigation: Boolean = false
) : Serializable {

    /** The mini program's id (as appId). */
    fun appId(): String = appId

    /** The folder name of the mini program's files: its id. */
    val appDirectory: String
        get() = appId
}
