package org.welnovel.networkHealth

import android.net.wifi.WifiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.ConnectionsManager

/** The Wi-Fi link's figures: frequency (MHz), channel width (MHz), channel, link speed and highest speed (Mbps). */
data class WifiStatus(val frequency: Int, val channelWidthMHz: Int, val channel: Int, val linkSpeedMbps: Int, val maxSpeedMbps: Int)

/** The Wi-Fi figures of [info]; the channel is worked out from the frequency, the width from the access point found at it (20 MHz when unknown). */
fun fetchWifiStatus(controller: NetworkHealthController, info: NetworkMonitor.WifiInfo): WifiStatus {
    val frequency = info.frequency
    val channel = when {
        frequency == 2484 -> 14
        frequency in 2412..2472 -> (frequency - 2407) / 5
        frequency in 5000..5900 -> (frequency - 5000) / 5
        frequency in 5925..7125 -> (frequency - 5950) / 5
        else -> 0
    }
    var width = 20
    try {
        val wm = ApplicationLoader.applicationContext.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as WifiManager
        wm.scanResults.firstOrNull { it.frequency == frequency }?.let {
            width = when (it.channelWidth) {
                1 -> 40
                2 -> 80
                3, 4 -> 160
                else -> 20
            }
        }
    } catch (e: SecurityException) {
        // no location permission: the width stays unknown
    }
    return WifiStatus(frequency, width, channel, info.linkSpeed, info.maxSpeed)
}

/** Pings each of the current datacenter's addresses and tests its port, posting each result to the screen. */
suspend fun checkCurrentDatacenterTask(datacenterInfos: Array<ConnectionsManager.DatacenterInfo>, controller: NetworkHealthController) {
    val checker = ConnectivityChecker()
    val tester = ServiceTester()
    for (info in datacenterInfos) {
        val ping = withContext(Dispatchers.IO) { checker.pingHost(info.address).second }
        val service = withContext(Dispatchers.IO) { tester.test(info.address, info.port, 3000) }
        withContext(Dispatchers.Main) {
            NotificationCenter.getInstance(controller.getCurrentAccount()).postNotificationName(NotificationCenter.networkHealthResultReceived,
                NetworkTestResult(testType = NetworkTestType.PING, latency = ping.latency, success = ping.reachable))
            NotificationCenter.getInstance(controller.getCurrentAccount()).postNotificationName(NotificationCenter.networkHealthResultReceived,
                NetworkTestResult(testType = NetworkTestType.SERVICE_TEST, latency = service.timeMs, success = service.success))
        }
    }
}
