package org.welnovel.networkHealth


/**
 * One row of the network health check: the network's state (Wi-Fi or mobile), or the outcome of
 * a test (its kind, latency in ms, success) with the time it was made.
 */
data class NetworkTestResult(
    val testType: NetworkTestType? = null,
    val latency: Float = 0f,
    val success: Boolean = false,
    val wifiInfo: NetworkMonitor.WifiInfo? = null,
    val mobileInfo: NetworkMonitor.MobileInfo? = null,
    val timestamp: Long = System.currentTimeMillis()
) {
    val isSuccess: Boolean
        get() = success

    /** The mobile network's state (the screen reads it under this name). */
    val cellularInfo: NetworkMonitor.MobileInfo?
        get() = mobileInfo
}
