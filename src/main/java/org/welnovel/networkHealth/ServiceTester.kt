package org.welnovel.networkHealth

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/** Whether a service port accepts a TCP connection, and how long the connection took. */
class ServiceTester {

    data class ServiceTestResult(val timeMs: Float, val success: Boolean)

    fun test(ip: String, port: Int, timeout: Int): ServiceTestResult {
        val start = System.nanoTime()
        val success = try {
            Socket().use { it.connect(InetSocketAddress(ip, port), timeout) }
            true
        } catch (e: IOException) {
            false
        }
        return ServiceTestResult((System.nanoTime() - start) / 1_000_000f, success)
    }
}
