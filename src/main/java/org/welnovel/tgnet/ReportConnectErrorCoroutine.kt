/*
 * Posts a report of a failed connection, with the problem address, the error text, device and app
 * details, and the account's contact fields when they are loaded. The first attempt goes to the
 * region URL if one is set; if sending throws, that attempt calls ConnectErrorReport.report again
 * with first set to false, and a failure with first false is only logged.
 */
package org.welnovel.tgnet

import android.os.Build
import kotlinx.coroutines.CoroutineScope
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.okhttp.HttpClient
import org.welnovel.messenger.okhttp.HttpMethod
import org.welnovel.messenger.okhttp.RequestParams
import org.welnovel.messenger.okhttp.builder.RequestBuilder
import org.welnovel.ui.moment.UrlConfig

internal class ReportConnectErrorCoroutine(private val first:Boolean,
                                    private val addr:String,
                                    private val err:String,
                                    private val currentAccount:Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val requestBuilder = RequestBuilder().also {
            it.method(HttpMethod.POST)
            // The region URL is used only on the first attempt, so with first true and no region
            // URL, or on any retry, the address from Utilities.decrypt is used.
            if (UrlConfig.getInstance().getRegionUrl() != null && first) {
                it.url(UrlConfig.getInstance().getRegionUrl())
            } else {
                it.url(Utilities.decrypt("16A21CF3F8E65001E8EA9A1CEE1968BE35EC12DEFD1194D56E26989E61F0842E1C3F370622F8B0E6B5B9694B65DBC05F"))
            }
            val params = RequestParams()
            params.put("appType", 1)
            params.put("appDevice", Build.BRAND + " " + Build.MODEL)
            params.put("appVersion", "2.47.200118")
            params.put("problemIpAddr", addr)
            params.put("problemDesc", err)
            var userConfig = UserConfig.getInstance(currentAccount)
            val user = userConfig.getCurrentUser()
            // userId and phone are sent only when a current user exists, and a null phone goes out
            // as an empty string.
            if (null != user) {
                params.put("userId", user.id)
                params.put("phone", user.phone ?: "")
            }
            userConfig.userFull?.let { userFull ->
                params.put("email", userFull.email ?: "")
            }
            it.params(params)
        }
        try {
            // The response is closed at once and its body ignored, so any status that does not
            // throw counts as delivered.
            HttpClient.getInstance(null).getClient().newCall(HttpClient.requestOf(requestBuilder).build()).execute().close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Retry once through the default report address
            if (first) {
                ConnectErrorReport.report(currentAccount, addr, err, false)
            }
        }
    }
}
