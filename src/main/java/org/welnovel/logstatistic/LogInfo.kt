/*
 * Holds the shared fields of a report record; every field has a default taken from fixed strings,
 * the device IP and UUID, and the current time.
 */
package org.welnovel.logstatistic

import model.ReportData
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.voip.DeviceUuidFactory

open class LogInfo(
        val ter_type: String = "ANDROID",
        val version: String = "2.47.200118",
        val channel: String = "007",
        val ip: String = AndroidUtilities.getIpAddress() ?: "",
        val device_id: String = DeviceUuidFactory(ApplicationLoader.applicationContext).deviceUuid.toString(),
        val timestamp: Int = (System.currentTimeMillis() / 1000).toInt()
) : ReportData {

}
