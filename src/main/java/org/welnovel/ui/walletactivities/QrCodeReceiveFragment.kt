package org.welnovel.ui.walletactivities

/** The money wallet's "receive" page: the user's collection code, which another user scans to pay him. */
typealias QrCodeReceiveFragment = org.welnovel.ui.wallet.CollectQrCodeActivity
