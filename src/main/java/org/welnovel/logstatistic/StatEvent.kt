package org.welnovel.logstatistic

/** A session of a signed-in user: the statistics id of its account, the user and the kind of event (0: start). */
class StatEvent @JvmOverloads constructor(
        val statistic_id: Int,
        val user_id: Int,
        val type: Int = 0
) : LogInfo()
