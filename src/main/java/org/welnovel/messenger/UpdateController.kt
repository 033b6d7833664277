/*
 * Checks for app updates and downloads the update APK while showing a progress notification. One
 * check sends an HTTP POST through RxJava on an io thread. The other sends a TL request through
 * ConnectionsManager and turns the reply into an UpdateInfo that is posted through
 * NotificationCenter. startDownload wires a DownloadListener2 to the notification and runs
 * DownloadTask, which resumes a partial APK with HTTP Range requests when its first bytes match
 * the server's. notificationBuilder is shared state: it is set from onStart until onFinished, and
 * while it is set, new downloads and protocol checks return early.
 */
package org.welnovel.messenger

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat

import android.annotation.SuppressLint

import app.plugin.res.R

import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect
import com.tencent.shadow.core.runtime.ShadowActivity

import icons.IconResolver

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays

import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject
import org.welnovel.messenger.okhttp.HttpClient
import org.welnovel.messenger.okhttp.HttpMethod
import org.welnovel.messenger.okhttp.RequestParams
import org.welnovel.messenger.okhttp.builder.RequestBuilder
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.moment.messenger.ApkFileHelper

/**
 * One shared instance is reached through instance4; the pending/ready flags live in the companion,
 * so they are process-wide rather than per instance.
 */
class UpdateController {

    companion object {
        const val STATUS_CANCELLED = 0//取消
        const val STATUS_DONE = 1//成功
        const val STATUS_FAILED = 2//失败

        const val NOTIFICATION_ID = 1000

        /**
         * Plain static flags with no synchronization; updateReady is written on the UI thread by
         * both check paths and read through isUpdateReady.
         */
        private var updatePending = false
        private var updateReady = false

        fun isUpdateReady() = updateReady

        fun setUpdatePending(up: Boolean) {
            updatePending = up;
        }

        fun setUpdateReady(ready: Boolean) {
            updateReady = ready;
        }

        /**
         * Holder idiom: the controller is created the first time InstanceHolder is touched, which
         * happens on the first read of this property.
         */
        val instance4: UpdateController
            get() = InstanceHolder.controller
        fun isUpdatePending() = updatePending

        @JvmStatic
        fun getPackageInfoCompat(manager: PackageManager, packageName: String, flags: Int): PackageInfo {
            // The PackageInfo comes from PackageManagerInvokeRedirect, keyed by this class's class
            // loader and the given package name and flags.
            return PackageManagerInvokeRedirect.getPackageInfo(UpdateController::class.java.classLoader, packageName, flags)
        }
    }

    private object InstanceHolder {
        val controller = UpdateController()
    }

    /**
     * Update description handed to listeners; the one-argument constructor builds the "no update"
     * form with empty strings and no forced update.
     */
    class UpdateInfo(
            var isUpdate: Boolean,
            var des: String,
            var versionName: String,
            var url: String,
            var isForceUpdate: Boolean

    ) {
        constructor(isUpdate: Boolean) : this(isUpdate, "", "", "", false)
    }

    /**
     * onProgress receives a percentage (0–100); onFinished receives the DownloadTask result code
     * and the APK file name.
     */
    interface DownloadListener2 {
        fun onProgress(progress: Float)
        fun onStart()
        fun onFinished(integer: Int?, fileName: String)
    }

    private val updateQueue = BackgroundTask("updateQueue")

    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Set by DownloadTask around its run; checkUpdate reads it to refuse a check while an APK is
     * being fetched.
     */
    private var downloading: Boolean = false 

    private var lastProgressTime: Long = 0;

    /**
     * Throttles notification redraws to at most one per second, so progress values arriving within
     * 1000 ms of the last accepted one are dropped.
     */
    private fun updateProgress(progress: Float) {
        if (System.currentTimeMillis() - lastProgressTime < 1000) {
            return;
        }
        lastProgressTime = System.currentTimeMillis();
        updateQueue.postRunnable {
            notificationBuilder?.let {
                // progress is already scaled to percent by DownloadTask, e.g. 0.37f becomes 37f
                // here and is shown as "37%".
                it.setProgress(100, progress.toInt(), false)
                it.setContentText("${progress.toInt()}%")
                notificationManager?.notify(NOTIFICATION_ID, it.build())
            }
        }
    }

    fun setDownloading(d: Boolean) {
        downloading = d;
    }

    /**
     * url must be non-null whenever activity is non-null, because it is forced with !! before the
     * task starts.
     */
    fun startDownload(activity: ShadowActivity?, url: String?) {
        if (notificationBuilder != null) {
            return;
        }

        activity?.let {
            val listener = object : UpdateController.DownloadListener2 {
                override fun onProgress(progress: Float) {
                    updateProgress(progress)
                }

                override fun onStart() {
                    showDownloadNotification(activity)
                }

                override fun onFinished(integer: Int?, fileName: String) {
                    // Clearing the builder re-enables startDownload and checkProtocolUpdate for
                    // every outcome, failed ones included.
                    notificationBuilder = null
                    when (integer) {
                        // A failed downloadFile returns 0, which equals STATUS_CANCELLED, so that
                        // case also removes the notification; only a result of 2 falls into the
                        // empty branch and leaves it up.
                        UpdateController.STATUS_CANCELLED -> notificationManager?.cancel(NOTIFICATION_ID)
                        UpdateController.STATUS_FAILED -> {
                        }
                        UpdateController.STATUS_DONE -> {
                            notificationManager?.cancel(NOTIFICATION_ID)
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.apkDownloadFinished, fileName)
                        }
                    }
                }
            }
            startDownloadWithListener(listener, url!!)
        }
    }

    fun startDownloadWithListener(downloadListener: DownloadListener2, url: String) {
        if (notificationBuilder != null) {
            return;
        }
        val des = url.split("/").last()
        DownloadTask(downloadListener, des).execute(url)
    }

    fun isDownloading(): Boolean {
        return downloading
    }

    fun showDownloadNotification(activity: ShadowActivity?) {
        activity?.let { ctx ->
            if (notificationManager == null) {
                notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            // Building a new builder is what marks a download as active for the early-return
            // guards elsewhere.
            notificationBuilder = NotificationCompat.Builder(ctx, "download")
            // Notification channels exist only from Android O; earlier versions ignore the channel
            // id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel("download", "App update", NotificationManager.IMPORTANCE_LOW)
                notificationManager?.createNotificationChannel(notificationChannel)
            }
            notificationBuilder?.setChannelId("download")
            notificationBuilder?.setContentTitle(LocaleController.getString("Downloading", R.string.Downloading))
                    ?.setContentText("0%")
                    ?.setSmallIcon(IconResolver.resolve(R.drawable.notification))
            notificationBuilder?.setProgress(100, 0, false)
            notificationBuilder?.let {
                notificationManager?.notify(NOTIFICATION_ID, it.build())
            }
        }
    }

    @SuppressLint("CheckResult")
    fun checkUpdate(isSetting: Boolean) {
        // Refuses to check while DownloadTask is running and shows a toast instead.
        if (downloading) {
            FileLog.d("apk downloading, checkUpdate return")
            AndroidUtilities.showToast(LocaleController.getString("pt_apk_downloading", R.string.pt_apk_downloading))
            return;
        }
        Observable.create<ByteArray> { emitter: ObservableEmitter<ByteArray> ->
            try {
                val updateUrl = UrlConfig.getInstance().getAppCheckUpdateUrl()
                val request = buildCheckUpdateRequest(updateUrl)
                // The call runs synchronously inside the Observable, so it executes on the io
                // scheduler given to subscribeOn; any exception, including a null body, reaches
                // onError through the catch.
                handleCheckUpdateResponse(HttpClient.getInstance(null).getOkHttpClient().newCall(request).execute(), emitter)
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(Throwable(e.message))
            }

        }.subscribeOn(Schedulers.io())
                .map { _: ByteArray ->
                    null as UpdateInfo?
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateMsg: UpdateInfo? ->
                    if (updateMsg != null && (updateMsg.isUpdate || isSetting)) {
                        AndroidUtilities.runOnUIThread {
                            updateReady = true
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.appUpdateAvailable, updateMsg)
                        }
                    }
                }, { throwable: Throwable ->
                    FileLog.e(throwable)
                })
    }

    /**
     * Builds a POST whose parameters report platform, channel, CPU ABI, a fixed build number and
     * the installed versionName.
     */
    private fun buildCheckUpdateRequest(url: String): Request {
        val builder = RequestBuilder()
        builder.setMethod(HttpMethod.POST)
        builder.setUrl(url)
        val params = RequestParams()
        val packageManager = ApplicationLoader.currentCtx.packageManager
        params.put("ForceUpdate", true)
        params.put("Platform", "Android")
        params.put("Channel", ChannelUtil.getChannel())
        params.put("BuildVersion", 14052)
        params.put("abi", AndroidUtilities.getCpuAbi())
        params.put("Version", getPackageInfoCompat(packageManager, ApplicationLoader.currentCtx.packageName, 0).versionName)
        builder.setParams(params)
        return HttpClient.newRequest(builder).build()
    }

    private fun handleCheckUpdateResponse(response: Response, emitter: ObservableEmitter<ByteArray>) {
        if (response.isSuccessful) {
            emitter.onNext(response.body()!!.bytes())
        } else {
            // The error text is the status code and message joined without a space, e.g. 404 and
            // "Not Found" give "404Not Found".
            emitter.onError(Throwable("${response.code()}${response.message()}"))
        }
    }

    fun checkProtocolUpdate() {
        UpdateGuard.check()
        // Skips the check while a download notification is active.
        if (notificationBuilder != null) {
            return;
        }

        FileLog.d("protocolUpdate ")
        val upDate = TLRPC.TL_checkAppUpdate()

        try {
            // The JSON is built inside the try so that a failing package lookup is logged and no
            // request is sent.
            ApplicationLoader.currentCtx.packageManager.also {
                val upDateJoson = JSONObject()
                upDateJoson.put("ForceUpdate", false)
                upDateJoson.put("Platform", "Android")
                upDateJoson.put("Channel", "007")
                upDateJoson.put("romChannel", ChannelUtil.getChannel())
                upDateJoson.put("BuildVersion", 14052)
                upDateJoson.put("abi", AndroidUtilities.getCpuAbi())
                upDateJoson.put("Version", getPackageInfoCompat(it, ApplicationLoader.currentCtx.packageName, 0).versionName)

                upDate.source = upDateJoson.toString()
            }
            // The callback runs off the UI thread, so each NotificationCenter post and updateReady
            // write is moved onto it with runOnUIThread.
            ConnectionsManager.getInstance().sendRequest(upDate, { response: TLObject?, error: TLRPC.RpcError? ->
                if (response is TLRPC.TL_appUpdate && error == null) {
                    // The server separates note lines with '*'; trailing empty pieces are dropped,
                    // e.g. "Fix bugs*New UI*" yields two lines.
                    val lines = response.text.split("\\*".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // Joins the lines with '\n' and no trailing newline, so the example above
                    // becomes "Fix bugs\nNew UI".
                    var hints = ""
                    for (i in lines.indices) {
                        hints += lines[i]
                        if (i != lines.size - 1) {
                            hints += '\n'
                        }
                    }

                    // The update is marked available in every successful reply; response.popup
                    // becomes isForceUpdate.
                    var updateMsgInfo = UpdateInfo(true, hints, response.version, response.url, response.popup)
                    AndroidUtilities.runOnUIThread {
                        updateReady = true
                        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.updateInfoChanged, updateMsgInfo)
                    }
                    // A popup reply additionally asks the UI to show the update prompt.
                    if (response.popup) {
                        AndroidUtilities.runOnUIThread {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.appUpdatePopup)
                        }
                    }

                } else {
                    // Errors other than APP_UPDATE_NONE are only logged and leave updateReady
                    // unchanged.
                    if (error != null) {
                        FileLog.e("autocheckupdate error ${error.code}-${error.text}")
                    }
                    // The server has no newer version: the check's result is no update.
                    if (error?.text == "APP_UPDATE_NONE") {
                        AndroidUtilities.runOnUIThread {
                            updateReady = false
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.updateInfoChanged, UpdateInfo(false))
                        }
                    }
                }
            }, 9)
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.d("update connnect " + e.message)
        }
    }

    /**
     * AsyncTask: onPreExecute, onProgressUpdate and onPostExecute run on the main thread, and
     * doInBackground runs on a worker thread.
     */
    private inner class DownloadTask(val listener: DownloadListener2?, val fileName: String) : AsyncTask<String, Float, Int>() {

        /**
         * The Int result is passed to the listener as is and compared there with the STATUS_*
         * constants by value.
         */
        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            setDownloading(false)
            listener?.onFinished(result, fileName)
        }

        override fun onProgressUpdate(vararg values: Float?) {
            super.onProgressUpdate(*values)
            // publishProgress sends a fraction of the total size; scaling by 100 turns it into the
            // percentage the listener expects.
            listener?.onProgress(values[0]!! * 100)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            setDownloading(true)
            listener?.onStart()
        }

        override fun doInBackground(vararg params: String): Int {
            val downloadUrl = params[0]

            val file = ApkFileHelper.getApkFile(fileName)
            // The remote size is read up front; it is -1 when the server gives no length or the
            // request fails.
            val fileSize = getContentLength(downloadUrl)
            return if (file.exists()) {
                // A local file whose length equals a known remote size counts as complete and is
                // reported done without network transfer.
                if (fileSize > 0 && file.length() == fileSize.toLong()) {
                    setDownloading(false)
                    UpdateController.STATUS_DONE
                } else {
                    // A partial file is kept for resuming only when its first 500 bytes match the
                    // server's; otherwise the APK files are cleared and the download starts again.
                    val pre500 = isFilePrefixMatching(downloadUrl, file)
                    if (!pre500) {
                        ApkFileHelper.clearApkFiles()
                    }
                    downloadFile(downloadUrl, file, fileSize)
                }
            } else {
                // With no local file, any leftover APK files are removed before a fresh download.
                ApkFileHelper.clearApkFiles()
                // 不存在,直接下载
                downloadFile(downloadUrl, file, fileSize)
            }
        }

        /**
         * Returns 1 when the stream ends normally and 0 on any exception; a 2 (server ignored the
         * resume range) clears the files and retries recursively with the known length.
         */
        fun downloadFile(downloadUrl: String, file: File, fileSize: Int): Int {
            var length = fileSize
            // Opening with "rw" creates the file if missing, which is why resuming below also
            // requires a length above zero.
            val raf = RandomAccessFile(file, "rw")
            var connection: HttpURLConnection? = null
            var result = 0//0 下载失败; 1 完全下载; 2 服务器不支持断点续传,需重新下载
            try {
                connection = URL(downloadUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                // 是否断点续传
                val isContinue = file.exists() && file.length() > 0L
                // total starts at the bytes already on disk so that progress covers the whole
                // file, not just this session.
                var total = if (isContinue) file.length() else 0L

                if (isContinue) {
                    // An open-ended range asks for everything from the current file length, e.g.
                    // "bytes=2097152-" for a 2 MiB partial file.
                    val requestRange = "bytes=" + file.length() + "-"
                    connection.setRequestProperty("Range", requestRange)
                }

                val buffer = ByteArray(4 * 1024)
                var len = 0

                // When the size probe failed (-1), the length reported by this connection is used
                // instead.
                if (length < 0) {
                    length = connection.contentLength
                }
                // A resume is accepted only on 206 Partial Content; a fresh download writes
                // whatever body the server returns without checking the status code.
                if (isContinue && connection.responseCode == 206 || !isContinue) {
                    raf.seek(file.length())
                    while (true) {
                        len = connection.inputStream.read(buffer)
                        if (len != -1) {
                            total += len
                            raf.write(buffer, 0, len)
                            // E.g. 2097152 bytes on disk plus a 4096-byte read out of 10485760
                            // gives about 0.2004, shown as 20%.
                            val progress = total * 1.0f / length //本次下载进度
                            publishProgress(progress)
                        } else {
                            result = 1//下载完毕
                            break;
                        }
                    }

                } else if (isContinue && connection.responseCode != 206) {
                    // 服务器不支持断点续传,需要重新下载
                    result = 2
                }
            } catch (e: Exception) {
            } finally {
                raf.close()
                connection?.disconnect()
            }
            // Reached after the finally block, so the file and connection are closed before the
            // files are cleared and the retry starts.
            if (result == 2) {
                ApkFileHelper.clearApkFiles()
                return downloadFile(downloadUrl, file, length)
            }
            // Failed or interrupted downloads leave no partial file behind for the next attempt to
            // resume.
            if (result == 0) {
                ApkFileHelper.clearApkFiles()
                FileLog.e("Apk download failed, $downloadUrl")
            }
            return result
        }

        /**
         * 获取远程资源大小
         */
        private fun getContentLength(downloadUrl: String): Int {
            // HttpURLConnection reports -1 for contentLength when the server sends no length; an
            // exception also yields -1.
            var connection: HttpURLConnection? = null
            var length = 0// remote size
            try {
                connection = URL(downloadUrl).openConnection() as HttpURLConnection
                connection!!.connectTimeout = 30000
                connection!!.readTimeout = 30000
                length = connection!!.contentLength
            } catch (e: Exception) {
                FileLog.e(e)
                length = -1
            } finally {
                connection?.disconnect()
            }
            return length
        }

        /**
         * 判断本地文件前500字节是否与服务器一致
         */
        fun isFilePrefixMatching(downloadUrl: String, file: File): Boolean {
            // Files of 1 MiB or less are never compared and always count as mismatched, so the
            // caller discards them and downloads again.
            var result = false
            val length = file.length()
            if (length > 1024 * 1024) {
                // Inside this branch the file is always longer than 500 bytes, so both buffers are
                // exactly 500 bytes.
                val pre500len = if (file.length() > 500) 500 else file.length().toInt()
                val a = ByteArray(pre500len)//本地的前500
                val b = ByteArray(pre500len)//服务器的前500
                var isMatching = false
                var connection: HttpURLConnection? = null
                try {
                    val localIS = FileInputStream(file)
                    localIS.use { it.read(a) }
                    connection = URL(downloadUrl).openConnection() as HttpURLConnection
                    connection!!.connectTimeout = 30000
                    connection!!.readTimeout = 30000
                    // Range ends are inclusive, so this asks for up to 501 bytes, but only the
                    // first 500 are read into b.
                    val range = "bytes=0-$pre500len"
                    connection!!.setRequestProperty("Range", range)
                    val responseCode = connection!!.responseCode
                    // Any status other than 206 means the server ignored the range, and the prefix
                    // is treated as not matching.
                    if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        val remoteIS = connection!!.inputStream
                        var off = 0
                        // read may return fewer bytes than asked, so it loops until the buffer is
                        // full or the stream ends.
                        while (off < pre500len) {
                            val n = remoteIS.read(b, off, pre500len - off)
                            if (n == -1) break
                            off += n
                        }
                        remoteIS.close()

                        // If the stream ends early, the unread tail of b stays zero and the
                        // comparison will usually fail.
                        isMatching = Arrays.equals(a, b)
                    }
                    return isMatching
                } catch (ex: Exception) {
                    FileLog.e(ex)
                } finally {
                    connection?.disconnect()
                }
            }
            return result
        }
    }
}
