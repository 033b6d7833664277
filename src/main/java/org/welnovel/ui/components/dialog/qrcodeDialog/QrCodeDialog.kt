/*
 * Shows a dialog with the QR code for a chat or for the current account, fetched from the server
 * and drawn locally by one of six renderers. The Builder fills the dialog's fields, inflates two
 * layouts (the visible card and an off-screen copy used only for image export), then binds chat or
 * user data; onCreate posts loadQrCode, whose response handler encodes the link with ZXing and
 * passes the module matrix to a style renderer that sets the bitmap on both image views. Style
 * changes and resets go through requestQrCode and the same render path. Save, share and forward
 * first render the off-screen layout to a PNG on a background task, and the progress dialog
 * together with requestId lets a dismissal cancel a pending change request.
 */
package org.welnovel.ui.components.dialog.qrcodeDialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.core.graphics.toColorInt
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode
import com.tencent.shadow.core.runtime.ShadowActivity
import hppz.izmzo.tezssysh.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.Hashtable
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.sqrt
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.BackgroundTask
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.MediaController
import org.welnovel.messenger.ChatAvatarUtils
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.DialogsActivity
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.ptactivities.QrScanActivity

/**
 * Dialog built on baseFragment.parentActivity; every network call, child dialog, permission
 * request and fragment transition goes through baseFragment.
 */
class QrCodeDialog(val baseFragment: BaseFragment):Dialog(baseFragment.parentActivity,R.style.QrCodeDialog) {

    /**
     * Id of the in-flight ChangeGroupQrCode request, or -1 when none; the progress dialog's
     * dismiss listener cancels a request only while this is not -1, and the response handlers
     * reset it before any UI work.
     */
    private var requestId = -1
    /**
     * Style of the code as the server knows it; generateQrCode picks the renderer from it,
     * requestQrCode cycles it through 0..5, and setChatInfo sets it to -1 so the default renderer
     * is used until a reply supplies the real value.
     */
    private var styleId = 1
    var dismissListener:DismissListener? = null
    var disposable:Disposable? = null
    private var progressDialog:LoadingDialog? = null
    /**
     * Link for the copy action; set by the Builder, or filled from the first GetGroupQrCode reply
     * while still empty.
     */
    private var link = ""
    private var qrBitmap: Bitmap? = null
    /**
     * Gallery copy written by the last saveQrImage; shareQrCodeCallback builds the share intent
     * from it.
     */
    private var savedFile:File?=null
    /**
     * Views of the off-screen export layout drawn by drawLayoutToFile; texts, visibilities and
     * bitmaps set on the visible views are copied onto these so the exported image matches the
     * dialog.
     */
    private lateinit var layoutForDraw:RelativeLayout
    private lateinit var nameForDrawView:TextView
    private lateinit var userIdForDrawView:TextView
    private lateinit var hintForDrawView:TextView
    private lateinit var profilePhotoForDrawView:BackupImageView
    private lateinit var qrCodeForDrawView:ImageView
    /**
     * cellRow and cellCount give renderStyle1 the finder-pattern geometry: offset 0 from the edge
     * and 7 modules wide.
     */
    private var cellRow = 0
    private val cellCount = 7
    private lateinit var mainView: View
    private lateinit var mainViewForDraw: View
    private lateinit var layoutThreeButton:LinearLayout
    private lateinit var saveButton: ImageView
    private lateinit var shareButton: ImageView
    private lateinit var qrCodeView: ImageView
    private lateinit var scanButton: ImageView
    private lateinit var styleButton: ImageView
    private lateinit var resetButton: ImageView
    private lateinit var nameView: TextView
    private lateinit var userIdView: TextView
    private lateinit var hintView: TextView
    private lateinit var profilePhotoView: BackupImageView
    private lateinit var sendToChatView: TextView
    private lateinit var bottomButton: TextView
    private lateinit var mainLayout:RelativeLayout
    private lateinit var rootLayout:RelativeLayout
    private lateinit var photoBgView:FrameLayout
    /**
     * Controls layoutThreeButton; initViews reads it, so it has to be set before inflateViews.
     */
    private var buttonsVisible = false
    /**
     * Peer sent with every QR request: the self peer after setUser, a chat or channel peer after
     * setChatInfo.
     */
    private var peer: TLRPC.InputPeer? = null
    private var chat: TLRPC.Chat? = null
    /**
     * Fallback avatar shown when no photo is available, both in the header views and as the QR
     * centre logo; setInfo gives it the chat or user.
     */
    private val avatarPlaceholder = AvatarDrawable().apply {
        setTextSize(AndroidUtilities.dp(30f))
    }
    /**
     * Compared only against the MODE_ constants to choose the bottom button's label and action;
     * its default TYPE_SCAN has the same value 1 as MODE_SCAN.
     */
    private var bottomAction = TYPE_SCAN
    /**
     * TYPE_SCAN gives group wording and hides the user-id line; any other value gives the
     * self-scan hint plus an optional expiry line.
     */
    private var displayType = TYPE_SCAN
    private var userName = ""
    /**
     * Request codes handed to the storage permission check by the save and share icons.
     */
    private val requestCodeSave = 1
    private val requestCodeShare = 2

    companion object {
        const val TAG = "QrCodeDialog"
        /**
         * Values for displayType, set through Builder.setType.
         */
        const val TYPE_SCAN = 1
        const val TYPE_SAVE = 2
        /**
         * Values for bottomAction, set through Builder.setBottomType; any other value leaves the
         * bottom button without a label set here and without an action.
         */
        const val MODE_NONE = 0
        const val MODE_SCAN = 1
        const val MODE_COPY = 2

        /**
         * Delegates to AndroidUtilities.checkStoragePermission with the given request code; the
         * save and share icons go on only when it returns true.
         */
        @RequiresApi(23)
        private fun checkScannerPermission(activity: ShadowActivity, requestCode: Int): Boolean
            = AndroidUtilities.checkStoragePermission(activity, requestCode)

        /**
         * Collects the settings; build copies them onto a new dialog before inflateViews because
         * initViews reads bottomAction, displayType and buttonsVisible, and binds chat or user
         * data only afterwards because that writes into the inflated views.
         */
        class Builder {
            private var baseFragment: BaseFragment? = null
            private var showButtons = false
            private var user: TLRPC.User? = null
            private var type = 1
            private var chatId = -1
            private var name = ""
            private var bottomType = 1
            private var link = ""

            fun setBaseFragment(baseFragment: BaseFragment): Builder {
                this.baseFragment = baseFragment
                return this
            }

            fun setBottomType(type: Int): Builder {
                bottomType = type
                return this
            }

            // baseFragment must have been set or the !! throws. Type 1 binds the chat with chatId,
            // type 2 binds the given user or else the fragment's current user, and any other type
            // binds neither; with type 2 and no user available, user!! throws.
            fun build(): QrCodeDialog {
                val dialog = QrCodeDialog(baseFragment!!)
                dialog.userName = name
                dialog.displayType = type
                dialog.bottomAction = bottomType
                dialog.buttonsVisible = showButtons
                dialog.link = link
                dialog.inflateViews()
                when (type) {
                    1 -> dialog.setChatInfo(chatId)
                    2 -> {
                        if (user == null) {
                            user = baseFragment?.userConfig?.currentUser
                        }
                        dialog.setUser(user!!)
                    }
                }
                return dialog
            }

            fun setChatId(chatId: Int): Builder {
                this.chatId = chatId
                return this
            }

            fun setLink(value: String): Builder {
                link = value
                return this
            }

            fun setName(name: String): Builder {
                this.name = name
                return this
            }

            fun setType(type: Int): Builder {
                this.type = type
                return this
            }

            fun setShowButtons(value: Boolean): Builder {
                showButtons = value
                return this
            }

            fun setUser(user: TLRPC.User): Builder {
                this.user = user
                return this
            }
        }
    }

    /**
     * Binds the visible card: picks colours and drawables by Theme2.isDarkTheme, wires every
     * button, and hides parts according to displayType, buttonsVisible and bottomAction, which
     * must already hold their final values.
     */
    private fun initViews(view:View){
        photoBgView = view.findViewById(R.id.ivProfilePhotoBg)
        val cir = GradientDrawable()
        cir.shape = GradientDrawable.OVAL
        cir.setColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.color1c1c1e) else context.resources.getColor(R.color.colorffffff))
        photoBgView.background = cir
        rootLayout =  view.findViewById(R.id.layoutRoot)
        // Clicks that reach the root layout close the dialog.
        rootLayout.setOnClickListener{
            dismiss()
        }
        mainLayout =  view.findViewById(R.id.layoutMain)
        // Each themed resource is chosen once here; switching theme while the dialog is open does
        // not recolour it.
        mainLayout.background = if (Theme2.isDarkTheme()) context.resources.getDrawable(R.drawable.shape_group_qrcode_bg_dark) else context.resources.getDrawable(R.drawable.shape_group_qrcode_bg)
        sendToChatView =  view.findViewById(R.id.tvSendToChat)
        sendToChatView.text = LocaleController.getString("sendToChat",R.string.sendToChat)
        sendToChatView.setOnClickListener {
            openForwardPicker()
        }
        bottomButton = view.findViewById(R.id.tvBottomButton)
        bottomButton.background = if (Theme2.isDarkTheme()) context.resources.getDrawable(R.drawable.btn_confirm_gray_bg2_dark) else context.resources.getDrawable(R.drawable.btn_confirm_gray_bg2)
        bottomButton.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorffffff) else context.resources.getColor(R.color.color007ee5))
        when(bottomAction){
            MODE_NONE->{
                bottomButton.text = LocaleController.getString("Save",R.string.Save)
            }
            MODE_SCAN ->{
                bottomButton.text = LocaleController.getString("Scan",R.string.Scan)
            }
            MODE_COPY -> {
                bottomButton.text = LocaleController.getString("CopyLink",R.string.CopyLink)
            }
        }
        // Same three modes as the label: export the image, open the scanner, or copy the link; the
        // copy case closes the dialog and shows the toast only when addToClipboard reports
        // success.
        bottomButton.setOnClickListener{
            when(bottomAction){
                MODE_NONE->{
                    requestWritePermission(false)
                }
                MODE_SCAN -> {
                    //扫码
                    launchScanner()
                }
                MODE_COPY -> {
                    if(AndroidUtilities.addToClipboard(link)){
                        dismiss()
                        AndroidUtilities.showToast(LocaleController.getString("",R.string.copysuccess) ,baseFragment.parentActivity)
                    }
                }
            }
        }
        profilePhotoView = view.findViewById(R.id.ivProfilePhoto)
        nameView = view.findViewById(R.id.tvName)
        nameView.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorffffff) else context.resources.getColor(R.color.color323232))
        userIdView = view.findViewById(R.id.tvUserId)
        userIdView.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorb2b2b2) else context.resources.getColor(R.color.color979799))
        // Hidden for group display; the response handlers may show it again for personal display
        // when the reply carries an expiry date.
        if (displayType == TYPE_SCAN) {
            userIdView.visibility = View.GONE
        }
        hintView = view.findViewById(R.id.tvHint)
        hintView.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorb2b2b2) else context.resources.getColor(R.color.color979799))
        profilePhotoView.setRoundRadius(AndroidUtilities.dp(50f))
        qrCodeView =  view.findViewById(R.id.ivQrCode)
        layoutThreeButton = view.findViewById(R.id.layoutThreeButton)
        layoutThreeButton.visibility = if (buttonsVisible) View.VISIBLE else View.GONE
        scanButton = view.findViewById(R.id.ivScan)
        scanButton.setOnClickListener {
            launchScanner()
        }
        styleButton = view.findViewById(R.id.ivChangeQrCodeStyle)
        // A style tap advances styleId and asks the server for the new style; a reset keeps
        // styleId and asks for confirmation first.
        styleButton.setOnClickListener {
            requestQrCode(false)
        }
        resetButton =  view.findViewById(R.id.ivResetQrCode)
        resetButton.setOnClickListener {
            requestQrCode(true)
        }
        // MULTIPLY filters tint the icon drawables with theme colours; the null checks skip image
        // views that have no drawable.
        if(scanButton.drawable !=null) scanButton.drawable.setColorFilter(Theme2.getColor("key_qrcode_dialog_button_color2"), PorterDuff.Mode.MULTIPLY)
        if(styleButton.drawable !=null) styleButton.drawable.setColorFilter(Theme2.getColor("key_qrcode_dialog_button_color2"), PorterDuff.Mode.MULTIPLY)
        if(resetButton.drawable !=null) resetButton.drawable.setColorFilter(Theme2.getColor("key_qrcode_dialog_button_color2"), PorterDuff.Mode.MULTIPLY)
        saveButton =  view.findViewById(R.id.ivSaveQrCode)
        // With MODE_NONE the bottom button already saves, so the separate save icon is hidden.
        if(bottomAction == MODE_NONE) saveButton.visibility = View.GONE
        shareButton =  view.findViewById(R.id.ivShareQrCode)
        if(saveButton.drawable !=null) saveButton.drawable.setColorFilter(Theme2.getColor("key_qrcode_dialog_button_color1"), PorterDuff.Mode.MULTIPLY)
        if(shareButton.drawable !=null) shareButton.drawable.setColorFilter(Theme2.getColor("key_qrcode_dialog_button_color1"), PorterDuff.Mode.MULTIPLY)
        // When the storage check returns false the click does nothing more here; when it returns
        // true the export runs on the background task.
        saveButton.setOnClickListener {
            val activity = baseFragment.parentActivity
            if (checkScannerPermission(activity,requestCodeSave)) {
                showProgressDialog()
                requestWritePermission(false)
            }
        }
        // Sharing goes through a fresh save so savedFile points at a file rendered from the
        // current state.
        shareButton.setOnClickListener {
            val activity = baseFragment.parentActivity
            if (checkScannerPermission(activity,requestCodeShare)) {
                shareQrImage()
            }
        }
    }

    /**
     * Binds the off-screen export layout, sized to 335 by 425 dp and centred, with the same theme
     * colours as the visible card; it is never set as content, only measured and drawn by
     * drawLayoutToFile.
     */
    private fun initDrawViews(view:View){
        layoutForDraw = view.findViewById(R.id.layoutForDraw)
        if(layoutForDraw.layoutParams != null){
            val layoutParams = layoutForDraw.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = AndroidUtilities.dp(335f)
            layoutParams.height = AndroidUtilities.dp(425f)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        layoutForDraw.setBackgroundColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.color1c1c1e) else context.resources.getColor(R.color.colorffffff))
        nameForDrawView =  view.findViewById(R.id.tvName2)
        nameForDrawView.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorffffff) else context.resources.getColor(R.color.color323232))
        userIdForDrawView = view.findViewById(R.id.tvUserId2)
        userIdForDrawView.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorb2b2b2) else context.resources.getColor(R.color.color979799))
        hintForDrawView = view.findViewById(R.id.tvHintForDraw)
        hintForDrawView.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(R.color.colorb2b2b2) else context.resources.getColor(R.color.color979799))
        profilePhotoForDrawView = view.findViewById(R.id.ivProfilePhotoForDraw)
        profilePhotoForDrawView.setRoundRadius(AndroidUtilities.dp(50f))
        qrCodeForDrawView = view.findViewById(R.id.ivQrCodeForDraw)
    }

    /**
     * Must run before setChatInfo or setUser, which write into the lateinit views. It ends with
     * requestWritePermission(true), which exports the off-screen layout once on a background task
     * and deletes the gallery copy right after the media scan is requested.
     */
    fun inflateViews(){
        mainView = View.inflate(context, R.layout.dialog_qrcode_info,null)
        mainViewForDraw = View.inflate(context, R.layout.dialog_qrcode_todraw_layout,null)
        initViews(mainView)
        initDrawViews(mainViewForDraw)
        requestWritePermission(true)
    }

    /**
     * Builds the centre logo: an icon bitmap of the requested size holding the loaded profile
     * photo or, when none has loaded, the placeholder avatar; then rounds the corners, passes it
     * through QrCodeLogoUtils.modifyLogo, rounds again and draws it centred. The icon uses
     * ARGB_8888 when the placeholder is not opaque, else RGB_565.
     */
    private fun drawLogo(qrcodeIconWidth:Int, qrcodeIconHeight:Int, canvas:Canvas, matrix:BitMatrix){
        val iconBitmap = Bitmap.createBitmap(qrcodeIconWidth, qrcodeIconHeight, if (avatarPlaceholder.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas1 = Canvas(iconBitmap)
        if (profilePhotoView.imageReceiver.bitmap == null) {
            avatarPlaceholder.setBounds( 0,0,qrcodeIconWidth, qrcodeIconHeight)
            avatarPlaceholder.draw(canvas1)
        } else {
            val matrix1 = Matrix()
            // One factor for both axes keeps the photo's aspect ratio; e.g. a 160 px photo into a
            // 64 px icon gives s = 0.4.
            val s = qrcodeIconWidth.toFloat() / profilePhotoView.imageReceiver.bitmap.width
            matrix1.postScale(s,s)
            canvas1.drawBitmap(profilePhotoView.imageReceiver.bitmap, matrix1, null)
        }
        val canvasBitmap5 = BitmapUtils.fillet(BitmapUtils.ALL, iconBitmap, 150)
        val bitmap10 = QrCodeLogoUtils.modifyLogo(canvasBitmap5)
        val bitmap11 = BitmapUtils.fillet(BitmapUtils.ALL, bitmap10, 150)
        // Centring uses the matrix size because the target canvas is the matrix-sized QR bitmap;
        // e.g. a 500 px matrix and a 100 px logo give an offset of 200 on each axis.
        canvas.drawBitmap(
                bitmap11,
                (matrix.width.toFloat() - bitmap11.width) / 2.0f,
                (matrix.height.toFloat() - bitmap11.height) / 2.0f,
                null
        )
        // The final logo is needed only for this draw call, so it is recycled at once.
        bitmap11.recycle()
    }

    private fun showName(user:TLRPC.User, setView:TextView){
        setView.text = UserObject.getUserName(user)
    }

    private fun drawCenterIcon(matrix:BitMatrix, canvas:Canvas){
        var bitmap = profilePhotoView.imageReceiver.bitmap
        val scaleWidth = (matrix.width*1f/5).toInt()
        val scaleHeight = (matrix.width*1f/5).toInt()
        if(bitmap == null){
            bitmap = Bitmap.createBitmap(scaleWidth,scaleHeight, if (avatarPlaceholder.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap!!)
            avatarPlaceholder.setBounds(0,0,scaleWidth,scaleHeight)
            avatarPlaceholder.draw(canvas)
        }
        //处理qrcode中icon图
        var canvasBitmap1 = BitmapUtils.fillet(BitmapUtils.ALL, bitmap,150)
        val canvasBitmap2 = QrCodeLogoUtils.modifyLogo(canvasBitmap1)
        val canvasBitmap3 = BitmapUtils.fillet(BitmapUtils.ALL, canvasBitmap2, 150)!!
        canvas.drawBitmap(
                canvasBitmap3,
                (matrix.width.toFloat() - canvasBitmap3.width) / 2.0f,
                (matrix.height.toFloat() - canvasBitmap3.height) / 2.0f,
                null
        )
        canvas.save()
        canvas.restore()
    }

    /**
     * Encodes link with ZXing's Encoder at the given error-correction level, then scales the
     * module grid without quiet zone to fit qrCodeWidth; the returned Version lets the renderers
     * recover the module count.
     */
    private fun encodeQrCode(errorCorrectionLevel: ErrorCorrectionLevel,link:String,hints:Hashtable<EncodeHintType, Any>,qrCodeWidth:Int):Pair<BitMatrix,Version>{
        val qrCode = Encoder.encode(link, errorCorrectionLevel, hints)
        val hashMap = encodeMatrix(qrCode,qrCodeWidth,qrCodeWidth,0)
        return Pair(hashMap["BitMatrix"] as BitMatrix,hashMap["Version"] as Version)
    }

    /**
     * Integer upscale factor from module count to target width, or 0 when the target is not
     * larger; e.g. 29 modules into 840 px gives 28, while 29 into 20 gives 0.
     */
    private fun calculateMultiple(qrCodeWidth:Int,qrCodeRealWidth:Int):Int{
        return if (qrCodeWidth < qrCodeRealWidth) {
            qrCodeRealWidth / qrCodeWidth
        } else {
            0
        }
    }

    /**
     * Plain chat peer built from the chat id; chat must already be set.
     */
    private fun createChatPeer(): TLRPC.TL_inputPeerChat {
        return TLRPC.TL_inputPeerChat().apply {
            chat_id = chat!!.id
        }
    }

    /**
     * Only connection states 3 and 5 of the fragment's connections manager count as online; with
     * no manager this is false.
     */
    private fun isNetworkConnected():Boolean{
        return baseFragment.connectionsManager?.connectionState == 3 || baseFragment.connectionsManager?.connectionState == 5
    }

    /**
     * Channel peers also carry the chat's access_hash.
     */
    private fun createChannelPeer(): TLRPC.TL_inputPeerChannel {
        return TLRPC.TL_inputPeerChannel().apply {
            channel_id = chat!!.id
            access_hash = chat!!.access_hash
        }
    }


    /**
     * Offline, only the no-network message is shown and nothing is sent.
     */
    private fun requestQrCode(isReset:Boolean){
        if(!isNetworkConnected()){
            showErrorMessage(LocaleController.getString("NoNetwork",R.string.noNetwork))
            return
        }
        if(!isReset) {
            // Wraps after 5: 3 becomes 4, 5 becomes 0, and the -1 set by setChatInfo becomes 0.
            styleId = if(styleId >= 5) 0 else styleId + 1
        }
        val changeReq = PTRPC2.ChangeGroupQrCode().apply {
            this.isReset = isReset
            this.peer = this@QrCodeDialog.peer
            this.style_id = styleId
        }
        if(isReset) confirmReset(changeReq) else sendQrRequest(changeReq)
    }

    /**
     * The 300 ms timer shows the progress dialog only if the reply has not disposed it yet, so
     * fast replies never show a spinner.
     */
    private fun sendQrRequest(changeReq: PTRPC2.ChangeGroupQrCode){
        disposable = Observable.timer(300L,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    {
                        showProgressDialog()
                    }, {
                    })
        // The id is kept so the progress dialog can cancel the request; -1 is stored when there is
        // no connections manager.
        requestId = baseFragment.connectionsManager?.sendRequest(changeReq) { response, error ->
            onQrCodeResponse(this, response, error)
        } ?: -1
    }

    /**
     * Builds the gallery target: a fixed subfolder of Pictures on external storage, created when
     * absent, with a file named by the current millis plus everything after the first dot of the
     * source name.
     */
    private fun createSaveFile(qrCodeFile:File):File{
        val directoryPath = "${Environment.getExternalStorageDirectory().toString()}/Pictures/Potato"
        val directory = File(directoryPath)
        if(!directory.exists()){
            directory.mkdirs()
        }
        val oldName = qrCodeFile.name
        val time = System.currentTimeMillis()
        // E.g. tmpQrCode-42.png gives suffix png; a name without a dot keeps the whole name, since
        // indexOf returns -1 and substring starts at 0.
        val substring = oldName.substring(oldName.indexOf(".", 0, false) + 1)
        val newFileName = "$time.$substring"
        return File(directory,newFileName)
    }

    /**
     * Scales ZXing's byte matrix into a BitMatrix in which each module becomes a
     * multiple-by-multiple block. Trace for 29 modules, width = height = 840, quietZone 0: scale
     * 28, qrWidth 812, outputWidth 812, multiple 28, padding 0, so the result is exactly modules
     * times multiple and the renderers' tmpSize equals multiple.
     */
    private fun encodeMatrix(code: QRCode, width: Int, height: Int, quietZone: Int):Map<String,Any>{
        // A QRCode without a matrix throws IllegalStateException.
        val input = code.matrix ?: throw IllegalStateException()
        val matrixWidth = input.width
        val matrixHeight = input.height
        val newWidth = matrixWidth + quietZone*2
        val newHeight = matrixHeight + quietZone*2
        var qrWidth = width
        var qrHeight = height
        val minSize = Math.min(width, height)
        val scale = calculateMultiple(newWidth, minSize)
        // With scale 0 the target is not larger than the grid; qrWidth stays at the requested size
        // and the output falls back to the grid size with multiple 1.
        if (scale > 0) {
            val scaledSize = scale * newWidth
            // encodeQrCode passes quietZone 0, which makes adjustedSize equal scaledSize.
            val adjustedSize = (minSize - scaledSize) / 4 * quietZone + scaledSize
            // For non-square targets the longer side is stretched by the same ratio; every caller
            // here passes a square.
            if (width == height) {
                qrWidth = adjustedSize
                qrHeight = qrWidth
            } else if (width > height) {
                qrWidth = width * adjustedSize / height
                qrHeight = adjustedSize
            } else {
                qrHeight = height * adjustedSize / width
                qrWidth = adjustedSize
            }
        }
        // The output never shrinks below the module grid, so multiple is at least 1.
        val outputWidth = Math.max(qrWidth, newWidth)
        val outputHeight = Math.max(qrHeight, newHeight)
        val multiple = Math.min(outputWidth / newWidth, outputHeight / newHeight)
        // Padding centres the scaled grid; in the traced square case it is 0.
        var leftPadding = (outputWidth - matrixWidth * multiple) / 2
        var topPadding = (outputHeight - matrixHeight * multiple) / 2
        //计算每个点的对应关系，可以缓存起来，不用每次都循环操作
        val resultBitMatrix = BitMatrix(outputWidth, outputHeight)
        for (inputY in 0 until matrixHeight) {
            var outputX = leftPadding
            for (inputX in 0 until matrixWidth) {
                // Only modules equal to 1 are dark; each fills a multiple-sized square at the
                // running output position.
                if (input.get(inputX, inputY) == 1.toByte()) {
                    resultBitMatrix.setRegion(outputX, topPadding, multiple, multiple)
                }
                outputX += multiple
            }
            topPadding += multiple
        }
        // Returned as a string-keyed map; encodeQrCode casts the two entries back.
        val hashMap = HashMap<String,Any>()
        hashMap["BitMatrix"] = resultBitMatrix
        hashMap["Version"] = code.version
        return hashMap
    }

    /**
     * Fetches the current code for peer; the done array carries the link out of the reply into
     * applyGroupQrResponse. The returned request id is not stored, so requestId keeps its previous
     * value.
     */
    private fun loadQrCode(){
        val done = arrayOf("")
        val exportReq = PTRPC2.GetGroupQrCode()
        exportReq.peer = peer
        if(!isNetworkConnected()){
            showErrorMessage(LocaleController.getString("NoNetwork",R.string.noNetwork))
            return
        }
        baseFragment.connectionsManager?.sendRequest(exportReq){response,error->
            onExportResponse(this,done,response,error)
        }
    }

    /**
     * Runs in the network callback: clears requestId first, then posts the UI work to the main
     * thread.
     */
    private fun onExportResponse(this0:QrCodeDialog,done:Array<String>,response:TLObject?, error:TLRPC.RpcError?){
        this0.requestId = -1
        AndroidUtilities.runOnUIThread  {
            applyGroupQrResponse(this0, error, response, done)
        }
    }

    /**
     * Handles the ChangeGroupQrCode reply on the main thread: success re-renders through
     * applyCachedQrResponse, an error closes the fragment's current dialog and shows the mapped
     * message, and any exception, such as a reply of another type failing the cast, is reported
     * the same way.
     */
    private fun onQrCodeResponse(this0:QrCodeDialog,response: TLObject?,error: TLRPC.RpcError?){
        this0.requestId = -1
        AndroidUtilities.runOnUIThread {
            try {
                if (error == null) {
                    applyCachedQrResponse(this0,response)
                } else {
                    baseFragment.dismissCurrentDialog()
                    showErrorMessage(error.text)
                }
                // Copies the header texts onto the export layout whenever nothing threw.
                nameForDrawView.text = nameView.text
                userIdForDrawView.text = userIdView.text
            } catch (e: Exception) {
                e.printStackTrace()
                baseFragment.dismissCurrentDialog()
                showErrorMessage(e.message?:"Unknown Error")
            }
        }
    }

    /**
     * Stops the onCreate timer, then on success keeps the Builder's link if one was given, adopts
     * the server's styleId, fills the hint and renders the code; errors and exceptions close the
     * fragment's current dialog and show a message.
     */
    private fun applyGroupQrResponse(this0:QrCodeDialog,error:TLRPC.RpcError?,response:TLObject?,done:Array<String>){
        this0.disposable?.dispose()
        try {
            if(error == null){
                val qrCodeData = response as PTRPC2.GroupQrCode
                // The code always encodes the server link in done[0], even when this0.link came
                // from the Builder.
                done[0] = qrCodeData.link
                if(this0.link == ""){
                    this0.link = done[0]
                }
                // Set before generateQrCode so the renderer matches the server's style.
                this0.styleId = qrCodeData.styleId
                if(this0.displayType == TYPE_SCAN){
                    // Public groups get fixed wording; otherwise the wording includes the reply's
                    // date.
                    val str = if(qrCodeData.isUserName) LocaleController.getString("groupQrCodePublic",R.string.groupQrCodePublic) else String.format(LocaleController.getString("groupQrCode",R.string.groupQrCodeDate), LocaleController.formatDate(qrCodeData.date))
                    this0.hintView.text = str
                }else{
                    this0.hintView.text = LocaleController.getString("scanSelfQrCode",R.string.ScanSelfQRCode)
                    // The expiry line is shown only for a positive date and hidden otherwise.
                    if(qrCodeData.date > 0){
                        userIdView.visibility = View.VISIBLE
                        this0.userIdView.text = String.format(LocaleController.getString("qrCodeExpiredHint",R.string.qrCodeExpiredHint), LocaleController.formatDate(qrCodeData.date))
                    }else{
                        userIdView.visibility = View.GONE
                    }
                }
                hintForDrawView.text = hintView.text
                generateQrCode(done[0])
                baseFragment.dismissCurrentDialog()
            } else {
                baseFragment.dismissCurrentDialog()
                this0.showErrorMessage(error.text)
            }
            // Copied after both branches so the export layout tracks the visible header, including
            // the user-id visibility.
            nameForDrawView.text = nameView.text
            userIdForDrawView.text = userIdView.text
            userIdForDrawView.visibility = userIdView.visibility
        } catch (e: Exception) {
            e.printStackTrace()
            baseFragment.dismissCurrentDialog()
            this0.showErrorMessage(e.message?:"Unknown Error")
        }
    }

    /**
     * Same rendering as applyGroupQrResponse for a change reply, except that group wording always
     * uses the dated form, the link field is left alone and each export view is set directly. A
     * cast failure propagates to the try in onQrCodeResponse.
     */
    private fun applyCachedQrResponse(this0:QrCodeDialog,response: TLObject?){
        this0.disposable?.dispose()
        val qrCodeData = response as PTRPC2.GroupQrCode
        if(this0.displayType == TYPE_SCAN) {
            this0.hintView.text = String.format(LocaleController.getString("groupQrCode",R.string.groupQrCodeDate), LocaleController.formatDate(qrCodeData.date))
            this0.hintForDrawView.text = this0.hintView.text
        }else{
            this0.hintView.text = LocaleController.getString("scanSelfQrCode",R.string.ScanSelfQRCode)
            hintForDrawView.text = LocaleController.getString("scanSelfQrCode",R.string.ScanSelfQRCode)
            // A positive date shows the expiry line on both cards; otherwise both lines are
            // hidden.
            if(qrCodeData.date > 0){
                this0.userIdView.visibility = View.VISIBLE
                this0.userIdForDrawView.visibility = View.VISIBLE
                this0.userIdView.text = String.format(LocaleController.getString("qrCodeExpiredHint",R.string.qrCodeExpiredHint), LocaleController.formatDate(qrCodeData.date))
                this0.userIdForDrawView.text = String.format(LocaleController.getString("qrCodeExpiredHint",R.string.qrCodeExpiredHint), LocaleController.formatDate(qrCodeData.date))
            }else{
                this0.userIdView.visibility = View.GONE
                this0.userIdForDrawView.visibility = View.GONE
            }
        }
        this0.generateQrCode(qrCodeData.link)
        baseFragment.dismissCurrentDialog()
    }

    /**
     * Shows the progress dialog and runs saveQrImage on the background task named write; callback,
     * when given, runs on the main thread once the save finishes.
     */
    private fun requestWritePermission(deleteAfterSave:Boolean, callback: RequestDelegate? = null){
        showProgressDialog()
        BackgroundTask("write").postRunnable{
            saveQrImage(this,deleteAfterSave,callback)
        }
    }

    /**
     * Closes the dialog in both branches. Without camera permission it only requests it with code
     * 20 and does not open the scanner; with it, a new QrScanActivity is presented on the
     * fragment.
     */
    private fun launchScanner(){
        dismiss()
        if (baseFragment.parentActivity?.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            baseFragment.parentActivity?.requestPermissions(arrayOf(Manifest.permission.CAMERA),20)
        } else {
            val kzx = QrScanActivity()

            baseFragment.presentFragment(kzx)
        }
    }

    /**
     * Draws each dark module as a black square and a logo one fifth of the width, then sets the
     * result on both image views; this renderer also subscribes on the io scheduler.
     */
    private fun renderDefaultStyle(matrix:BitMatrix,version:Version){
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        //该版本二维码每边的模块数
        val cellSize = (version.versionNumber - 1) * 4 + 5 + 16
        val tmpSize = matrix.width/cellSize
        qrCodePaint.color = "#000000".toColorInt()

        Observable.create<Bitmap>{
            val qrBitmap: Bitmap? = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(qrBitmap!!)
            (0 until matrix.height step tmpSize).forEach { y ->
                (0 until matrix.width step tmpSize).forEach { x ->
                    val pointRect = RectF(x.toFloat(), y.toFloat(), (x + tmpSize).toFloat(), (y + tmpSize).toFloat())
                    // Sampling the block's top-left pixel is enough because encodeMatrix sets
                    // whole blocks.
                    if (matrix[x, y]) {
                        canvas.drawRect(pointRect, qrCodePaint)
                    }
                }
            }
            drawLogo((matrix.width/5f).toInt(),(matrix.width/5f).toInt(),canvas,matrix)

            it.onNext(qrBitmap!!)
            it.onComplete()
        }.compose(WalletRequestTransformers.applySchedulers())
                .subscribeOn(Schedulers.io())
                .subscribe{
                    qrCodeView.setImageBitmap(it)
                    qrCodeForDrawView.setImageBitmap(it)
                }
    }

    /**
     * Closes the dialog, then reads args[0] as the grant flag; onSaveCompleted passes true. If
     * savedFile exists it builds an ACTION_SEND of image/jpeg with a content Uri and read grant,
     * limited to this app's package, and starts the chooser for result with code 500; other
     * failures are only logged.
     */
    private fun shareQrCodeCallback(args:Array<out Any?>) {
        dismiss()
        if (args.isEmpty()) {
            return
        }
        FileLog.d("application id: hppz.izmzo.tezssysh")
        val granted = args[0] as Boolean
        if (granted) {
            try {
                if (savedFile!!.exists()) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/jpeg"
                    try {
                        val uri: Uri = FileProvider.getUriForFile(
                                baseFragment.parentActivity!!,
                                "hppz.izmzo.tezssysh.provider",
                                savedFile!!)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.setPackage(baseFragment.parentActivity?.packageName)
                    } catch (e: Exception) {
                        // If FileProvider throws, a plain file Uri is attached instead and the
                        // intent keeps no package restriction or grant flag.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile))
                    }
                    baseFragment.parentActivity?.startActivityForResult(Intent.createChooser(intent,LocaleController.getString("ShareFile",R.string.ShareFile)),500)
                }
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
    }

    /**
     * Notified by onDialogDismiss after the orientation lock is released.
     */
    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Shows the Builder's name on up to two lines, looks up the chat by the id passed as
     * qrCodeType, loads its avatar and picks the peer. chat!! throws when the messages controller
     * has no such chat.
     */
    private fun setChatInfo(qrCodeType:Int){
        nameView.text = userName
        nameView.isSingleLine = false
        nameView.maxLines = 2
        nameView.ellipsize = TextUtils.TruncateAt.END
        // -1 selects the default renderer until the server reply sets the style.
        styleId = -1
        chat = baseFragment.messagesController?.getChat(qrCodeType)
        updateChatAvatar()
        // Megagroups need a channel peer; all other chats use a plain chat peer.
        peer = if (chat!!.megagroup) {
            createChannelPeer()
        } else {
            createChatPeer()
        }
    }

    private fun updateChatAvatar(){
        avatarPlaceholder.setInfo(chat)
        if (chat!!.photo != null) {
            loadChatPhoto()
        }else{
            showDefaultAvatar()
        }
    }

    /**
     * Uses photo_small, else photo_big, loaded at 50_50 into both avatar views, else the
     * placeholder. peer becomes the self peer whichever user is passed.
     */
    fun setUser(user: TLRPC.User){
        avatarPlaceholder.setInfo(user)
        if(user.photo != null){
            var photoSmall = user.photo.photo_small
            if (photoSmall == null) {
                photoSmall = user.photo.photo_big
            }
            if(photoSmall !=null){
                profilePhotoView.setImage(photoSmall, "50_50", null, null)
                profilePhotoForDrawView.setImage(photoSmall, "50_50", null, null)
            }else{
                showDefaultAvatar()
            }
        }else{
            showDefaultAvatar()
        }
        showName(user,nameView)
        peer = TLRPC.TL_inputPeerSelf()
    }

    private fun onMediaScanned(path: String?, uri: Uri?){}

    private fun showDefaultAvatar(){
        profilePhotoView.setImageDrawable(avatarPlaceholder)
        profilePhotoForDrawView.setImageDrawable(avatarPlaceholder)
    }

    /**
     * Same photo_small and photo_big fallback as setUser; with neither, a composite bitmap from
     * ChatAvatarUtils built from photo.users at 59 dp is used when that list exists, otherwise the
     * placeholder.
     */
    private fun loadChatPhoto(){
        var photoSmall = chat!!.photo.photo_small
        if (photoSmall == null) {
            photoSmall = chat!!.photo.photo_big
        }
        if(photoSmall != null){
            profilePhotoView.setImage(photoSmall, "50_50", null, null)
            profilePhotoForDrawView.setImage(photoSmall, "50_50", null, null)
        }else{
            if(chat != null && chat!!.photo!= null && chat!!.photo.users != null){
                val drawable = ChatAvatarUtils.createAvatarBitmap(chat!!.photo.users, AndroidUtilities.dp(59f),AndroidUtilities.dp(59f))
                profilePhotoView.setImageBitmap(drawable)
                profilePhotoForDrawView.setImageBitmap(drawable)
            }else{
                showDefaultAvatar()
            }

        }
    }

    private fun showUsername(user: TLRPC.User, setView: TextView){
        if(user.username == null){
            setView.visibility = View.GONE
            return
        }
        setView.text = "@" + user.username
    }

    /**
     * Maps the four known server codes to localized text and passes any other message through
     * unchanged, writes the result into both hint views, and shows an alert titled with the app
     * name through the fragment.
     */
    private fun showErrorMessage(msg:String){

        val errorMsg = when{
            msg == "QR_CODE_OVERDUE" -> LocaleController.getString("QR_CODE_OVERDUE",R.string.qrCodeOverdue)
            msg == "QR_CODE_NOT_FIND" -> LocaleController.getString("QR_CODE_NOT_FIND",R.string.qrCodeNotFound)
            msg == "INTERNAL_SERVER_ERROR" -> LocaleController.getString("INTERNAL_SERVER_ERROR",R.string.qrCodeError)
            msg == "ADMIN_NO_RIGHTS" -> LocaleController.getString("ADMIN_NO_RIGHTS",R.string.qrCodeNoRights)
            else -> msg
        }

        hintView.text = errorMsg
        hintForDrawView.text = errorMsg
        val builder = AlertDialog2.Builder(baseFragment.parentActivity)
        builder.setTitle(baseFragment.parentActivity!!.getString(R.string.AppName))
        builder.setMessage(errorMsg)
        builder.setPositiveButton(LocaleController.getString("OK",R.string.OK), null)
        val alertDialog = builder.create()
        baseFragment.showDialog(alertDialog)
    }

    /**
     * Creates a new LoadingDialog on each call and shows it through the fragment.
     */
    private fun showProgressDialog(){
        progressDialog = LoadingDialog(baseFragment.parentActivity!!)
        baseFragment.showDialog(progressDialog)
        progressDialog?.setOnDismissListener {
            // Dismissing while a change request is pending cancels it and shows the canceled text
            // on both cards; the reply handlers reset requestId first, so a dismissal after the
            // reply does nothing here.
            if (requestId != -1) {
                baseFragment.connectionsManager?.cancelRequest(requestId, true)
                hintView.text = LocaleController.getString("canceled", R.string.qrCodeLoadCanceled)
                hintForDrawView.text = LocaleController.getString("canceled", R.string.qrCodeLoadCanceled)
            }
        }
    }

    /**
     * Runs on the background task: renders the export layout to a temporary PNG, copies it to the
     * path from createSaveFile, requests a media scan and recycles the bitmap.
     */
    private fun saveQrImage(this0:QrCodeDialog,deleteAfterSave:Boolean, callback: RequestDelegate?){
        val t0 = this0.drawLayoutToFile()
        val bitmap = t0.first
        val file = t0.second
        val saveFile = this0.createSaveFile(file)
        // Set before the copy so a later share reads this path.
        this0.savedFile = saveFile
        try {
            MomentHelper.getInstance().copyFile(file,saveFile)
            // The scan registers the copy with the media store so gallery apps can list it.
            MediaScannerConnection.scanFile(ApplicationLoader.getAppContext(), arrayOf(saveFile.absolutePath), arrayOf("image/*","video/*")) { path, uri -> onMediaScanned(path, uri)}
            bitmap.recycle()
        }catch (e:Exception){
            e.printStackTrace()
        }
        // The inflate-time call passes true, so its gallery copy is removed again.
        if(deleteAfterSave){
            saveFile.delete()
        }
        AndroidUtilities.runOnUIThread {
            onSaveCompleted(this0,callback)
        }
    }

    /**
     * Plays the progress dialog's outro and reports true to the callback, which share reads as its
     * grant flag.
     */
    private fun onSaveCompleted(this0:QrCodeDialog,callback: RequestDelegate?){
        this0.progressDialog?.playOutro()
        callback?.run(true)
    }

    /**
     * Encodes with UTF-8 and chooses error-correction level and target width per style: full view
     * width for style 1 and the default, half the width for styles 2, 3 and 5, which place the
     * code inside a background picture, and a square width for style 4. Reads
     * qrCodeView.measuredWidth, so it must run after that view has been measured.
     */
    private fun generateQrCode(link:String){
        val hints = Hashtable<EncodeHintType, Any>()//初始化内容
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        val logoSize = (qrCodeView.measuredWidth / 2)
        when(styleId){
            1->{
                val (matrix, version) = encodeQrCode(ErrorCorrectionLevel.H,link,hints,qrCodeView.measuredWidth)
                renderStyle1(matrix,version)
            }
            2->{
                val (matrix, version) = encodeQrCode(ErrorCorrectionLevel.Q,link,hints,logoSize)
                renderStyle2(matrix,version)
            }
            3->{
                val (matrix, version) = encodeQrCode(ErrorCorrectionLevel.Q,link,hints,logoSize)
                renderStyle3(matrix,version)
            }
            4->{
                //此处的qrcodeWidth是正方形的宽度
                val qrCodeWidth = sqrt((qrCodeView.measuredWidth/125.0*91.0).pow(2.0)/2).toInt()
                // qrCodeWidth is the side of a square whose diagonal is 91/125 of the view width;
                // e.g. a 1000 px view gives 728 / 1.414 ≈ 514 px.
                val (matrix, version) = encodeQrCode(ErrorCorrectionLevel.M,link,hints,qrCodeWidth)
                renderStyle4(matrix,version)
            }
            5->{
                val (matrix, version) = encodeQrCode(ErrorCorrectionLevel.H,link,hints,logoSize)
                renderStyle5(matrix,version)
            }
            else->{
                val (matrix, version) = encodeQrCode(ErrorCorrectionLevel.H,link,hints,qrCodeView.measuredWidth)
                renderDefaultStyle(matrix,version)
            }
        }
    }

    /**
     * Closes the dialog and opens the chat picker with fromMoments false; the chosen dialog ids
     * come back through onForwardPicked.
     */
    private fun openForwardPicker(){
        dismiss()
        val dialogsActivity = DialogsActivity()
        val bundle = Bundle()
        bundle.putBoolean("fromMoments", false)
        dialogsActivity.setArguments(bundle)
        dialogsActivity.setDelegate { list ->
            onForwardPicked(this, list)
        }
        baseFragment.presentFragment(dialogsActivity)
    }

    /**
     * Colours the finder patterns apart from the data modules: the top-left 7×7 block gets blue
     * squares, the top-right block red squares, and every other cell except the bottom-left block
     * becomes a circle, coloured for dark modules and white for light. The bottom-left block is
     * drawn afterwards as a blue ring with a red centre, then the logo one fifth of the width.
     */
    private fun renderStyle1(matrix:BitMatrix, version:Version){
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        //该版本二维码每边的模块数
        val cellSize = (version.versionNumber - 1) * 4 + 5 + 16
        val qrSize = matrix.width
        val tmpSize = qrSize/cellSize
        val x0 = tmpSize * this.cellCount
        // Trace for 25 modules at tmpSize 20, so qrSize 500: x0 = 140, y0 = x1 = 0, y1 = 140, x2 =
        // 360, y2 = x4 = 500, x3 = 360.
        val y0 = tmpSize * cellRow
        val x1 = tmpSize * cellRow
        val y1 = tmpSize * this.cellCount
        val x2 = (cellSize - cellCount) * tmpSize
        val y2 = qrSize - tmpSize * cellRow
        val x3 = qrSize - this.cellCount * tmpSize
        val x4 = qrSize - this.cellRow * tmpSize

        Observable.create<Bitmap>{
            val qrBitmap: Bitmap? = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(qrBitmap!!)
            (0 until matrix.height step tmpSize).forEach { y ->
                (0 until matrix.width step tmpSize).forEach { x ->
                    val pointRect = RectF(x.toFloat(), y.toFloat(), (x + tmpSize).toFloat(), (y + tmpSize).toFloat())
                    if (x in y0 until x0 && y >= x1 && y < y1) {
                        qrCodePaint.color = "#0D5181".toColorInt()
                        if (matrix[x, y]) {
                            canvas.drawRect(pointRect, qrCodePaint)
                        }
                    }else if(x in x2 until y2 && y >= x1 && y < y1){
                        qrCodePaint.color = "#FD4A52".toColorInt()
                        if(matrix[x,y]){
                            canvas.drawRect(pointRect,qrCodePaint)
                        }
                    }else if(x !in y0 until x0 || y < x3 || y >= x4){
                        qrCodePaint.color =
                                if(matrix[x,y]) if(Random().nextInt()%2 == 0) "#0D5181".toColorInt() else "#FD4A52".toColorInt()
                                else Color.WHITE
                        canvas.drawCircle(pointRect.left + tmpSize/2, pointRect.top + tmpSize/2,tmpSize/2f,qrCodePaint)
                    }

                }
            }
            val earPaint = Paint()
            earPaint.isAntiAlias = true
            earPaint.style = Paint.Style.STROKE
            // A stroke one module wide on a rectangle inset by half a module covers the outer ring
            // from 0 to 7 × tmpSize; the filled square from 2 to 5 modules is the 3×3 centre.
            earPaint.strokeWidth = tmpSize.toFloat()
            earPaint.color = "#0D5181".toColorInt()
            val diff = 0.5f*tmpSize
            canvas.drawRect(RectF(diff,qrSize-6.5f*tmpSize,6.5f*tmpSize,qrSize-diff),earPaint)
            earPaint.color = "#FD4A52".toColorInt()
            earPaint.style = Paint.Style.FILL
            canvas.drawRect(RectF(2.0f*tmpSize,qrSize-5.0f*tmpSize,5.0f*tmpSize,qrSize-2.0f*tmpSize),earPaint)

            val qrCodeRealWidth = (matrix.width / 5f).toInt()
            drawLogo(qrCodeRealWidth,qrCodeRealWidth,canvas,matrix)
            it.onNext(qrBitmap!!)
            it.onComplete()
        }.compose(WalletRequestTransformers.applySchedulers())
                .subscribe{
                    qrCodeView.setImageBitmap(it)
                    qrCodeForDrawView.setImageBitmap(it)
                }
    }

    /**
     * Shows the progress dialog and sends the export image on the background task named write.
     */
    private fun onForwardPicked(this0:QrCodeDialog,list:ArrayList<*>){
        this0.showProgressDialog()
        BackgroundTask("write").postRunnable {
            sendQrToDialogs(this0,list)
        }
    }

    /**
     * Renders the export layout once and sends that single file as a photo to each picked dialog,
     * casting each entry to Long; a failure ends the loop, but the outro is still posted to the
     * main thread.
     */
    private fun sendQrToDialogs(this0:QrCodeDialog,list:ArrayList<*>){
        val t0 = this0.drawLayoutToFile()
        val bitmap = t0.first
        val file = t0.second


        try {
            val photos = ArrayList<MediaController.PhotoEntry>()
            val photoEntry = MediaController.PhotoEntry()
            photoEntry.path = file.path
            photos.add(photoEntry)
            for (d in list) {
                this0.baseFragment.sendMessagesHelper?.sendPhotos(photos, d as Long, null, null, false,false)
            }
            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AndroidUtilities.runOnUIThread  {
            this0.progressDialog?.playOutro()
        }
    }

    /**
     * Draws orange square modules and a logo of width / 3.5 into the matrix bitmap, then composes
     * the full-width output: the style background, a pale frame one module wider than the code on
     * every side, and the code on top.
     */
    private fun renderStyle2(matrix:BitMatrix, version:Version){
        val outputBitmapWidth = qrCodeView.measuredWidth
        val outPutBitmap = Bitmap.createBitmap(outputBitmapWidth, outputBitmapWidth, Bitmap.Config.ARGB_8888)

        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        //该版本二维码每边的模块数
        val cellSize = (version.versionNumber - 1) * 4 + 5 + 16
        val tmpSize = matrix.width/cellSize

        Observable.create<Bitmap>{
            val qrBitmap: Bitmap? = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(qrBitmap!!)
            val pointColor = "#FFCAC2".toColorInt()
            qrCodePaint.color = "#FE6850".toColorInt()
            (0 until matrix.height step tmpSize).forEach { y ->
                (0 until matrix.width step tmpSize).forEach { x ->
                    if (matrix[x, y]) {
                        val pointRect = RectF(x.toFloat(), y.toFloat(), (x + tmpSize).toFloat(), (y + tmpSize).toFloat())
                        canvas.drawRect(pointRect, qrCodePaint)
                    }
                }
            }
            drawLogo((matrix.width/3.5f).toInt(),(matrix.width/3.5f).toInt(),canvas,matrix)

            val newCanvas = Canvas(outPutBitmap)
            var backgroundBitmap = BitmapFactory.decodeResource(baseFragment.parentActivity?.resources, R.drawable.style2_bg)
            // Scaling by width only keeps the background's aspect ratio; its height may differ
            // from the square output.
            val scale = outputBitmapWidth.toFloat()/backgroundBitmap.width
            val scaleMatrix = Matrix()
            scaleMatrix.postScale(scale,scale)
            backgroundBitmap = Bitmap.createBitmap(backgroundBitmap,0,0,backgroundBitmap.width,backgroundBitmap.height,scaleMatrix,false)
            newCanvas.drawBitmap(backgroundBitmap,0f,0f,null)

            // x centres the code in the middle half of the view; y puts its top 7/20 down plus the
            // same offset. E.g. view 1000 and matrix 493 give x = 250 + 3 = 253 and y = 350 + 3 =
            // 353, the offset using integer division.
            val x = outputBitmapWidth/4.0f + (outputBitmapWidth/2 - matrix.width)/2
            val y = outputBitmapWidth/20.0f*7 + (outputBitmapWidth/2 - matrix.width)/2
            // 绘制画框
            val size = tmpSize * 1.0f
            val left = x - size
            val top = y - size
            val right = x + qrBitmap!!.width + size
            val bottom = y + qrBitmap!!.height + size

            // 创建一个画笔
            val rect = RectF(left, top, right, bottom)
            val paint = Paint()
            paint.color = pointColor
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            newCanvas.drawRect(rect,paint)


            newCanvas.drawBitmap(qrBitmap!!,x,y,null)
            // The matrix bitmap and scaled background are recycled once drawn; only outPutBitmap
            // is emitted.
            qrBitmap!!.recycle()
            backgroundBitmap.recycle()
            it.onNext(outPutBitmap)
            it.onComplete()
        }.compose(WalletRequestTransformers.applySchedulers())
                .subscribe{
                    qrCodeView.setImageBitmap(it)
                    qrCodeForDrawView.setImageBitmap(it)
                }
    }

    /**
     * Shares by saving first; the callback runs only after saveQrImage has set savedFile.
     */
    private fun shareQrImage(){
        requestWritePermission(false, object : RequestDelegate {
            override fun run(vararg args: Any?) {
                shareQrCodeCallback(args)
            }
        })
    }

    /**
     * Same composition as renderStyle2 with black modules on a white frame, the style 3
     * background, and the code's top placed 9/20 down the view.
     */
    private fun renderStyle3(matrix:BitMatrix, version:Version){
        val outputBitmapWidth = qrCodeView.measuredWidth
        val outPutBitmap = Bitmap.createBitmap(outputBitmapWidth, outputBitmapWidth, Bitmap.Config.ARGB_8888)

        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        //该版本二维码每边的模块数
        val cellSize = (version.versionNumber - 1) * 4 + 5 + 16
        val tmpSize = matrix.width/cellSize

        Observable.create<Bitmap>{
            val qrBitmap: Bitmap? = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(qrBitmap!!)
            val pointColor = "#000000".toColorInt()
            val bgColor = "#FFFFFF".toColorInt()
            qrCodePaint.color = pointColor
            (0 until matrix.height step tmpSize).forEach { y ->
                (0 until matrix.width step tmpSize).forEach { x ->
                    if (matrix[x, y]) {
                        val pointRect = RectF(x.toFloat(), y.toFloat(), (x + tmpSize).toFloat(), (y + tmpSize).toFloat())
                        canvas.drawRect(pointRect, qrCodePaint)
                    }
                }
            }
            drawLogo((matrix.width/3.5f).toInt(),(matrix.width/3.5f).toInt(),canvas,matrix)

            val newCanvas = Canvas(outPutBitmap)
            var backgroundBitmap = BitmapFactory.decodeResource(baseFragment.parentActivity?.resources, R.drawable.style3_bg)
            val scale = outputBitmapWidth.toFloat()/backgroundBitmap.width
            val scaleMatrix = Matrix()
            scaleMatrix.postScale(scale,scale)
            backgroundBitmap = Bitmap.createBitmap(backgroundBitmap,0,0,backgroundBitmap.width,backgroundBitmap.height,scaleMatrix,false)
            newCanvas.drawBitmap(backgroundBitmap,0f,0f,null)

            val x = outputBitmapWidth/4.0f + (outputBitmapWidth/2 - matrix.width)/2
            val y = outputBitmapWidth/20.0f*9 + (outputBitmapWidth/2 - matrix.width)/2
            // 绘制画框
            val size = tmpSize * 1.0f
            val left = x - size
            val top = y - size
            val right = x + qrBitmap!!.width + size
            val bottom = y + qrBitmap!!.height + size

            // 创建一个画笔
            val rect = RectF(left, top, right, bottom)
            val paint = Paint()
            paint.color = bgColor
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            newCanvas.drawRect(rect,paint)


            newCanvas.drawBitmap(qrBitmap!!,x,y,null)
            qrBitmap!!.recycle()
            backgroundBitmap.recycle()
            it.onNext(outPutBitmap)
            it.onComplete()
        }.compose(WalletRequestTransformers.applySchedulers())
                .subscribe{
                    qrCodeView.setImageBitmap(it)
                    qrCodeForDrawView.setImageBitmap(it)
                }
    }

    /**
     * Draws green modules with no logo, fits the style 4 background inside the view by the smaller
     * ratio and centres it horizontally at the top, then skews and rotates the code into a diamond
     * over it.
     */
    @SuppressLint("CheckResult")
    private fun renderStyle4(matrix:BitMatrix, version:Version){
        val outputBitmapWidth = qrCodeView.measuredWidth
        val outPutBitmap = Bitmap.createBitmap(outputBitmapWidth, outputBitmapWidth, Bitmap.Config.ARGB_8888)
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        //该版本二维码每边的模块数
        val cellSize = (version.versionNumber - 1) * 4 + 5 + 16
        val tmpSize = matrix.width/cellSize

        Observable.create<Bitmap>{
            val qrBitmap: Bitmap? = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(qrBitmap!!)
            val pointColor = "#30D083".toColorInt()
            (0 until matrix.height step tmpSize).forEach { y ->
                (0 until matrix.width step tmpSize).forEach { x ->
                    if(matrix[x,y]){
                        val pointRect = RectF(x.toFloat(),y.toFloat(),(x+tmpSize).toFloat(),(y+tmpSize).toFloat())
                        qrCodePaint.color = pointColor
                        canvas.drawRect(pointRect,qrCodePaint)
                    }
                }
            }
            val newCanvas = Canvas(outPutBitmap)
            val outputWidth = outputBitmapWidth.toFloat()
            val backgroundBitmap = BitmapFactory.decodeResource(baseFragment.parentActivity?.resources,R.drawable.style4_bg)
            val scale = Math.min(outputWidth/backgroundBitmap.width,outputWidth/backgroundBitmap.height)
            val scaleMatrix = Matrix()
            scaleMatrix.postScale(scale,scale)
            val scaledBackground = Bitmap.createBitmap(backgroundBitmap,0,0,backgroundBitmap.width,backgroundBitmap.height,scaleMatrix,false)
            newCanvas.drawBitmap(scaledBackground,(outputWidth - backgroundBitmap.width*scale)/2,0f,null)

            val polyMatrix = Matrix()
            val diagonal = sqrt(matrix.width.toDouble().pow(2.0) + matrix.width.toDouble().pow(2.0)).toFloat()
            // The skew grows with the code: 62/362 of the side, e.g. 62 px for a 362 px matrix.
            val degree = matrix.width/362f*62f
            // Top-left and bottom-right corners stay put, top-right moves to (w − degree, degree)
            // and bottom-left to (degree, w − degree), narrowing the square across its top-left to
            // bottom-right diagonal; postRotate(-45) then lays that diagonal horizontal.
            polyMatrix.setPolyToPoly(
                    floatArrayOf(0f,0f,0f+matrix.width,0f,0f+matrix.width,0f+matrix.width,0f,0f+matrix.width)
                    ,0
                    , floatArrayOf(0f,0f,matrix.width - degree,degree,matrix.width.toFloat(),matrix.width.toFloat(),degree,matrix.width - degree)
                    ,0
                    , 4)
            polyMatrix.postRotate(-45f)
            // After rotation the code spans diagonal = w × √2 horizontally, so x = (outputWidth −
            // diagonal) / 2 centres it; its top sits 5/125 of the view width down.
            newCanvas.drawBitmap(Bitmap.createBitmap(qrBitmap!!,0,0,matrix.width,matrix.height,polyMatrix,false),
                    (outputWidth - diagonal)/2,(outputWidth/125f*5f),null)
            qrBitmap!!.recycle()

            it.onNext(outPutBitmap)
            it.onComplete()
        }.compose(WalletRequestTransformers.applySchedulers())
                .subscribe{
                    qrCodeView.setImageBitmap(it)
                    qrCodeForDrawView.setImageBitmap(it)
                }
    }

    /**
     * OK first dismisses the fragment's current dialog and then sends the reset; Cancel sends
     * nothing, and styleId stays as it was because resets never advance it.
     */
    private fun confirmReset(changeReq: PTRPC2.ChangeGroupQrCode){
        val builder = AlertDialog2.Builder(baseFragment.parentActivity)
        builder.setTitle(LocaleController.getString("ResetConfirm",R.string.resetQrCodeConfirm))
        builder.setMessage(LocaleController.getString("ResetHint",R.string.resetQrCodeHint))
        builder.setPositiveButton(LocaleController.getString("OK",R.string.OK)) { _, _ ->
            baseFragment.dismissCurrentDialog()
            sendQrRequest(changeReq)
        }
        builder.setNegativeButton(LocaleController.getString("Cancel",R.string.Cancel), null)
        baseFragment.showDialog(builder.create())
    }

    /**
     * Same composition as renderStyle3 with dark red modules, a white frame, the style 5
     * background and a logo of width / 3.5.
     */
    @SuppressLint("CheckResult")
    private fun renderStyle5(matrix:BitMatrix, version:Version){
        val outputBitmapWidth = qrCodeView.measuredWidth
        val outPutBitmap = Bitmap.createBitmap(outputBitmapWidth, outputBitmapWidth, Bitmap.Config.ARGB_8888)

        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        //该版本二维码每边的模块数
        val cellSize = (version.versionNumber - 1) * 4 + 5 + 16
        val tmpSize = matrix.width/cellSize

        Observable.create<Bitmap>{
            val qrBitmap: Bitmap? = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(qrBitmap!!)
            qrCodePaint.color = "#640F14".toColorInt()
            (0 until matrix.height step tmpSize).forEach { y ->
                (0 until matrix.width step tmpSize).forEach { x ->
                    if (matrix[x, y]) {
                        val pointRect = RectF(x.toFloat(), y.toFloat(), (x + tmpSize).toFloat(), (y + tmpSize).toFloat())
                        canvas.drawRect(pointRect, qrCodePaint)
                    }
                }
            }
            drawLogo((matrix.width/3.5f).toInt(),(matrix.width/3.5f).toInt(),canvas,matrix)

            val newCanvas = Canvas(outPutBitmap)
            var backgroundBitmap = BitmapFactory.decodeResource(baseFragment.parentActivity?.resources, R.drawable.style5_bg)
            val scale = outputBitmapWidth.toFloat()/backgroundBitmap.width
            val scaleMatrix = Matrix()
            scaleMatrix.postScale(scale,scale)
            backgroundBitmap = Bitmap.createBitmap(backgroundBitmap,0,0,backgroundBitmap.width,backgroundBitmap.height,scaleMatrix,false)
            newCanvas.drawBitmap(backgroundBitmap,0f,0f,null)

            val x = outputBitmapWidth/4.0f + (outputBitmapWidth/2 - matrix.width)/2
            val y = outputBitmapWidth/20.0f*9 + (outputBitmapWidth/2 - matrix.width)/2
            // 绘制画框
            val size = tmpSize * 1.0f
            val left = x - size
            val top = y - size
            val right = x + qrBitmap!!.width + size
            val bottom = y + qrBitmap!!.height + size

            val rect = RectF(left, top, right, bottom)
            val paint = Paint()
            paint.color = "#FFFFFF".toColorInt()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            newCanvas.drawRect(rect,paint)

            newCanvas.drawBitmap(qrBitmap!!,x,y,null)
            qrBitmap!!.recycle()
            backgroundBitmap.recycle()
            it.onNext(outPutBitmap)
            it.onComplete()
        }.compose(WalletRequestTransformers.applySchedulers())
                .subscribe{
                    qrCodeView.setImageBitmap(it)
                    qrCodeForDrawView.setImageBitmap(it)
                }
    }

    /**
     * Measures the export layout with UNSPECIFIED specs, lays it out at that size, draws it into
     * an ARGB_8888 bitmap and writes it as PNG to a file named by the current millis in the app's
     * external qrCode directory. The bitmap is returned with the file so callers can recycle it;
     * the quality argument does not change PNG output.
     */
    private fun drawLayoutToFile():Pair<Bitmap,File>{
        layoutForDraw.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
        layoutForDraw.layout(0,0, layoutForDraw.measuredWidth, layoutForDraw.measuredHeight)
        val bitmap =  Bitmap.createBitmap(layoutForDraw.measuredWidth, layoutForDraw.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layoutForDraw.draw(canvas)
        val file = File(ApplicationLoader.getAppContext().getExternalFilesDir("qrCode"),"tmpQrCode-${System.currentTimeMillis()}.png")
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream)
        // use closes the file stream even when writing throws.
        FileOutputStream(file).use { byteArrayOutputStream.writeTo(it) }
        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()
        return Pair(bitmap,file)
    }

    /**
     * Releases the orientation lock before notifying dismissListener.
     */
    private fun onDialogDismiss(this0:QrCodeDialog,dialog:DialogInterface){
        AndroidUtilities.unlockOrientation(this0.baseFragment.parentActivity)
        this0.dismissListener?.onDismiss()
    }

    /**
     * Locks orientation and forces portrait while the dialog is showing.
     */
    private fun onDialogShow(this0:QrCodeDialog,dialog: DialogInterface){
        AndroidUtilities.lockOrientation(this0.baseFragment.parentActivity)
        this0.baseFragment.parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun onViewPosted(this0:QrCodeDialog){
        this0.loadQrCode()
    }

    /**
     * Sets the visible card as content, wires show and dismiss handling, and starts the load. The
     * timer started when online has empty handlers; its subscription is kept in disposable so the
     * load reply can dispose it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(mainView)
        if(isNetworkConnected()){
            disposable = Observable.timer(300L,TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                            }, {
                    })
        }
        setOnShowListener { dialog -> onDialogShow(this,dialog) }
        setOnDismissListener { dialog -> onDialogDismiss(this,dialog) }
        // Runs loadQrCode from the view's message queue once the content is attached, so the later
        // generateQrCode can read qrCodeView's measured width.
        qrCodeView.post{
            onViewPosted(this)
        }
    }

}
