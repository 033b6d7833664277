/*
 * Shares message attachments and local files with other apps through FileProvider content URIs and
 * send intents. For message shares, the public entry points find an existing file for each
 * message. They then post a job to one background queue, which empties a temporary share directory
 * under the external cache and copies the files there under their message file names. A callback
 * queued behind that copy builds the intent and opens the chooser. The directory path is shared
 * state set by a synchronized method, and each preparation empties the directory, so copies from
 * an earlier share are removed when the next one starts.
 */
package org.welnovel.messenger

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray
import agent.PathBuilder
import androidx.core.content.FileProvider
import com.google.common.io.Files
import com.tencent.shadow.core.runtime.ShadowActivity
import app.messenger.main.R
import java.io.File
import java.io.IOException
import java.util.ArrayList
import org.welnovel.ui.components.RequestDelegate

object FileOpener {
    /**
     * Absolute path of the shareTemp directory. It is null until first prepared, and is set back
     * to null when the directory cannot be created.
     */
    private var cachePath: String? = null

    // 后台队列，用于重命名和复制文件
    private val shareQueue = BackgroundTask("ShareControllerQueue")

    // =========================================================================
    // 队列与文件处理核心逻辑
    // =========================================================================
    private fun postToQueue(
        attachPaths: ArrayList<File>,
        namesMap: SparseArray<String>,
        copyCallback: RequestDelegate
    ) {
        // The callback runs on the queue thread after renameAndCopy finishes, so it sees
        // attachPaths with the copied files swapped in.
        shareQueue.postRunnable { renameAndCopy(namesMap, attachPaths, copyCallback) }
    }

    /**
     * 对文件进行重命名和复制（在后台队列中执行）
     * 1. 清空缓存目录
     * 2. 对于在 namesMap 中的文件，复制为原始文件名
     */
    private fun renameAndCopy(namesMap: SparseArray<String>, attachPaths: ArrayList<File>, finishCallback: RequestDelegate?) {
        // If no directory can be prepared, nothing is copied but the callback still runs, so the
        // caller shares the original files.
        val prepared = prepareCacheDir()
        if (!TextUtils.isEmpty(prepared)) {
            val count = namesMap.size()
            for (a in 0 until count) {
                val index = namesMap.keyAt(a)
                val name = namesMap.valueAt(a)
                // Keys are positions in attachPaths; keys outside the list are skipped instead of
                // failing.
                if (index >= 0 && index < attachPaths.size) {
                    try {
                        // 复制文件到临时目录，保留原始文件名
                        val origFile = attachPaths[index]
                        // uniqueFile throws for names that resolve outside the share directory,
                        // and the catch below then keeps the original file at that position, so
                        // one bad name does not stop the others.
                        val destFile = uniqueFile(origFile, name)
                        Files.copy(origFile, destFile)
                        attachPaths[index] = destFile // 替换为复制后的文件路径
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FileLog.warn("rename file error")
                    }
                }
            }
        }
        finishCallback?.run()
    }

    /**
     * 确保临时路径存在并为空
     */
    @Synchronized
    private fun prepareCacheDir(): String? {
        // The location comes from the external cache dir; if that is unavailable, null is returned
        // and cachePath stays unset.
        if (TextUtils.isEmpty(cachePath)) {
            val extDir = ApplicationLoader.Companion.getContext().externalCacheDir ?: return null
            cachePath = extDir.absolutePath + File.separator + "shareTemp"
        }

        val dir = File(cachePath!!)
        // Deleting and recreating the directory leaves it empty after every call, so uniqueFile
        // normally meets a clash only when two files in one share have the same name.
        if (dir.exists()) {
            dir.deleteRecursively()
        }
        try {
            if (!dir.exists()) {
                dir.mkdirs()
            }
        } catch (e: Exception) {
            FileLog.error(e.message)
        }

        // A failed mkdirs is reported to callers as null, and the next call works out the path
        // again.
        if (!dir.exists()) cachePath = null
        return cachePath
    }

    /**
     * 获取唯一的文件名
     */
    private fun uniqueFile(srcFile: File, fileName: String): File {
        // cachePath is non-null here because renameAndCopy calls this only after prepareCacheDir
        // returned a non-empty path.
        val path = PathBuilder.join(StringBuilder().append(cachePath), File.separator, fileName)
        val file = File(path)

        val baseDir = File(cachePath!!).canonicalFile
        // Canonical paths collapse '..' segments, so a name like '../x.pdf' resolves outside the
        // directory and is rejected. The trailing separator stops a sibling such as shareTemp2
        // from passing the prefix test.
        if (!file.canonicalPath.startsWith(baseDir.path + File.separator)) {
            throw IOException("File name does not resolve inside the share directory")
        }

        if (!file.exists()) {
            return file
        }

        var namePart = path
        var extPart = ""

        val separatorIndex = namePart.lastIndexOf(".")
        // 检查点是否在路径的文件名部分（而不仅仅是目录路径中）
        if (separatorIndex > namePart.lastIndexOf(File.separator) + 1) {
            // Example: '…/shareTemp/report.pdf' splits into '…/shareTemp/report' and '.pdf'. A
            // name starting with a dot, such as '.nomedia', keeps no extension because its dot
            // sits right after the separator.
            namePart = path.substring(0, separatorIndex)
            extPart = path.substring(separatorIndex)
        }

        val total = Int.MAX_VALUE
        var num = 0
        var candidate = srcFile
        // Counters are tried from 0 upward and put between the name part and the extension. A
        // second 'report.pdf' therefore gets counter 0 before '.pdf'. num is raised before the
        // exists check, so after a break it is one past the counter used.
        while (num != total) {
            // 尝试添加序列号
            candidate = File(PathBuilder.join(StringBuilder().append(namePart).append(num), "", extPart))
            num++
            if (!candidate.exists()) {
                break
            }
        }

        // num reaches Int.MAX_VALUE only when every candidate existed; in that case the plain
        // target file is deleted and reused.
        if (num == Int.MAX_VALUE) {
            try {
                // 如果总是冲突，尝试删除旧文件
                file.delete()
                return file
            } catch (e: Exception) {
                FileLog.error("Delete failed when renaming file")
            }
        }
        return candidate
    }

    // =========================================================================
    // 分享逻辑
    // =========================================================================

    /**
     * 获取文件的 FileProvider Uri
     */
    private fun getShareUri(f: File): Uri? {
        // The authority must match a FileProvider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException for files outside its configured paths.
        return FileProvider.getUriForFile(ApplicationLoader.Companion.getContext(), "hppz.izmzo.tezssysh.provider", f)
    }

    /**
     * 发送多个文件（使用 SEND_MULTIPLE）
     */
    private fun sendMultiple(attachPaths: ArrayList<File>, mime: String?, activity: ShadowActivity, finishCallback: RequestDelegate?) {
        val uris = ArrayList<Uri>()
        // Files that give no URI are dropped, so the intent may carry fewer streams than
        // attachPaths holds.
        for (i in attachPaths.indices) {
            val uri = getShareUri(attachPaths[i])
            if (uri != null) {
                uris.add(uri)
            }
        }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.setType((mime ?: "*") + "/*")
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Request code 500 goes with the chooser. finishCallback runs right after the launch, not
        // when the chosen app returns.
        activity.startActivityForResult(Intent.createChooser(intent, LocaleController.getString("ShareFile", R.string.ShareFile)), 500)
        finishCallback?.run()
    }

    /**
     * 清空分享临时目录
     */
    /**
     * Hands a file (a log zip) to an app the user picks, to send or keep it; nothing happens without
     * an activity or when no app takes it.
     */
    fun openFile(activity: ShadowActivity?, file: File) {
        if (activity == null || !file.exists()) {
            return
        }
        try {
            val uri = getShareUri(file) ?: return
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = if (file.name.endsWith(".zip")) "application/zip" else "*/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, file.name))
        } catch (e: Exception) {
            // URI creation and launching share one catch, so a failure in either is only logged.
            FileLog.e(e)
        }
    }

    fun clearCache() {
        // prepareCacheDir already empties the directory, so the delete() below removes only the
        // empty directory itself. cachePath stays set, and the next prepare creates the directory
        // again.
        val path = prepareCacheDir()
        if (!TextUtils.isEmpty(path)) {
            File(path!!).delete()
        }
    }

    /**
     * 分享指定的消息（单文件或多文件）
     */
    fun shareList(activity: ShadowActivity?, messageList: List<MessageObject>?, finishCallback: RequestDelegate?) {
        if (activity == null || messageList == null) return

        // 单个文件直接当单文件分享
        if (messageList.size == 1) {
            // A single message goes through shareMessage, which copies the file under the message
            // file name whatever its source.
            shareMessage(activity, messageList[0], finishCallback)
            return
        }

        val attachPaths = ArrayList<File>()
        val replacedNames = SparseArray<String>()
        var mine: String? = null

        for (a in messageList.indices) {
            val messageObject = messageList[a]
            var file: File? = null
            val path = messageObject.messageOwner.attachPath
            var canRename = false
            if (path != null && path.length != 0) {
                file = File(messageObject.messageOwner.attachPath)
            }
            if (file == null || !file.exists()) {
                // Falls back to the download location. Only files found there are marked for
                // renaming; files from attachPath keep their own names.
                file = FileLoader.getPathToMessage(messageObject.messageOwner)
                canRename = true
            }
            if (file == null || !file.exists()) {
                continue
            }

            attachPaths.add(file)
            // mine collects the shared top-level MIME type. For example, image/png and image/jpeg
            // leave 'image', and adding video/mp4 turns it into '*', which is then never changed.
            // Types without a '/' after the first character are ignored.
            if ("*" != mine && messageObject.mimeType != null) {
                val mimeType = messageObject.mimeType
                val index = mimeType.indexOf("/")
                if (index > 0) {
                    val mime = messageObject.mimeType.substring(0, index)
                    if (mine == null) {
                        mine = mime
                    } else  if (mine != mime) {
                        mine = "*"
                    }
                }
            }
            if (canRename) {
                val name = messageObject.fileName
                if (!TextUtils.isEmpty(name)) {
                    // The key is the index this file just took in attachPaths, which is the index
                    // renameAndCopy looks up.
                    replacedNames.put(attachPaths.size - 1, name)
                }
            }
        }

        // When no message has an existing file, a toast is shown and the callback runs at once,
        // without using the queue.
        if (attachPaths.size <= 0) {
            AndroidUtilities.showToast(LocaleController.getString("SharedFileNotExist", R.string.SharedFileNotExist))
            finishCallback?.run()
        } else {
            // The lambda holds the same attachPaths list that renameAndCopy changes, so
            // sendMultiple shares the copies.
            postToQueue(attachPaths, replacedNames, RequestDelegate { sendMultiple(attachPaths, mine, activity, finishCallback) })
        }
    }

    /**
     * 分享单个消息对象
     */
    fun shareMessage(activity: ShadowActivity?, messageObject: MessageObject?, finishCallback: RequestDelegate?) {
        if (activity == null || messageObject == null) return

        var mime = "*/*"
        var mimeType = messageObject.mimeType
        if (mimeType != null && mimeType.length > 0) {
            mime = mimeType
        }
        var path = messageObject.messageOwner.attachPath

        var file: File? = null
        if (path != null && path.length != 0) {
            file = File(path)
        }
        if (file == null || !file.exists()) {
            file = FileLoader.getPathToMessage(messageObject.messageOwner)
        }
        if (file == null || !file.exists()) {
            finishCallback?.run()
            return
        }

        // 以消息的原始文件名复制文件
        val namesMap = SparseArray<String>()
        // Key 0 is the only entry, so the single file is always copied under the message file
        // name, whether it came from attachPath or the download location.
        namesMap.put(0, messageObject.fileName)
        val sharePaths = arrayListOf(file)
        postToQueue(sharePaths, namesMap, RequestDelegate {
            // sharePaths is read after the copy, so the URI points at the copy when copying worked
            // and at the original otherwise.
            val uri = getShareUri(sharePaths[0]) ?: return@RequestDelegate
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType(mime)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivityForResult(Intent.createChooser(intent, LocaleController.getString("ShareFile", R.string.ShareFile)), 500)
            finishCallback?.run()
        })
    }

    /**
     * 分享文件到其他应用
     */
    fun shareFileToApp(ctx: ShadowActivity, file: File) {
        // Starts the send intent directly rather than through a chooser, with a generic type.
        val data = FileProvider.getUriForFile(ctx, "hppz.izmzo.tezssysh.provider", file)
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, data)
        shareIntent.setType("*/*")
        (ctx as Context).startActivity(shareIntent)
    }

    /**
     * 分享图片文件到其他应用
     */
    fun shareImageFile(ctx: Context, file: File) {
        // Works like shareFileToApp but with an image type and a plain Context, so it can be
        // called with any Context.
        val data = FileProvider.getUriForFile(ctx, "hppz.izmzo.tezssysh.provider", file)
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, data)
        shareIntent.setType("image/*")
        ctx.startActivity(shareIntent)
    }
}
