/*
 * Runs a staged network diagnostic and reports every step and result to the UI through
 * NotificationCenter. Work runs in a main-thread coroutine scope: the link check, then the
 * datacenter, DHC TCP and DHC UDP stages, and finally the completion footer. Each later stage
 * joins the job saved by the stage before it, so callers must start them in that order. If a job
 * field is still null when read, the stage runs without waiting. The shared checking flag is set
 * when the link check starts and cleared only at the end of the UDP stage.
 */
package org.welnovel.networkHealth

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BaseController
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.ObtainAddress
import org.welnovel.messenger.UserConfig
import org.welnovel.networkHealth.log.NetworkHealthLogger
import org.welnovel.tgnet.ConnectionsManager
import app.potato.messenger.R

class NetworkHealthController(num: Int) : BaseController(num) {
	/**
	 * The scope's single parent Job is what destroy cancels, which stops every stage launched from
	 * it at once.
	 */
	private val scope = CoroutineScope(Job() + Dispatchers.Main)
	private val connectivityChecker = ConnectivityChecker()
	private val serviceTester = ServiceTester()
	private val networkMonitor = NetworkMonitor(ApplicationLoader.context)

	private val logger = NetworkHealthLogger()

	private var checkJob: Job? = null
	private var dhcTcpJob: Job? = null
	private var dhcUdpJob: Job? = null
	private var datacenterJob: Job? = null

	private val isCheckingFlag = AtomicBoolean(false)

	/**
	 * Each notify helper switches to Main before posting, so observers always receive results on
	 * the main thread even when a stage runs on IO.
	 */
	private suspend fun notifyTestResult(networkTestResult: NetworkTestResult) =
		withContext(Dispatchers.Main) {
			getNotificationCenter().postNotificationName(NotificationCenter.networkHealthResultReceived, networkTestResult)
		}

	private suspend fun notifyNetworkHealthUpdateFooter(operation: String) =
		withContext(Dispatchers.Main) {
			getNotificationCenter().postNotificationName(NotificationCenter.networkHealthCheckFinished, operation)
		}

	private suspend fun notifyNetworkHealthOperation(operation: String) =
		withContext(Dispatchers.Main) {
			getNotificationCenter().postNotificationName(NotificationCenter.networkHealthInfoReceived, operation)
		}

	/**
	 * On mobile the method returns early with mobile info only and posts no ConnectionSpeed. On
	 * Wi-Fi the status fetch runs on IO and its speed values are posted before the Wi-Fi result is
	 * returned.
	 */
	private suspend fun getNetworkStatus() = withContext(Dispatchers.Main) {
		if (networkMonitor.networkState.type == NetworkMonitor.NetworkType.MOBILE) {
			val mobileInfo = networkMonitor.getMobileInfo()
			logger.write("Mobile network info: $mobileInfo")
			return@withContext NetworkTestResult(mobileInfo = mobileInfo)
		}
		val info = networkMonitor.getWifiInfo()

		withContext(Dispatchers.IO) {
			// The destructured fields are passed to ConnectionSpeed in a different order (link
			// speed, max speed, frequency, channel, width), so reordering either side changes what
			// the UI shows.
			val (frequency, channelWidthMHz, channel, linkSpeedMbps, maxSpeedMbps) = fetchWifiStatus(
				this@NetworkHealthController, info
			)

			notifyConnectionSpeedStates(
				ConnectionSpeed(
					linkSpeedMbps,
					maxSpeedMbps,
					frequency,
					channel,
					channelWidthMHz
				)
			)
		}
		NetworkTestResult(wifiInfo = info)
	}

	private suspend fun startPing(ip: String) =
		withContext(Dispatchers.IO) {
			val (hasPingCommand, pingResult) = connectivityChecker.pingHost(ip)
			logger.write("$ip ping result $pingResult")
			var result: ConnectivityChecker.PingResult
			if (hasPingCommand) {
				result = pingResult
			} else {
				// Fall back to InetAddress reachability when the ping binary is unavailable
				logger.write("ping command not found, using isReachable method")

				// 2000 is passed as the reachability timeout, while the TCP service test defaults
				// to 3000.
				val reachableResult = connectivityChecker.isReachable(ip, 2000)
				logger.write("$ip isReachable result $reachableResult")
				result = reachableResult
			}
			// A ping and a reachability check are reported the same way, as latency plus a success
			// flag taken from reachable.
			NetworkTestResult(testType = NetworkTestType.PING, latency = result.latency, success = result.reachable)
		}

	private suspend fun startServiceTest(ip: String, port: Int, timeout: Int = 3000) =
		withContext(Dispatchers.IO) {
			val serviceTestResult = serviceTester.test(ip, port, timeout)
			logger.write("$ip:$port connectivity test result $serviceTestResult")
			NetworkTestResult(testType = NetworkTestType.SERVICE_TEST, latency = serviceTestResult.timeMs, success = serviceTestResult.success)
		}

	private suspend fun notifyConnectionSpeedStates(connectionSpeed: ConnectionSpeed) =
		withContext(Dispatchers.Main) {
			getNotificationCenter().postNotificationName(NotificationCenter.connectionSpeedStates, connectionSpeed)
		}

	/**
	 * Stores checkJob so that checkDatacenter can join it; calling checkDatacenter before this
	 * skips the wait.
	 */
	fun startNetworkHealthCheck() {
		isCheckingFlag.set(true)
		checkJob = scope.launch(Dispatchers.Main) {
			notifyNetworkHealthUpdateFooter(LocaleController.getString("NetworkHealthTesting", R.string.NetworkHealthTesting))
			logger.write("Starting network health check")
			val networkResult = getNetworkStatus()
			notifyTestResult(networkResult)
		}
	}

	fun checkCurrentDatacenter() {
		// The address list is read on the calling thread before launch, and this task is not part
		// of the joined stage chain.
		val datacenterInfos = ConnectionsManager.native_getCurrentDatacenterAddress(UserConfig.selectedAccount)
		scope.launch {
			checkCurrentDatacenterTask(datacenterInfos, this@NetworkHealthController)
		}
	}

	fun checkDatacenter() {
		// Unlike checkCurrentDatacenter, this reads the controller's own account rather than the
		// selected one.
		val datacenterInfos = ConnectionsManager.native_getCurrentDatacenterAddress(currentAccount)
		datacenterJob = scope.launch(Dispatchers.IO) {
			// Each check stage waits for the previous one to finish
			checkJob?.join()
			datacenterInfos.forEach {
				// Only flag 2 is labelled as a media connection; any other flag value is shown as
				// a message connection.
				val connType = if (it.flag == 2) {
					LocaleController.getString("NetworkHealthMediaConnection", R.string.NetworkHealthMediaConnection)
				} else {
					LocaleController.getString("NetworkHealthMessageConnection", R.string.NetworkHealthMessageConnection)
				}

				// For every address the order is: announce the ping, post its result, then
				// announce and post the TCP service test.
				notifyNetworkHealthOperation("Ping $connType ${it.address}")
				logger.write("start checking datacenter $it}")
				val pingTestResult = startPing(it.address)
				notifyTestResult(pingTestResult)

				notifyNetworkHealthOperation("connection test $connType ${it.address}:${it.port}")
				val serviceTestResult = startServiceTest(it.address, it.port)
				notifyTestResult(serviceTestResult)
			}
		}

	}

	fun checkDhcTcp() {
		val obtainAddressInstance = ObtainAddress
		val dhcTcpAddress = obtainAddressInstance.dhcTcpAddresses
		dhcTcpJob = scope.launch(Dispatchers.IO) {
			// Waits for the datacenter stage, which in turn waited for the link check.
			datacenterJob?.join()
			dhcTcpAddress.forEach {
				notifyNetworkHealthOperation("Ping DHC TCP $it")
				logger.write("start checking dhc tcp")

				val pingTestResult = startPing(it)
				notifyTestResult(pingTestResult)

				notifyNetworkHealthOperation("connection test $it:2812 ")
				logger.write("check dhc tcp connectivity test $it:2812")

				// The DHC TCP test always targets port 2812, whatever port the address came with.
				val serviceResult = startServiceTest(it, 2812)

				notifyTestResult(serviceResult)
			}
		}
	}

	fun checkDhcUdp() {
		val obtainAddressInstance = ObtainAddress
		val dhcUdpAddress = obtainAddressInstance.dhcUdpAddresses
		dhcUdpJob = scope.launch(Dispatchers.IO) {
			dhcTcpJob?.join()
			dhcUdpAddress.forEach {
				notifyNetworkHealthOperation("Ping DHC UDP $it")
				logger.write("start checking dhc udp")

				val pingResult = startPing(it)
				notifyTestResult(pingResult)

				notifyNetworkHealthOperation("connection test $it:2811 ")
				logger.write("check dhc udp connectivity test $it:2811")
				// The UDP stage builds its own AddressInfo on port 2811 and uses the UDP probe
				// instead of startServiceTest.
				val info = ObtainAddress.AddressInfo(it, 2811)
				val (timeMs, response) = obtainAddressInstance.udpConnectivityTest(
					UserConfig.selectedAccount,
					info
				)
				logger.write("check dhc udp connectivity test result ($timeMs $response)")
				// A non-null response counts as success, and the millisecond time is converted to
				// a float latency, for example 120 becomes 120.0.
				val result = NetworkTestResult(testType = NetworkTestType.SERVICE_TEST, success = response != null, latency = timeMs.toFloat())

				notifyTestResult(result)
			}
			// This is the only place the flag is cleared, so isChecking stays true until every UDP
			// address has been processed.
			isCheckingFlag.set(false)
		}
	}

	/**
	 * The logger is cleared before the scope is cancelled. Once the scope is cancelled, no later
	 * call on this controller can launch work.
	 */
	fun destroy() {
		scope.launch {
			logger.clear()
			try {
				scope.cancel()
			} catch (e: Throwable) {
				FileLog.d("destroy networkHealthController failed ${e.message}")
			}
		}
	}

	/**
	 * The labels are fixed English strings, unlike the localized operation texts; the when has no
	 * else, so every SignalLevel value must be listed here.
	 */
	fun getSignalLabel(rssi: Int): String {
		val signalLevel = networkMonitor.getSignalLevel(rssi)
		return when (signalLevel) {
			NetworkMonitor.SignalLevel.EXCELLENT -> "Excellent"
			NetworkMonitor.SignalLevel.GOOD -> "Good"
			NetworkMonitor.SignalLevel.FAIR -> "Fair"
			NetworkMonitor.SignalLevel.WEAK -> "Weak"
			NetworkMonitor.SignalLevel.POOR -> "Poor"
		}
	}

	fun isChecking(): Boolean {
		return isCheckingFlag.get()
	}

	/**
	 * Joins the UDP stage, the last one in the chain, and then replaces the testing footer text
	 * with the completion text on the same notification.
	 */
	fun notifyCheckFinished() {
		scope.launch(Dispatchers.IO) {
			dhcUdpJob?.join()
			notifyNetworkHealthUpdateFooter(
				LocaleController.getString("NetworkHealthTestComplete", R.string.NetworkHealthTestComplete)
			)
		}
	}

	fun shareNetworkHealthLog(context: Context) {
		scope.launch {
			logger.share(context)
		}
	}
}
