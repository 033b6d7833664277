package org.welnovel.messenger.pwdRp

/**
 * A password red packet about to be sent: built on the send screen, then given the encrypted pay
 * password with [setPassword] once the user has entered it, and sent as JSON.
 *
 * @param rpPwd the phrase receivers must type to open the packet
 * @param type 2 a normal packet (amount per share), 3 a lucky packet (amount is the total)
 * @param scope index of the chosen receiver scope
 */
data class PwdRpPacket(
        var id: String,
        var rpPwd: String,
        var type: Int,
        var scope: Int,
        var amount: Float,
        var count: Int,
        var payPwd: String,
        var clientId: String,
        var symbol: String,
        var title: String
) {
    fun setPassword(pwd: String) {
        payPwd = pwd
    }
}
