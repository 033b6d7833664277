/*
 * Shows the centered success toast for a saved QR code. It is written as a suspend function over
 * CoroutineScope so that an instance can be passed directly as a coroutine block.
 */
package org.welnovel.ui.settings

import android.graphics.Color
import android.view.Gravity
import hppz.izmzo.tezssysh.R
import kotlinx.coroutines.CoroutineScope
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BulletinFactory

internal class SaveSuccessToastTask : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused. The styling matches the copy-link toast in
     * DownloadQrCodeActivity.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        BulletinFactory.showToast(
            LocaleController.getString("SaveQrcodeSucessed", R.string.SaveQrcodeSucessed),
            Gravity.CENTER,
            Theme2.createRoundRectDrawable(AndroidUtilities.dpF(4f)),
            Color.WHITE,
            AndroidUtilities.dp(16f),
            AndroidUtilities.dp(7f)
        )
    }
}
