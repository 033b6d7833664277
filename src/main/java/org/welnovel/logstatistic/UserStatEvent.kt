package org.welnovel.logstatistic

/** A user that has just registered on the account. */
class UserStatEvent(
        val account: Int,
        val user_id: Int
) : LogInfo()
