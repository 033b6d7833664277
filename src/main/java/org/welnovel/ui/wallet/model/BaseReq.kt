package org.welnovel.ui.wallet.model

import com.google.gson.Gson
import org.welnovel.tgnet.TLRPC

/**
 * The body of a wallet request: its fields as JSON, in the request's data object. A request with no
 * arguments is a plain BaseReq ("{}").
 */
open class BaseReq {
    open fun toJson(): TLRPC.TL_dataJSON = TLRPC.TL_dataJSON().also { it.data = gson.toJson(this) }

    companion object {
        @JvmStatic
        protected val gson = Gson()
    }
}
