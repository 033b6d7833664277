package org.welnovel.networkHealth

/** The kind of a network health check: a ping of an address, or a connection to its service port. */
enum class NetworkTestType {
    PING,
    SERVICE_TEST
}
