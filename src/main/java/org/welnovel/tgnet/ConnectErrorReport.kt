package org.welnovel.tgnet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Reports a failed connection to a server address (see ReportConnectErrorCoroutine). It is called
 * only when a connection to a network address fails; the in-process server has no address, so a
 * run against it never reports.
 */
object ConnectErrorReport {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun report(currentAccount: Int, addr: String, err: String, first: Boolean) {
        val task = ReportConnectErrorCoroutine(first, addr, err, currentAccount)
        scope.launch { task(this) }
    }
}
