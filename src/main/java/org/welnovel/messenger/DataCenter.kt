package org.welnovel.messenger

/**
 * A data center the connection is pointed at: its id, the addresses it is reached on, and whether
 * it is one for media only.
 */
data class DataCenter(
    val id: Int,
    val addresses: ArrayList<ObtainAddress.AddressInfo?>,
    val isMediaOnly: Boolean
) {
    /** The first address as "host:port", or "" when it has none. */
    fun firstAddress(): String {
        val info = addresses.firstOrNull { it != null } ?: return ""
        return info.address + ":" + info.port
    }
}
