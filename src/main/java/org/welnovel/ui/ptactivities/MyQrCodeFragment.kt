/*
 * Shows the signed-in user's card (avatar, name, username, hint) together with a QR code for a
 * link the server returns. onCreateView inflates the layout, binds the views and user data, and
 * sets the peer to self. It then posts requestGroupQrCode so that it runs only after layout has
 * given ivQrCodeForDraw a measured width. On success, showQrCode encodes the link with error
 * correction level H and scales it to that width. renderQrCode then draws the modules and a
 * centred avatar logo off the calling thread and puts the bitmap into the image view. Failures go
 * through showError, which writes a localized message into the hint text and an alert dialog.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.Hashtable

import layout.QrLayout

import org.welnovel.messenger.UserObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.PTRPC2
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeScaleCalculator
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.LoginUtils

class MyQrCodeFragment : BaseFragment() {

    /**
     * Set to InputPeerSelf in onCreateView and sent as the peer of every QR code request.
     */
    private var peerInput: TLRPC.InputPeer? = null
    private var pendingMode: Int = 0
    /**
     * These lateinit views are assigned only in bindViews, so every method that touches them must
     * run after it or it throws UninitializedPropertyAccessException.
     */
    private lateinit var ivProfilePhotoForDraw: BackupImageView
    private lateinit var tvNameForDraw: TextView
    private lateinit var tvUserIdForDraw: TextView
    private lateinit var tvHintForDraw: TextView
    private lateinit var ivQrCodeForDraw: ImageView
    private lateinit var layoutForDraw: RelativeLayout
    private var context: Context? = null
    /**
     * Reassigned on each render inside the Observable, so it always holds the most recently drawn
     * code.
     */
    private var qrBitmap : Bitmap? = null
    /**
     * bindUser fills this drawable through setInfo. It is the image view's fallback and is also
     * drawn directly into the overlay when no photo bitmap has loaded.
     */
    private var avatarDrawable = AvatarDrawable()
    private val defaultMargin = 7

    /**
     * Paints the avatar as a logo over the centre of the finished code. Level H, set in
     * showQrCode, is the QR level with the most redundancy, which is what lets the covered centre
     * modules still decode.
     */
    private fun drawAvatarOverlay(matrix : BitMatrix, canvas : Canvas) {
        // Stays null until the image receiver has loaded a photo, and also when the user has no
        // photo.
        var avatarBitmap = ivProfilePhotoForDraw.imageReceiver.bitmap

        // No loaded photo: render the default avatar drawable instead
        if(avatarBitmap == null) {
            // A fifth of the code's width: for a 1000-pixel matrix this is 200×200. ARGB_8888
            // keeps transparency when the drawable is not opaque, and RGB_565 is used otherwise.
            avatarBitmap = Bitmap.createBitmap((matrix.width*1.0f/5).toInt(),
                (matrix.width*1.0f/5).toInt(),
                if (avatarDrawable.opacity != PixelFormat.OPAQUE)
                    Bitmap.Config.ARGB_8888
                else
                    Bitmap.Config.RGB_565)

            // This local canvas shadows the parameter and draws only into avatarBitmap, not into
            // the QR bitmap.
            val canvas = Canvas(avatarBitmap!!)
            avatarDrawable.setBounds(0,0,(matrix.width*1.0f/5).toInt(),(matrix.width*1.0f/5).toInt())
            avatarDrawable.draw(canvas)
        }

        // The avatar is resized, wrapped into a logo, then resized again so the overlay ends up a
        // fifth of the code's width (as the default avatar), whatever the source photo's size.
        val logoBitmap = BitmapUtils.resize(347120,QrCodeLogoUtils.createLogo(BitmapUtils.resize(347120,avatarBitmap, matrix.width / 5)),matrix.width / 5)!!

        // Centres the logo. With a 1000-pixel width and a 200-pixel logo, it is drawn at (400,
        // 400).
        canvas.drawBitmap(logoBitmap, ((matrix.width - logoBitmap.width) / 2f),
            (matrix.height - logoBitmap.height) / 2f, null)

        canvas.save()
        canvas.restore()
    }

    /**
     * Encoder.encode picks the QR version for the link at the given level. buildQrMatrix, with no
     * quiet zone, scales the code to a qrWidth square, and its map result is unpacked into a pair.
     */
    private fun encodeMatrix(errorCorrectionLevel: ErrorCorrectionLevel, link: String, hints: Hashtable<EncodeHintType, Any>, qrWidth: Int): Pair<BitMatrix, Version> {
        // A link too long for the level makes ZXing throw WriterException, which reaches the catch
        // in requestGroupQrCode.
        val code = Encoder.encode(link, errorCorrectionLevel, hints)
        val map = buildQrMatrix(code, qrWidth, qrWidth, 0)
        val bitMatrix = map["BitMatrix"] as BitMatrix
        val version = map["Version"] as Version
        return Pair(bitMatrix, version)
    }

    /**
     * Whole-number pixels per module, or 0 when the code is already at least the expected size.
     * For example, 25 modules and 300 expected give 12.
     */
    private fun computeScale(qrCodeSize: Int, expectSize: Int): Int {
        return if (qrCodeSize >= expectSize) {
            0
        } else {
            expectSize / qrCodeSize
        }
    }

    private fun renderQrCode(bitMatrix: BitMatrix, version: Version) {
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // cellLength is the matrix width divided by this value. A scale of 0 throws
        // ArithmeticException, and a scale above the width makes cellLength 0.
        val scale = QrCodeScaleCalculator.calculateScale(version, 1, 4, 5, 16)
        val cellLength = bitMatrix.width / scale
        qrCodePaint.apply {
            color =  Color.parseColor( "#000000")
        }

        // setImageBitmap touches a view, so the chain must deliver t on the main thread while the
        // drawing runs on the io scheduler.
        Observable.create<Bitmap> { emitter ->
            qrBitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
            val canvas: Canvas = Canvas(qrBitmap!!)
            // Reads only the top-left pixel of each cellLength square and fills the whole square
            // when it is set. For example, width 300 and scale 30 give 10-pixel cells. A zero step
            // makes Kotlin's step throw IllegalArgumentException.
            for (y in 0 until bitMatrix.height step cellLength) {
                for (x in 0 until bitMatrix.width step cellLength) {
                    val rectF = RectF(x.toFloat(), y.toFloat(), (x + cellLength).toFloat(), (y + cellLength).toFloat())
                    if (bitMatrix[x, y]) {
                        canvas.drawRect(rectF, qrCodePaint)
                    }
                }
            }
            // Drawn after the modules so that the logo covers them.
            drawAvatarOverlay(bitMatrix, canvas)
            emitter.onNext(qrBitmap!!)
            emitter.onComplete()
        }
            .compose(WalletRequestTransformers.ioMainTransformer())
            .subscribeOn(Schedulers.io())
            .subscribe { t ->
                ivQrCodeForDraw.setImageBitmap(t)
            }
    }

    private fun showQrCode(link: String) {
        val hints = Hashtable<EncodeHintType, Any>().apply {
            put(EncodeHintType.CHARACTER_SET, "utf-8")
        }
        // measuredWidth is 0 before layout. In that case buildQrMatrix falls back to one pixel per
        // module, which is why the request is posted.
        val (matrix, version) = encodeMatrix(ErrorCorrectionLevel.H, link, hints, ivQrCodeForDraw.measuredWidth)
        renderQrCode(matrix, version)
    }

    private fun bindViews(view: View, context: Context) {
        layoutForDraw = view.findViewById(hppz.izmzo.tezssysh.R.id.layoutForDraw)
        // The card gets a fixed 335×425 dp size with a 20 dp top margin, and only when layout
        // params exist. A non-RelativeLayout params type would throw ClassCastException.
        val params = layoutForDraw.layoutParams as RelativeLayout.LayoutParams? ?: null
        if(params != null) {
            params.width = AndroidUtilities.dp(335f)
            params.height = AndroidUtilities.dp(425f)
            params.topMargin = AndroidUtilities.dp(20f)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        // Background and text colours follow the theme only at bind time, and nothing here
        // reapplies them after a theme change.
        layoutForDraw.background = if (Theme2.isDarkTheme()) context.resources.getDrawable(hppz.izmzo.tezssysh.R.drawable.shape_group_qrcode_bg_dark) else context.resources.getDrawable(hppz.izmzo.tezssysh.R.drawable.shape_group_qrcode_bg)
        tvNameForDraw = view.findViewById(hppz.izmzo.tezssysh.R.id.tvName2)
        tvNameForDraw.setTextColor(context.resources.getColor(if (Theme2.isDarkTheme()) hppz.izmzo.tezssysh.R.color.colorffffff else hppz.izmzo.tezssysh.R.color.color323232))
        tvUserIdForDraw = view.findViewById(hppz.izmzo.tezssysh.R.id.tvUserId2)
        tvUserIdForDraw.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(hppz.izmzo.tezssysh.R.color.colorb2b2b2) else context.resources.getColor(hppz.izmzo.tezssysh.R.color.color979799))
        tvHintForDraw = view.findViewById(hppz.izmzo.tezssysh.R.id.tvHintForDraw)
        tvHintForDraw.setTextColor(if (Theme2.isDarkTheme()) context.resources.getColor(hppz.izmzo.tezssysh.R.color.colorb2b2b2) else context.resources.getColor(hppz.izmzo.tezssysh.R.color.color979799))
        ivProfilePhotoForDraw = view.findViewById(hppz.izmzo.tezssysh.R.id.ivProfilePhotoForDraw)
        ivProfilePhotoForDraw.setRoundRadius(AndroidUtilities.dp(50f))
        ivQrCodeForDraw = view.findViewById(hppz.izmzo.tezssysh.R.id.ivQrCodeForDraw)
    }

    private fun setDefaultAvatar() {
        ivProfilePhotoForDraw.setAvatarDrawable(avatarDrawable)
    }

    /**
     * setInfo runs first so the drawable already describes the user when it serves as the
     * fallback. photo_small is preferred over photo_big, and the default avatar is used when there
     * is no photo or neither location is set.
     */
    private fun bindUser(user: TLRPC.User) {
        avatarDrawable.setInfo(user)
        user.photo?.let {
            val smallPhoto = it.photo_small ?: it.photo_big
            if (smallPhoto != null) {
                ivProfilePhotoForDraw.setImage(smallPhoto, "50_50", null, null)
                ivProfilePhotoForDraw.setImage(smallPhoto, "50_50", null, null)
            } else {
                setDefaultAvatar()
            }
        } ?: setDefaultAvatar()

        bindDisplayName(user, tvNameForDraw)
        bindUsername(user, tvUserIdForDraw)
    }

    /**
     * With no username the view is set to GONE, and no code here makes it visible again.
     */
    private fun bindUsername(user: TLRPC.User, view: TextView) {
        user.username?.let {
            LoginUtils.appendUsername(StringBuilder("@"), it, view)
        } ?: run {
            view.visibility = View.GONE
        }
    }

    private fun bindDisplayName(user: TLRPC.User, view: TextView) {
        view.text = UserObject.getFullName(user)
    }

    /**
     * Only roles 3 and 5 pass. getRole may be called twice.
     */
    private fun isAdminRole(): Boolean{
        return connectionsManager.getRole() == 3 ||
            connectionsManager.getRole() == 5
    }

    /**
     * Copies each dark module into a multiple×multiple block of a larger BitMatrix, offset by
     * padding. The result goes in a map under "BitMatrix" and "Version", the keys encodeMatrix
     * casts back.
     */
    private fun buildQrMatrix(code: QRCode, width: Int, height: Int, quietZone : Int): Map<String, Any> {
        // The encoder leaves the matrix null only if encoding did not complete, and that case
        // throws here.
        val input = code.matrix ?: throw IllegalStateException()
        var outputWidth = width
        var outputHeight = height

        // quietZone shl 1 doubles the quiet zone. With the 0 passed here, qrWidth is the module
        // count, for example 29 for version 3.
        val qrWidth = input.width + (quietZone shl 1)
        val qrHeight = input.height + (quietZone shl 1)
        val outputMinSize = kotlin.math.min(outputWidth, outputHeight)

        // Shrink the requested size towards a whole multiple of the QR size, keeping the aspect ratio
        val scale = if (qrWidth >= outputMinSize) 0 else  outputMinSize / qrWidth
        if(scale>0){
            // With quietZone 0 the first term is multiplied by 0, so adjustedSize is
            // scale*qrWidth. For 29 modules and 300 requested, scale is 10 and the size becomes
            // 290.
            val adjustedSize = (outputMinSize - scale*qrWidth) / 4 * quietZone + scale*qrWidth
            if (outputWidth == outputHeight) {
                outputWidth = adjustedSize
                outputHeight = outputWidth
            } else if (outputWidth > outputHeight) {
                // A non-square request keeps its aspect ratio with integer division, and the
                // shorter side becomes adjustedSize.
                outputWidth = outputWidth * adjustedSize / outputHeight
                outputHeight = adjustedSize
            } else {
                outputHeight = outputHeight * adjustedSize / outputWidth
                outputWidth = adjustedSize
            }
        }

        // Taking the max keeps at least one pixel per module when the requested size is smaller
        // than the code.
        val maxWidth = kotlin.math.max(outputWidth, qrWidth)
        val maxHeight = kotlin.math.max(outputHeight, qrHeight)

        // 290/29 gives 10 pixels per module in the example above.
        val multiple = kotlin.math.min(maxWidth / qrWidth, maxHeight / qrHeight)
        val leftPadding = QrLayout.align(input.width, multiple, maxWidth, 2)
        val topPadding = QrLayout.align(input.height, multiple, maxHeight, 2)

        // Reallocate the bit matrix with maximum size for the padding and multiplication parameters.
        // The input matrix will then be drawn on the output matrix.
        val output = BitMatrix(maxWidth, maxHeight)
        for (inputY in 0 until input.height step 1) {
            // Write the contents of this row of the barcode
            for (
            inputX in 0 until input.width step 1 ) {
                // The input is a ByteMatrix, and only the value 1 (a dark module) is drawn. All
                // other values stay blank.
                if (input.get(inputX, inputY).toInt() == 1) {
                    // Write the contents of this pixel
                    output.setRegion(leftPadding + inputX * multiple,
                        topPadding + inputY * multiple,
                        multiple,
                        multiple)
                }
            }
        }

        // These keys must match the strings encodeMatrix reads. A missing key yields null, and the
        // non-null cast then throws.
        var equalMap = HashMap<String, Any>()
        equalMap["BitMatrix"] = output
        equalMap["Version"] = code.version

        return equalMap
    }

    private fun requestGroupQrCode(){
        val req = PTRPC2.QrCodeRequest()
        req.peer = peerInput

        // When the role check fails, the request is never sent and the NoNetwork message is shown
        // instead.
        if(!isAdminRole()){
            showError(LocaleController.getString("NoNetwork", hppz.izmzo.tezssysh.R.string.noNetwork))
            return
        }

            // Everything inside touches views, so it is wrapped in runOnUIThread rather than run
            // on the callback's thread.
            connectionsManager?.sendRequest(req, { response, error ->
                AndroidUtilities.runOnUIThread {
                    try {
                        if (error == null) {

                            // Any other response type throws ClassCastException, which the catch
                            // below turns into an error dialog.
                            val qrCodeData = response as PTRPC2.GroupQrCode
                            val link: String = qrCodeData.link

                            // The isUserName flag selects a fixed scanning hint. Otherwise the
                            // hint is formatted with the date the server returned.
                            val  hintString = if(qrCodeData.isUserName) LocaleController.getString("scanSelfQrCode", hppz.izmzo.tezssysh.R.string.ScanSelfQRCode) else String.format(LocaleController.getString("selfQrCodeDate", hppz.izmzo.tezssysh.R.string.selfQrCodeDate), LocaleController.formatDate(qrCodeData.date))
                            tvHintForDraw.text = hintString
                            // Encoding runs synchronously here, and only the drawing is moved off
                            // this thread.
                            showQrCode(link)
                            dismissCurrentDialog()
                        } else {
                            dismissCurrentDialog()
                            showError(error.text)
                        }
                    } catch (e: Exception) {
                        // Catches both cast and encoding failures. A null message is shown as
                        // "Unknown Error".
                        e.printStackTrace()
                        dismissCurrentDialog()
                        showError(e.message ?: "Unknown Error")
                    }
                }
            })
        }

    /**
     * Four server error codes map to localized strings, and any other text is shown unchanged. The
     * message also stays in the hint text after the dialog closes.
     */
    private fun showError(_errorMsg: String) {
        var errorMsg = _errorMsg
        when(errorMsg) {
            "QR_CODE_OVERDUE" -> errorMsg = LocaleController.getString("QR_CODE_OVERDUE", hppz.izmzo.tezssysh.R.string.qrCodeOverdue)
            "QR_CODE_NOT_FIND" -> errorMsg = LocaleController.getString("QR_CODE_NOT_FIND", hppz.izmzo.tezssysh.R.string.qrCodeNotFound)
            "INTERNAL_SERVER_ERROR" -> errorMsg = LocaleController.getString("INTERNAL_SERVER_ERROR", hppz.izmzo.tezssysh.R.string.qrCodeError)
            "ADMIN_NO_RIGHTS" -> errorMsg = LocaleController.getString("ADMIN_NO_RIGHTS", hppz.izmzo.tezssysh.R.string.qrCodeNoRights)
        }
        tvHintForDraw.text = errorMsg
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity);
        // Throws if the fragment has no activity by the time the response arrives.
        builder.setTitle(parentActivity!!.getString(hppz.izmzo.tezssysh.R.string.AppName))
        builder.setMessage(errorMsg);
        builder.setPositiveButton(LocaleController.getString("OK", hppz.izmzo.tezssysh.R.string.OK), null);
        showDialog(builder.create())
    }

    override fun onFragmentDestroy() {
        AndroidUtilities.hideKeyboard(parentActivity)
    }

    override fun onCreateView(context: Context?): View {

        this.context = context
        actionBar.setBackButtonImage(hppz.izmzo.tezssysh.R.drawable.ic_ab_back)
        actionBar.setBackButtonEnabled(true)

        actionBar.setTitle(LocaleController.getString("MyQRCode", hppz.izmzo.tezssysh.R.string.MyQRCode))
        actionBar.createMenu()
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled, and it closes the fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val view = View.inflate(context, hppz.izmzo.tezssysh.R.layout.dialog_qrcode_todraw_layout, null)
        fragmentView = view
        view.setBackgroundColor(Theme2.getColor("windowBackgroundGray1"))
        // bindViews must run before bindUser and the request, because both use its views. A null
        // context throws here.
        bindViews(view, context!!)
        // With no current user, the name and id views keep their layout defaults.
        if(userConfig?.getCurrentUser() != null) {
            bindUser(userConfig?.getCurrentUser()!!)
        }

        peerInput = TLRPC.InputPeerSelf()
        // Posting waits until after layout so that showQrCode reads a non-zero measuredWidth.
        ivQrCodeForDraw.post { requestGroupQrCode() }
        return view
    }

    /**
     * Each pause restores the system UI and locks the activity to portrait.
     */
    override fun onPause() {
        AndroidUtilities.restoreSystemUi(parentActivity)
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
