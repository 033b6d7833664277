package org.welnovel.messenger

import org.welnovel.tgnet.ConnectionsManager

/**
 * Where the app's data centers can be reached besides their built-in addresses. The server of
 * this build is in-process, so there are no backup or DHC addresses to look up and nothing is
 * sent to any address: the lists stay empty and each lookup or test answers "none".
 */
object ObtainAddress {

    /** Java callers reach the object as ObtainAddress.instance. */
    @JvmField
    val instance: ObtainAddress = this

    /** One address of a data center: host, port and flags. */
    data class AddressInfo @JvmOverloads constructor(val address: String, val port: Int, val flags: Int = 0)

    /** Addresses to test over TCP and over UDP in the network check. */
    val dhcTcpAddresses: List<String> = ArrayList()
    val dhcUdpAddresses: List<String> = ArrayList()

    /**
     * Looks for backup addresses; none are found, and the lookup's result code (the network
     * diagnosis reads bit 0 as success) says whether the server can be reached. getBackupIpResult is
     * posted on the global center, where the diagnosis listens.
     */
    fun requestBackupIp(account: Int) {
        val resultCode = if (ConnectionsManager.getServer() != null) 1 else 0
        AndroidUtilities.runOnUIThread {
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.getBackupIpResult, resultCode, ArrayList<AddressInfo>())
        }
    }

    /** Tests an address over UDP: (elapsed ms, reply). No packet is sent, so the reply is null. */
    fun udpConnectivityTest(account: Int, info: AddressInfo): Pair<Long, String?> {
        return Pair(0L, null)
    }
}
