package org.welnovel.messenger.pwdRp

/**
 * A password red packet as the server lists it (sent or received records, and the detail screen):
 * who sent it, its kind, how many shares are left and what it holds.
 *
 * @property rpm_type 2 a normal packet, 3 a lucky packet
 * @property expire 1 once the packet has expired
 * @property time when it was sent, in seconds
 */
class RedPacketInfo {
    var rpmid: String = ""
    var uid: Int = 0
    var name: String = ""
    var rpm_type: Int = 2
    var totalnum: Int = 0
    var remainnum: Int = 0
    var amount: String = "0"
    var coin_type: String = ""
    var time: Long = 0
    var expire: Int = 0

    /** Every share has been taken. */
    val isAllReceived: Boolean
        get() = totalnum > 0 && remainnum <= 0

    val isExpired: Boolean
        get() = expire == 1
}
