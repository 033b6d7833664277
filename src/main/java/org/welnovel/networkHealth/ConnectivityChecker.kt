package org.welnovel.networkHealth

import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** Whether an address answers: by the system's ping command, or by InetAddress's reachability test. */
class ConnectivityChecker {

    /** Whether it answered, and in how many milliseconds. */
    data class PingResult(val latency: Float, val reachable: Boolean)

    /** Pings once: (false, unreachable) when there is no ping command. */
    fun pingHost(ip: String): Pair<Boolean, PingResult> {
        val start = System.nanoTime()
        return try {
            val process = ProcessBuilder("ping", "-c", "1", "-W", "2", ip).redirectErrorStream(true).start()
            try {
                val output = process.inputStream.bufferedReader().use { it.readText() }
                val finished = process.waitFor(5, TimeUnit.SECONDS)
                val elapsed = (System.nanoTime() - start) / 1_000_000f
                val time = Regex("time[=<]([0-9.]+)").find(output)?.groupValues?.get(1)?.toFloatOrNull()
                Pair(true, PingResult(time ?: elapsed, finished && process.exitValue() == 0))
            } finally {
                process.outputStream.close()
                process.destroy()
            }
        } catch (e: IOException) {
            Pair(false, PingResult(0f, false))
        }
    }

    fun isReachable(ip: String, timeout: Int): PingResult {
        val start = System.nanoTime()
        val reachable = try {
            InetAddress.getByName(ip).isReachable(timeout)
        } catch (e: IOException) {
            false
        }
        return PingResult((System.nanoTime() - start) / 1_000_000f, reachable)
    }
}
