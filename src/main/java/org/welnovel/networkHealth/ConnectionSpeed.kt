package org.welnovel.networkHealth

/** The Wi-Fi link's speed figures: current and highest link speed (Mbps), frequency (MHz), channel and channel width (MHz). */
data class ConnectionSpeed(
    val linkSpeedMbps: Int,
    val maxSpeedMbps: Int,
    val frequency: Int,
    val channel: Int,
    val channelWidthMHz: Int
)
