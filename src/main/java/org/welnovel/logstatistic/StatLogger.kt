package org.welnovel.logstatistic

import com.google.gson.Gson
import model.ReportData
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import java.io.File
import java.util.concurrent.Executors

/** How long a screen or an action took: the kind, the page or action number, start and end in millis. */
class DurationEvent(
        val kind: String,
        val page: Int,
        val start_time: Long,
        val end_time: Long,
        val duration: Long = end_time - start_time
) : LogInfo()

/**
 * The app's usage statistics. Each event is written, as one JSON line, to files/stat/stat.log on a background
 * thread; the file is what the statistics upload sends (this build keeps it on the device).
 */
object StatLogger {

    private val gson = Gson()
    private val queue = Executors.newSingleThreadExecutor { r -> Thread(r, "statLogger").apply { isDaemon = true } }

    @JvmStatic
    val instance: StatLogger
        get() = this

    /** The file the events go to. */
    @JvmStatic
    fun getLogFile(): File {
        val dir = File(ApplicationLoader.getFilesDirFixed(), "stat")
        dir.mkdirs()
        return File(dir, "stat.log")
    }

    @JvmStatic
    fun log(data: ReportData) {
        val line = try {
            "{\"event\":\"" + data.javaClass.simpleName + "\",\"data\":" + gson.toJson(data) + "}"
        } catch (e: Exception) {
            FileLog.e(e)
            return
        }
        queue.execute {
            try {
                getLogFile().appendText(line + "\n")
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
    }

    fun report(data: ReportData) {
        log(data)
    }

    @JvmStatic
    fun logTime(page: Int, startTime: Long, endTime: Long) {
        log(DurationEvent("time", page, startTime, endTime))
    }

    @JvmStatic
    fun logPageStay(page: Int, startTime: Long, endTime: Long) {
        log(DurationEvent("page_stay", page, startTime, endTime))
    }

    @JvmStatic
    fun logDuration(page: Int, startTime: Long, endTime: Long) {
        log(DurationEvent("duration", page, startTime, endTime))
    }

    @JvmStatic
    fun logRpmSendTime(startTime: Long, endTime: Long) {
        log(DurationEvent("rpm_send", 0, startTime, endTime))
    }

    @JvmStatic
    fun logRedpacketSendTime(startTime: Long, endTime: Long) {
        log(DurationEvent("redpacket_send", 0, startTime, endTime))
    }

    @JvmStatic
    fun logSendDuration(startTime: Long, endTime: Long) {
        log(DurationEvent("send", 0, startTime, endTime))
    }

    @JvmStatic
    fun logLoadTime(startTime: Long, endTime: Long) {
        log(DurationEvent("load", 0, startTime, endTime))
    }

    @JvmStatic
    fun logOpenDuration(startTime: Long, endTime: Long) {
        log(DurationEvent("open", 0, startTime, endTime))
    }
}
