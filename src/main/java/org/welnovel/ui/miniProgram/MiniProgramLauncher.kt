package org.welnovel.ui.miniProgram

import android.app.Activity

/**
 * Launches a mini program named by id and name (from a web page) the way the app's own
 * lists do, through MiniProgramUtils.openMiniProgram.
 */
object MiniProgramLauncher {

    @JvmStatic
    fun launch(activity: Activity?, appId: String?, appName: String?) {
        if (activity == null || appId.isNullOrEmpty()) return
        MiniProgramUtils.openMiniProgram(MiniProgramObject(appId, appName ?: ""))
    }
}
