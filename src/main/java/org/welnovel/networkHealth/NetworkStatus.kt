package org.welnovel.networkHealth

/** How the connection to the server fares, as the network check rows show it. */
enum class NetworkStatus {
    FAST,
    SLOW,
    DISCONNECTED,
    UNKNOWN
}
