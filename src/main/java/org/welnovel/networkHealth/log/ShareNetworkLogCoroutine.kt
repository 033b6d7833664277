/*
 * Sends a network log file to another app: share() puts the Uri in a plain-text send intent with a
 * localized subject and opens a chooser through the given Context.
 */
package org.welnovel.networkHealth.log

import android.content.Context
import android.content.Intent
import android.net.Uri

import org.welnovel.messenger.R

import org.welnovel.messenger.LocaleController

internal class ShareNetworkLogCoroutine(private val fileUri: Uri, private val context: Context) {

    fun share() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        // Lets whichever app is picked read fileUri through this intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,LocaleController.getString("NetworkHealthLogSubject",R.string.NetworkHealthLogSubject))
        context.startActivity(Intent.createChooser(shareIntent, LocaleController.getString("NetworkHealthShareLogChooserTitle",R.string.NetworkHealthShareLogChooserTitle)))
    }

}
