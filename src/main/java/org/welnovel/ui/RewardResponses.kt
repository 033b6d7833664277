package org.welnovel.ui

import io.reactivex.Observable
import org.welnovel.messenger.AwardConfig
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC

/** The reply to a CoinConfigRequest: the channel, whose award_config_new holds its reward settings. */
class CoinListResponse : TLRPC.Chat() {
    fun mapToAwardConfig(): AwardConfig = AwardConfig.fromResponse(award_config_new)
}

/** The reply to a RewardSubmitRequest: the address of the page where the reward is paid. */
class CurrencyLinkResponse : TLObject() {
    @JvmField
    var url = ""

    fun mapToRewardResult(): CurrencyLinkResponse = this
}

/** Sends the request and emits its reply as the reply class [T]. */
inline fun <reified T> ConnectionsManager.sendRequest(request: TLObject): Observable<T> = sendRequest(request).map { it as T }
