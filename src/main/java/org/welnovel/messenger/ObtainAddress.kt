package org.welnovel.messenger

import com.google.gson.JsonObject
import org.welnovel.tgnet.TLRPC

/**
 * Where the app's data centers can be reached besides their built-in addresses. The server of
 * this build is in-process, so it names no backup or DHC addresses: the lists stay empty, and a
 * search for backup addresses only tells whether the server answers.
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

    /** How many lookups a search for backup addresses makes: the network diagnosis counts a fifth of its way for each. */
    const val BACKUP_LOOKUPS = 5

    /**
     * Looks for backup addresses: each lookup asks the server (its configuration, the app config call) and its
     * result code (the network diagnosis reads bit 0 as success) says whether the server answered it. No backup
     * address is found. getBackupIpResult is posted on the global center, where the diagnosis listens.
     */
    fun requestBackupIp(account: Int) {
        for (i in 0 until BACKUP_LOOKUPS) {
            MessagesController2.getInstance(account).sendApiCall(MessagesController2.API_APP_CONFIG, JsonObject()) { args ->
                val resultCode = if (args.isNotEmpty() && args[0] != null && args[0] !is TLRPC.RpcError) 1 else 0
                AndroidUtilities.runOnUIThread {
                    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.getBackupIpResult, resultCode, ArrayList<AddressInfo>())
                }
            }
        }
    }

    /** Tests an address over UDP: (elapsed ms, reply). No packet is sent, so the reply is null. */
    fun udpConnectivityTest(account: Int, info: AddressInfo): Pair<Long, String?> {
        return Pair(0L, null)
    }
}
