package org.welnovel.messenger.pwdRp

/**
 * One receiver of a password red packet: who took a share, when (seconds), how much, and whether
 * it was the largest share of a lucky packet (bestluck 1).
 */
class RedPacketReceiver {
    var uid: Int = 0
    var name: String = ""
    var date: Long = 0
    var number: String = "0"
    var bestluck: Int = 0
}
