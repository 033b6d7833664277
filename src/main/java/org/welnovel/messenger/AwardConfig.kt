package org.welnovel.messenger

import com.google.gson.Gson
import java.io.Serializable

/**
 * A channel's reward settings as the server sends them (JSON, in the channel's award_config_new):
 * the coins a reader may reward its messages with, each with its bounds, the amount range the
 * channel's admin set and the coin a reward is paid in.
 */
class AwardConfig : Serializable {
    var coins: ArrayList<Coin> = ArrayList()
    var minAmount = ""
    var maxAmount = ""
    var defaultCoinType = ""

    /** A coin: its name and type, the bounds of a range, its decimals and its price in US dollars. */
    class Coin : Serializable {
        var name = ""
        var coinType = ""
        var min = ""
        var max = ""
        var decimals = 0
        var precision = 0
        var usdRate = "0"
        var iconUrl = ""
    }

    companion object {
        @JvmStatic
        fun fromResponse(json: String?): AwardConfig = Gson().fromJson(json, AwardConfig::class.java) ?: AwardConfig()
    }
}

/** A reader's reward (RewardSubmitRequest's data): how much of which coin. */
class RewardRequestData(val amount: String, val coinType: String)

/** The admin's reward range (SubmitRewardRequest's data): the coin and the largest and smallest reward. */
class RewardRequestData2(val name: String, val max: Double, val min: Double)
