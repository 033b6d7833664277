package org.welnovel.messenger

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Packs log files into one zip to send them, on a background thread. The callback gets the zip,
 * or null when there was nothing to pack or packing failed.
 */
class LogSender {

    /** Packs [files] (the ones that exist) into the zip at [zipPath]. */
    fun zipFiles(zipPath: String, files: List<File>?, callback: (File?) -> Unit) {
        Thread {
            callback(pack(zipPath, files?.filter { it.isFile } ?: emptyList()))
        }.start()
    }

    /** Packs every file under the directory [dirPath] into [dirPath].zip. */
    fun zipDirectory(dirPath: String, callback: (File?) -> Unit) {
        Thread {
            val dir = File(dirPath)
            val files = dir.walkTopDown().filter { it.isFile }.toList()
            callback(pack("$dirPath.zip", files))
        }.start()
    }

    private fun pack(zipPath: String, files: List<File>): File? {
        if (files.isEmpty()) {
            return null
        }
        val zip = File(zipPath)
        return try {
            zip.parentFile?.mkdirs()
            ZipOutputStream(zip.outputStream()).use { out ->
                val usedNames = HashSet<String>()
                for (file in files) {
                    var name = file.name
                    var n = 1
                    while (!usedNames.add(name)) {
                        name = "${n++}_${file.name}"
                    }
                    out.putNextEntry(ZipEntry(name))
                    FileInputStream(file).use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            zip
        } catch (e: Exception) {
            FileLog.e(e)
            zip.delete()
            null
        }
    }
}
