package org.welnovel.ui.wallet.model

import com.google.gson.Gson

/**
 * The body of a wallet request: its fields as JSON (the request's data). A request with no
 * arguments is a plain BaseReq ("{}").
 */
open class BaseReq {
    open fun toJson(): String = gson.toJson(this)

    companion object {
        @JvmStatic
        protected val gson = Gson()
    }
}
