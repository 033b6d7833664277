/*
 * Displays a screen with a QR code for the notice URL, with labelled actions for sharing, saving
 * as an image and copying the link. Encoding starts on a background coroutine in onFragmentCreate.
 * Meanwhile createView builds the action bar and content and installs whichever bitmap already
 * exists, and a bitmap that finishes later reaches the image view through a posted call. The save
 * button hands this fragment to SaveQrCodeCoroutine on the Default dispatcher. The internal
 * helpers render the QR layout to a timestamped PNG and choose a destination file under the public
 * Pictures folder.
 */
package org.welnovel.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BulletinFactory
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.messenger.qrcode.util.BitmapUtils

class DownloadQrCodeActivity : BaseFragment() {
    private var contentView: View? = null

    internal var qrCodeLayout: View? = null
    /**
     * These are volatile because the encoding coroutine reads the view and writes the bitmap on a
     * worker thread, while the UI thread assigns and reads them.
     */
    @Volatile internal var qrCodeImageView: ImageView? = null
    @Volatile internal var qrCodeBitmap: Bitmap? = null
    private val backgroundDrawable = GradientDrawable().apply {
        // Three color stops blended in GradientDrawable's default top-to-bottom orientation. The
        // drawable is built once per fragment and used as the content view's background.
        setColors(intArrayOf(-8415323, -2243686, -3435185))
    }


    override fun onFragmentCreate(): Boolean {
        isFragmentCreated = true
        // 只生成二维码
        CoroutineScope(Dispatchers.Default).launch {
            // The size is 200dp converted to pixels, so the bitmap follows screen density. If
            // createView has not run yet, the image view is null and the post is skipped, which
            // leaves createView to set the bitmap.
            qrCodeBitmap = BitmapUtils.encodeQrBitmap(UrlConfig.getInstance().noticeUrl, AndroidUtilities.dp(200f))
            // The view runs the post once it is attached, so a bitmap finished between createView
            // and the attach still shows.
            qrCodeImageView?.post {
                qrCodeImageView?.setImageBitmap(qrCodeBitmap)
            }
        }
        return true
    }

    override fun createView(context: Context): View {
        fragmentContainer.setClickable(true)
        fragmentContainer.setBackgroundResource(R.drawable.download_link_qr_activity_bg)
        // The action bar must exist before createContentView adds it as the first child.
        // initListener runs after fragmentView is assigned because it finds the buttons through
        // it.
        initActionBar(context)
        fragmentView = createContentView(context)
        initListener()
        // Covers the case where encoding finished before the views existed. If it has not
        // finished, this sets null, and the coroutine's post fills in the bitmap later.
        qrCodeImageView?.setImageBitmap(qrCodeBitmap)

        return fragmentView
    }

    private fun initActionBar(context: Context) {
        // 1. 创建 ActionBar
        actionBar = createActionBar(context).apply {
            // 2. 设置外观
            setBackground(null) // 移除背景
            setOccupyStatusBar(false) // 不占用状态栏
            setItemsColor(Color.WHITE) // 白色图标
            setItemsBackgroundColor(Color.WHITE, false)

            // 3. 初始化样式
            setDefaultStyle()
            setTitle(LocaleController.getString("DownloadLink", R.string.DownloadLink))
            setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    // Id -1 closes the fragment. Any other menu id is ignored.
                    when (id) {
                        -1 -> finishFragment()
                    }
                }
            })
        }
    }

    private fun createContentView(context: Context) = LinearLayout(context).apply {
        background = backgroundDrawable
        isClickable = true
        // The bar's slot height is the standard action bar height plus the status bar height
        // converted from pixels to dp, because the bar itself does not reserve status bar space.
        orientation = LinearLayout.VERTICAL

        // Add ActionBar at top
        addView(actionBar, LayoutHelper.createLinear(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ActionBar.getCurrentActionBarHeight() + AndroidUtilities.px2dp(AndroidUtilities.statusBarHeight)
        ))

        // Load main content

        contentView = LayoutInflater.from(context).inflate(R.layout.activity_download_qrcode, null)
        addView(
            contentView,
            LayoutHelper.createFrame(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )

        // Initialize view references using IDs from activity_download_qrcode.xml
        qrCodeLayout = findViewById(R.id.qrcodeLayout)
        findViewById<TextView>(R.id.tvName).text = LocaleController.getString("PotatoChatDownload", R.string.PotatoChatDownload)
        findViewById<TextView>(R.id.tvHintLabel).text = LocaleController.getString("DownloadQrCodeHint", R.string.DownloadQrCodeHint)
        findViewById<TextView>(R.id.tvShareLabel).text = LocaleController.getString("ShareTo2", R.string.Share)
        findViewById<TextView>(R.id.tvSaveAsImageLabel).text = LocaleController.getString("SaveImage", R.string.SaveImage)
        findViewById<TextView>(R.id.tvCopyLinkLabel).text = LocaleController.getString("CopyUrl", R.string.CopyUrl)
        // Assigning this gives the background coroutine a view to post the finished bitmap to.
        qrCodeImageView = findViewById<ImageView>(R.id.ivQrCode)
    }

    private fun initListener() {
        // 保存为图片
        fragmentView.findViewById<View>(R.id.ivSaveAsImage).setOnClickListener {
            // Each tap starts a new coroutine on the Default dispatcher. The work itself lives in
            // SaveQrCodeCoroutine, which receives this fragment.
            CoroutineScope(Dispatchers.Default).launch(block = SaveQrCodeCoroutine(this@DownloadQrCodeActivity))
        }

        // 复制
        fragmentView.findViewById<View>(R.id.ivCopyLink).setOnClickListener {
            // Copies the same notice URL that the QR code encodes, then shows a centered toast.
            AndroidUtilities.addToClipboard(UrlConfig.getInstance().noticeUrl)
            BulletinFactory.showToast(
                LocaleController.getString("DownlaodLinkCopySuccessed", R.string.DownlaodLinkCopySuccessed),
                Gravity.CENTER,
                Theme2.createRoundRectDrawable(AndroidUtilities.dpF(4f)),
                Color.WHITE,
                AndroidUtilities.dp(16f),
                AndroidUtilities.dp(7f)
            )
        }
    }

    /**
     * Renders the view, as currently laid out, into a new ARGB bitmap and writes it as a PNG under
     * the app's external files directory, returning both the bitmap and the file. The view must
     * already be measured, since Bitmap.createBitmap throws IllegalArgumentException for a zero
     * width or height.
     */
    internal fun captureViewToFile(qrCodeLayout: View): Pair<Bitmap,File> {
        // 创建一个 Bitmap 来代表视图的内容
        val bitmap = Bitmap.createBitmap(qrCodeLayout.width, qrCodeLayout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        qrCodeLayout.draw(canvas)

        // 保存到临时文件
        val tempFile = File(ApplicationLoader.context.getExternalFilesDir("qrCode"), "tmpQrCode-${System.currentTimeMillis()}.png")
        val baos = ByteArrayOutputStream()
        // The quality value 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // The file stream opened here is closed once written, as is the in-memory buffer.
        tempFile.outputStream().use { baos.writeTo(it) }
        baos.flush()
        baos.close()

        return Pair(bitmap, tempFile)
    }

    /**
     * Chooses a file in a Pictures subfolder of external storage, creating the folder if it is
     * missing. The file is named by the current time plus the source file's extension, and nothing
     * is written to it here.
     */
    internal fun buildPicturesFile(qrCodeFile: File): File {
        val picturesFile = File("${Environment.getExternalStorageDirectory()}/Pictures/Potato")
        if (!picturesFile.exists()) {
            picturesFile.mkdirs()
        }

        val fileName = qrCodeFile.name
        val curTime = System.currentTimeMillis()
        // The extension is everything after the first dot. For example, tmpQrCode-42.png gives png
        // and a.b.png gives b.png. A name with no dot makes indexOf return -1, so substring(0)
        // turns the whole name into the extension.
        val picFileName = "$curTime.${fileName.substring(fileName.indexOf(".") + 1)}"

        return File(picturesFile, picFileName)
    }
}
