package org.welnovel.ui.ptactivities

import android.content.DialogInterface
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import java.io.File

/**
 * The OK button of the debug screen's "delete logs" question: closes it and deletes the log files
 * and crash dumps.
 */
class AudioAdapter : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        Thread {
            try {
                FileLog.getLogsDir()?.listFiles()?.forEach { it.delete() }
                File(AndroidUtilities.getCrashDumpPath()).listFiles()?.forEach { it.delete() }
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }.start()
    }
}
