/*
 * Reads the network's kind, the Wi-Fi link figures and the mobile carrier details from Android's
 * system services afresh on each call, keeping no state beyond the context. networkState inspects
 * the active network's transports. getWifiInfo and getMobileInfo fill their data classes and
 * substitute fallbacks where the platform returns nothing. getSignalLevel turns an RSSI, such as
 * the one getWifiInfo reports, into one of five bands.
 */
package org.welnovel.networkHealth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

/** Reads the device's network state from the platform: the kind of network, and the Wi-Fi or mobile details. */
class NetworkMonitor(private val context: Context) {

    enum class NetworkType { NONE, WIFI, MOBILE, OTHER }

    enum class SignalLevel { EXCELLENT, GOOD, FAIR, WEAK, POOR }

    data class NetworkState(val type: NetworkType)

    data class WifiInfo(
        val enabled: Boolean,
        val signalStrength: Int,
        val linkSpeed: Int,
        val frequency: Int,
        val maxSpeed: Int
    )

    data class MobileInfo(
        val hasPermission: Boolean,
        val mobileType: Int,
        val operatorName: String,
        val operatorCode: String,
        val simOperator: String,
        val isRoaming: Boolean
    )

    val networkState: NetworkState
        get() {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When the platform gives no capabilities for the active network, for example when
            // there is none, the type is NONE.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkState(NetworkType.NONE)
            return NetworkState(
                when {
                    // Wi-Fi is tested first, so a network carrying both Wi-Fi and cellular
                    // transports counts as WIFI.
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                    else -> NetworkType.OTHER
                }
            )
        }

    fun getWifiInfo(): WifiInfo {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        val info = wm.connectionInfo
        // When connectionInfo is null, the RSSI falls back to -127 and the speeds and frequency to
        // 0. An RSSI of -127 lands in POOR in getSignalLevel.
        return WifiInfo(
            wm.isWifiEnabled,
            info?.rssi ?: -127,
            info?.linkSpeed ?: 0,
            info?.frequency ?: 0,
            info?.maxSupportedTxLinkSpeedMbps ?: 0
        )
    }

    fun getMobileInfo(): MobileInfo {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Without READ_PHONE_STATE the data network type is never queried and reads as
        // NETWORK_TYPE_UNKNOWN; hasPermission tells callers which case they got.
        val permitted = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        @Suppress("DEPRECATION")
        val type = if (permitted) tm.dataNetworkType else TelephonyManager.NETWORK_TYPE_UNKNOWN
        // Operator strings the platform returns as null become empty strings, so callers need no
        // null checks.
        return MobileInfo(
            permitted,
            type,
            tm.networkOperatorName ?: "",
            tm.networkOperator ?: "",
            tm.simOperator ?: "",
            tm.isNetworkRoaming
        )
    }

    /** The signal level of a Wi-Fi RSSI (dBm). */
    fun getSignalLevel(rssi: Int): SignalLevel = when {
        // Thresholds are tried from strongest down and each is inclusive: -50 is EXCELLENT, -65
        // fails -50 and -60 but passes -70 so is FAIR, and -81 falls through to POOR.
        rssi >= -50 -> SignalLevel.EXCELLENT
        rssi >= -60 -> SignalLevel.GOOD
        rssi >= -70 -> SignalLevel.FAIR
        rssi >= -80 -> SignalLevel.WEAK
        else -> SignalLevel.POOR
    }
}
