package org.welnovel.logstatistic

/** A failed step of sign-up or sign-in: the statistics id (or time) it belongs to and the error text. */
class ErrorLogEvent(
        val statistic_id: Int,
        val message: String
) : LogInfo()
