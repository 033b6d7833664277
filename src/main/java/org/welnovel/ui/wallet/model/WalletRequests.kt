package org.welnovel.ui.wallet.model

/*
 * The bodies of the wallet requests the wallet screens send (as the generic request's data).
 * Field names are the server's JSON keys.
 */

/** Reads the wallet's main information (code 6). */
class WalletRequest(val lang: String = "") : BaseReq()

class WalletInfoRequest(val lang: String = "") : BaseReq()

class WalletInfoReq(val lang: String = "") : BaseReq()

/** Reads the assets of the named coins (all coins when empty). */
class CoinTypesRequest(val coin_types: List<String> = emptyList()) : BaseReq()

/** Reads the deposit data (the addresses per chain) of the named coins. */
class CoinRequest(val coin_types: List<String> = emptyList()) : BaseReq()

/** Reads a coin's market figures in a legal currency. */
class CoinDetailRequest(val coin: String = "", val currency: String = "") : BaseReq()

/** Reads the legal currencies the wallet can show prices in. */
class CurrencyListRequest(val action: String = "get") : BaseReq()

/** Reads ("get"), follows ("add") or unfollows ("delete") a coin on the wallet's main page. */
class CoinFocusRequest(val action: String = "get", val coin_type: String = "") : BaseReq()
