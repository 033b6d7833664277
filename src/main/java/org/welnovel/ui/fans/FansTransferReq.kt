package org.welnovel.ui.fans

import org.welnovel.ui.wallet.model.BaseReq

/** Code 57: a transfer to a fan (type "fanstransfer"): to whom, which coin, how much. */
class FansTransferReq(var to: Int = 0, var coin_type: String = "", var amount: String = "",
                      var type: String = "fanstransfer") : BaseReq()
