package org.welnovel.networkHealth.log

import android.content.Context
import android.net.Uri
import org.welnovel.messenger.ApplicationLoader
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The network health check's log: timed lines in a file in the cache folder, which can be shared. */
class NetworkHealthLogger {

    private val file: File
        get() = File(ApplicationLoader.applicationContext.cacheDir, "network_health.log")

    @Synchronized
    fun write(line: String) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        file.appendText("$time $line\n")
    }

    @Synchronized
    fun clear() {
        file.delete()
    }

    fun share(context: Context) {
        if (!file.exists()) {
            write("")
        }
        ShareNetworkLogCoroutine(Uri.fromFile(file), context).share()
    }
}
