/*
 * Fetches a QR link for a chat (argument type 1) or the current user (type 2) and draws it locally
 * in one of several styles. onCreateView builds the views and menu, then posts requestQrCode. The
 * reply moves to the UI thread and sets the hint and styleId. generateQrCode then encodes the
 * link, scales it in buildQrMatrixMap and passes the matrix to a per-style method whose Observable
 * delivers the bitmap to qrCodeView. Menu actions change or reset the style, save or forward a
 * capture of the container, or open the scanner. requestId, loadDisposable and progressDialog tie
 * the loading dialog to whichever request is pending.
 */
package org.welnovel.ui.ptactivities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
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
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode
import com.tencent.shadow.core.runtime.ShadowActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BackgroundTask
import org.welnovel.messenger.ChatAvatarUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.LocalizedStrings
import org.welnovel.messenger.MediaController
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenu
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.DialogsActivity
import org.welnovel.ui.LoginUtils
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.dialog.DialogUtils
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeScaleCalculator
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.util.WalletRequestTransformers
import layout.QrLayout
import potato.app.messenger.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Hashtable
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Screen state lives in fields filled by initViews and by the network callbacks. The arguments
 * bundle must carry type, and for type 1 also chat_id and name.
 */
@SuppressLint("CheckResult")
class QrCodeFragment : BaseFragment() {

    companion object {
        /**
         * Request code passed to requestPermissions for the camera; onRequestPermissionsResult
         * opens the scanner only when the returned code matches this value.
         */
        private const val PERMISSION_SCAN_CODE = 20

        /**
         * STYLE1 is the initial style; STYLE5 is the upper bound at which requestQrChange wraps
         * the style back to 0.
         */
        private const val STYLE1 = 1
        private const val STYLE5 = 5
    }


    /**
     * Value 1 sets up a chat code from chat_id, and its menu offers save and share. Value 2, which
     * is also the default when the argument is missing, sets up the current user, and its menu
     * offers save, reset, style and scan.
     */
    private val typeSelf = 1
    private val typeGroup = 2
    private var qrType = typeSelf      //控制获取群聊还是个人二维码类型
    /**
     * Drawing style. Values 1 to 5 pick a styled renderer in generateQrCode; any other value, such
     * as 0 or -1, draws the plain code with the avatar in the middle. The server's styleId
     * replaces it on the first load.
     */
    private var styleId = STYLE1       //当前QR的样式
    private val saveMenuId = 1
    private val shareMenuId = 2
    private val styleMenuId = 3
    private val resetMenuId = 4
    private val scanMenuId = 5
    /**
     * Cleared only before jumping straight to the scanner, so onPause leaves the orientation lock
     * in place for that transition.
     */
    private var restoreOrientation = true
    /**
     * Status types read from userDetailInfo: 0 tints the name icon blue, 1 tints it red, and
     * anything else gray.
     */
    private var blueColorType = 0
    private val redColorType = 1
    /**
     * Style one paints the 7x7-module finder patterns itself; qrModuleCount is that finder width
     * and qrMiddleStart is the module offset its regions start from.
     */
    private val qrModuleCount = 7
    private var qrMiddleStart = 0
    /**
     * chat is set only for type 1. peer is set for both types and is sent with every QR request,
     * so initViews must assign it before requestQrCode runs.
     */
    private var chat: TLRPC.Chat? = null
    private var peer: TLRPC.InputPeer? = null
    /**
     * Shared fallback image: the avatar view shows it when no photo is available, and the logo
     * drawing renders it into a bitmap when no avatar bitmap is loaded.
     */
    private val placeholderDrawable = AvatarDrawable()
    private lateinit var qrCodeView: ImageView
    private lateinit var avatarView: BackupImageView
    private lateinit var hint: TextView                     //一行提示语，loading成功后可能变更
    private lateinit var container: ConstraintLayout
    /**
     * Holds the 300 ms timer that shows the loading dialog; disposing it when a reply arrives
     * keeps the dialog from appearing for fast responses.
     */
    var loadDisposable: Disposable? = null         //网络loading
    /**
     * -1 means no request is in flight. The loading dialog's dismiss listener cancels a request
     * only when this is not -1, and both reply handlers reset it before touching the UI.
     */
    var requestId: Int = -1                 //当前请求id，用以取消加载
    private var progressDialog: LoadingDialog? = null

    /**
     * Written only by drawPlainQrBitmap; the styled renderers keep their own local bitmaps under
     * the same name.
     */
    private var qrBitmap: Bitmap? = null

    /**
     * Sends the initial QR request for peer. Without a connection it shows the error and returns
     * before any id is stored, so requestId stays -1.
     */
    private fun requestQrCode() {
        val request = PTRPC2.QrCodeRequest()
        request.peer = peer
        if (!isNetworkAvailable()) {
            showErrorMessage(LocaleController.getString("NoNetwork", R.string.noNetwork))
            return
        }
        // The callback runs off the UI thread; onQrCodeResult hops back to the UI thread before
        // changing any views.
        requestId = getConnectionsManager().sendRequest(request) { response, error -> onQrCodeResult(response, error) }
    }

    /**
     * Maps known server error codes to localized text and passes anything else through unchanged.
     * For example, "ADMIN_NO_RIGHTS" becomes the no-rights string, while a raw exception message
     * is shown verbatim. The text goes both into the hint line and into an alert with a single OK
     * button.
     */
    private fun showErrorMessage(message: String) {
        val tip = when (message) {
            "QR_CODE_OVERDUE" -> LocaleController.getString("QR_CODE_OVERDUE", R.string.qrCodeOverdue)
            "QR_CODE_NOT_FIND" -> LocaleController.getString("QR_CODE_NOT_FIND", R.string.qrCodeNotFound)
            "INTERNAL_SERVER_ERROR" -> LocaleController.getString("INTERNAL_SERVER_ERROR", R.string.qrCodeError)
            "ADMIN_NO_RIGHTS" -> LocaleController.getString("ADMIN_NO_RIGHTS", R.string.qrCodeNoRights)
            else -> message
        }

        hint.text = tip
        val builder = AlertDialog2.AlertDialogBuilder(getParentActivity())
        // getParentActivity must be non-null here because the app name is read through it with !!.
        builder.setTitle(getParentActivity()!!.getString(R.string.AppName))
        builder.setMessage(tip)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        showDialog(builder.create())
    }

    /**
     * Builds the centre logo at logoWidth x logoHeight and paints it centred on the QR canvas.
     * With no loaded avatar bitmap, the placeholder is drawn to fill the area. Otherwise the
     * avatar is scaled by logoWidth / bitmap width on both axes, so a non-square avatar keeps its
     * aspect and may not fill logoHeight. The result passes through fillet, modifyLogo and fillet
     * again before drawing.
     */
    private fun drawCenterLogo(logoWidth: Int, logoHeight: Int, canvas: Canvas, result: BitMatrix) {
        // ARGB_8888 keeps transparency when the placeholder is not opaque; an opaque placeholder
        // lets the smaller RGB_565 format be used.
        val bitmap = Bitmap.createBitmap(logoWidth, logoHeight, if (placeholderDrawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val avatarCanvas = Canvas(bitmap)
        if (avatarView.getImageReceiver().getBitmap() == null) {
            placeholderDrawable.setBounds(0, 0, logoWidth, logoHeight)
            placeholderDrawable.draw(avatarCanvas)
        } else {
            val matrix = Matrix()
            val scale: Float = (logoWidth.toFloat() / avatarView.getImageReceiver().getBitmap().width)
            matrix.postScale(scale, scale)
            avatarCanvas.drawBitmap(avatarView.getImageReceiver().getBitmap(), matrix, null)
        }

        val filletBitmap: Bitmap = BitmapUtils.fillet(347120, bitmap, 150)
        val modifyBitmap: Bitmap = QrCodeLogoUtils.modifyLogo(filletBitmap)
        val roundBitmap: Bitmap = BitmapUtils.fillet(347120, modifyBitmap, 150)
        // Centred by the matrix size. With a 390 px matrix and a 111 px rounded logo, the logo
        // lands at (139.5, 139.5).
        canvas.drawBitmap(roundBitmap, (result.width - roundBitmap.width) / 2f, (result.height - roundBitmap.height) / 2f, null)
        // Only the final rounded bitmap is recycled here, after it has already been copied onto
        // the canvas.
        roundBitmap.recycle()
    }


    /**
     * Network callback for the first load. Clearing requestId first means the dismiss that follows
     * in applyQrCodeResponse is not treated as a user cancel.
     */
    private fun onQrCodeResult(response: TLObject?, error: TLRPC.RpcError?) {
        requestId = -1
        AndroidUtilities.runOnUIThread { applyQrCodeResponse(error, response) }
    }

    /**
     * Runs on the UI thread. Any failure, including a response that is not a GroupQrCode, ends in
     * showErrorMessage with the exception message or "Unknown Error".
     */
    private fun applyQrCodeResponse(error: TLRPC.RpcError?, response: TLObject?) {
        // Stops the pending 300 ms timer so the loading dialog does not appear once a reply is in.
        loadDisposable?.dispose()
        try {
            if (error == null) {
                // GroupQrCode is the only response shape handled; any other type throws a
                // ClassCastException into the catch below.
                val qrCodeData = response as PTRPC2.GroupQrCode
                val link: String = qrCodeData.link
                // Takes the server's style, replacing the -1 set for chats, so the code is drawn
                // in the stored style.
                styleId = qrCodeData.styleId
                // For a chat, a username-based link gets the public text and any other link gets a
                // text with the response date. For the user, it is the scan text or a dated text.
                // In both cases the date goes through LocaleController.formatDate before
                // String.format.
                if (qrType == typeSelf) {
                    hint.text = if (qrCodeData.isUserName) {
                        LocaleController.getString("groupQrCodePublic", R.string.groupQrCodePublic)
                    } else {
                        val format = LocaleController.getString("groupQrCode", R.string.groupQrCodeDate)
                        String.format(format, LocaleController.formatDate(qrCodeData.date))
                    }
                } else {
                    hint.text = if (qrCodeData.isUserName) {
                        LocaleController.getString("scanSelfQrCode", R.string.ScanSelfQRCode)
                    } else {
                        val format = LocaleController.getString("selfQrCodeDate", R.string.selfQrCodeDate)
                        String.format(format, LocaleController.formatDate(qrCodeData.date))
                    }
                }
                // Drawing starts before the dialog is dismissed; the bitmap itself is produced
                // later by the chosen style's Observable.
                generateQrCode(link)
                dismissCurrentDialog()
            } else {
                dismissCurrentDialog()
                showErrorMessage(error.text)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissCurrentDialog()
            showErrorMessage(e.message ?: "Unknown Error")
        }
    }

    /**
     * Draws the avatar in the centre of the plain and style-one codes. A loaded avatar bitmap is
     * used at its own size. Only without one is a placeholder rendered at one fifth of the matrix
     * width, for example 100 px for a 500 px matrix. Either way it is filleted, modified and
     * filleted again, then centred.
     */
    private fun drawCenterAvatar(result: BitMatrix, canvas: Canvas) {
        var avatarBitmap: Bitmap? = avatarView.getImageReceiver().getBitmap()
        if (avatarBitmap == null) {
            val logoWidth = (result.width * 1f / 5f).toInt()
            val logoHeight = (result.width * 1f / 5f).toInt()
            avatarBitmap = Bitmap.createBitmap(logoWidth, logoHeight, if (placeholderDrawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
            val avatarCanvas = Canvas(avatarBitmap)
            placeholderDrawable.setBounds(0, 0, logoWidth, logoHeight)
            placeholderDrawable.draw(avatarCanvas)
        }
        val roundBitmap: Bitmap = BitmapUtils.fillet(347120, QrCodeLogoUtils.modifyLogo(BitmapUtils.fillet(347120, avatarBitmap, 150)), 150)
        canvas.drawBitmap(roundBitmap, (result.width - roundBitmap.width) / 2f, (result.height - roundBitmap.height) / 2f, null)
        canvas.save()
        canvas.restore()
    }

    /**
     * Peer for ordinary chats, carrying only the chat id; chat must already be set.
     */
    private fun createChatRequest(): TLRPC.InputChat {
        val inputChat = TLRPC.InputChat()
        inputChat.chat_id = chat!!.id
        return inputChat
    }

    /**
     * Peer for megagroups, which carries both the id and the access_hash of chat.
     */
    private fun createChannelRequest(): TLRPC.InputChannel {
        val inputChannel = TLRPC.InputChannel()
        inputChannel.channel_id = chat!!.id
        inputChannel.access_hash = chat!!.access_hash
        return inputChannel
    }

    /**
     * Creates a new LoadingDialog on each call and replaces progressDialog, so only the latest one
     * can be closed through dismissProgressDialog or dismissSendDialog.
     */
    private fun showLoadingDialog() {
        progressDialog = LoadingDialog(getParentActivity())
        showDialog(progressDialog!!)
        // Dismissing while a request is still pending, whether by the user or by code, cancels it
        // and shows the cancelled hint. After a reply, requestId is already -1, so nothing
        // happens.
        progressDialog?.setOnDismissListener {
            if (requestId != -1) {
                getConnectionsManager().cancelRequest(requestId, true)
                hint.text = LocaleController.getString("canceled", R.string.qrCodeLoadCanceled)
            }
        }
    }

    /**
     * Multiplies the icon's colours by the theme colour so the menu icons follow the current
     * theme.
     */
    private fun tintDrawable(drawable: Drawable) {
        drawable.setColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Builds a single overflow item whose sub-items depend on qrType, and routes the clicked ids
     * to their actions.
     */
    private fun initActionBar(ctx: Context) {
        val menu: ActionBarMenu = actionBar.createMenu()
        actionBar.setActionBarListener(object : ActionBar.ActionBarMenuListener() {
            override fun canOpenMenu(): Boolean {
                return true
            }

            override fun onItemClick(id: Int) {
                if (id == saveMenuId) {
                    saveQrCodeWithPermission()
                } else if (id == shareMenuId) {
                    showForwardDialogs()
                } else if (id == resetMenuId) {
                    // Reset sends the current styleId with isReset set; a style change advances
                    // styleId first.
                    requestQrChange(true)
                } else if (id == styleMenuId) {
                    requestQrChange(false)
                } else if (id == scanMenuId) {
                    // Without camera permission, the request goes out and
                    // onRequestPermissionsResult opens the scanner later. In that path this
                    // fragment stays on the stack and restoreOrientation stays true.
                    if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        (getParentActivity() as ShadowActivity).requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_SCAN_CODE)
                    } else {
                        // Set before presenting so onPause does not restore orientation while
                        // moving to the scanner; this fragment is then taken off the stack.
                        restoreOrientation = false
                        presentFragment(QrScanActivity())
                        removeSelfFromStack()
                    }
                } else if (id == -1) {
                    finishFragment()
                }
            }
        })
        val item = menu.addItem(0, R.drawable.ic_ab_other)
        val saveToAlbumDrawable = ctx.resources.getDrawable(R.drawable.icon_a_save)
        tintDrawable(saveToAlbumDrawable)
        item.addSubItem(saveMenuId, saveToAlbumDrawable, LocaleController.getString("saveToAlbum", R.string.saveQrCode))
        // Type 1 offers share; any other type offers reset, style change and scan instead.
        if (qrType == typeSelf) {
            val shareDrawable = ctx.resources.getDrawable(R.drawable.icon_a_share)
            tintDrawable(shareDrawable)
            item.addSubItem(shareMenuId, shareDrawable, LocaleController.getString("shareQrCode", R.string.shareQrCode))
        } else {
            val resetDrawable = ctx.resources.getDrawable(R.drawable.icon_a_reset)
            tintDrawable(resetDrawable)
            item.addSubItem(resetMenuId, resetDrawable, LocaleController.getString("resetQrCode", R.string.resetQrCode))
            val changeStyleDrawable = ctx.resources.getDrawable(R.drawable.icon_a_style)
            tintDrawable(changeStyleDrawable)
            item.addSubItem(styleMenuId, changeStyleDrawable, LocaleController.getString("changeStyle", R.string.changeStyle))
            val scanDrawable = ctx.resources.getDrawable(R.drawable.icon_a_scan)
            tintDrawable(scanDrawable)
            item.addSubItem(scanMenuId, scanDrawable, LocaleController.getString("scan", R.string.Scan))
        }
    }

    /**
     * Inflates the layout, reads qrType from the arguments and fills in the header, avatar and
     * peer. It must run before initActionBar, which reads qrType, and before requestQrCode, which
     * sends peer.
     */
    private fun initViews(ctx: Context) {
        fragmentView = View.inflate(ctx, R.layout.activity_group_qrcode, null)
        // An empty click listener makes the root clickable, so taps on its empty areas are
        // consumed here.
        fragmentView.setOnClickListener { }
        fragmentView.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"))
        // The second call overrides the first, so background_global is the colour that shows.
        fragmentView.setBackgroundColor(Theme2.getColor("background_global"))
        hint = fragmentView.findViewById(R.id.hint)
        qrCodeView = fragmentView.findViewById(R.id.qrCode)
        container = fragmentView.findViewById(R.id.qrContainer)
        val name = fragmentView.findViewById<TextView>(R.id.name)
        // A missing type defaults to 2; any value other than 1 or 2 makes initViews throw.
        qrType = arguments.getInt("type", typeGroup)
        hint.text = LocaleController.getString("loading", R.string.groupQrCodeLoading)
        avatarView = fragmentView.findViewById(R.id.avatar)
        avatarView.setRoundRadius(AndroidUtilities.dp(50f))
        if (qrType == typeSelf) {
            setupGroupInfo(name)
        } else if (qrType == typeGroup) {
            setupPersonalInfo(name, ctx)
        } else {
            throw  IllegalArgumentException("type can only be 1 or 2")
        }
    }

    /**
     * Chat setup: header from the name argument, chat looked up by chat_id, avatar loaded and peer
     * built. The chat must exist in the messages controller, because the following code reads it
     * with !!.
     */
    private fun setupGroupInfo(name: TextView) {
        setupGroupHeader(name)
        chat = getMessagesController().getChat(arguments.getInt("chat_id"))
        loadChatAvatar()
        // Megagroups are addressed as channels with an access hash; other chats by id only.
        peer = if (chat!!.megagroup) createChannelRequest() else createChatRequest()
    }

    private fun setupGroupHeader(name: TextView) {
        name.text = arguments.getString("name")
        name.setSingleLine(false)
        name.setMaxLines(2)
        name.ellipsize = TextUtils.TruncateAt.END
        // -1 makes generateQrCode use the plain renderer until the server reply supplies a style.
        styleId = -1
        actionBar.setTitle(LocaleController.getString("groupQRCode", R.string.groupQRCode))
    }


    /**
     * Feeds the chat into the placeholder first, so the avatar view and the QR logo show matching
     * fallback content.
     */
    private fun loadChatAvatar() {
        placeholderDrawable.setInfo(chat)
        if (chat!!.photo != null) {
            loadChatPhoto()
        } else {
            loadDefaultAvatar()
        }
    }

    /**
     * Prefers photo_small and falls back to photo_big. If neither exists but the photo lists
     * users, a 59 dp composite avatar is built from them; otherwise the placeholder is shown.
     */
    private fun loadChatPhoto() {
        var avatar = chat!!.photo.photo_small
        if (avatar == null) {
            avatar = chat!!.photo.photo_big
        }

        if (avatar != null) {
            avatarView.setImage(avatar, "50_50", null, null)
        } else {
            val chatToUpdate = chat
            if (chatToUpdate != null && chatToUpdate.photo != null && chatToUpdate.photo.users != null) {
                val avatarImg = ChatAvatarUtils.createAvatar(chatToUpdate.photo.users, AndroidUtilities.dp(59f), AndroidUtilities.dp(59f))
                avatarView.setImageBitmap(avatarImg)
            } else {
                loadDefaultAvatar()
            }
        }
    }

    private fun loadDefaultAvatar() {
        avatarView.setImageDrawable(placeholderDrawable)
    }

    /**
     * Personal setup: title, the current user's avatar, InputPeerSelf as peer, the name text and
     * the status icon.
     */
    private fun setupPersonalInfo(name: TextView, context: Context) {
        actionBar.setTitle(LocaleController.getString("QRCode", R.string.MyQrCode))
        val user = getUserConfig().getCurrentUser()
        loadUserAvatar(user)
        peer = TLRPC.InputPeerSelf()
        setupNameText(user, name)
        setPersonalStatusIcon(context, name)
    }

    /**
     * Tints the man icon by the current user's status type and attaches it to the right of the
     * name; without user info the icon is gray.
     */
    private fun setPersonalStatusIcon(context: Context, name: TextView) {
        val icon_man = ContextCompat.getDrawable(context, R.drawable.icon_personallist_man)!!
        if (getMessagesController().getCurrentUserInfo() == null) {
            icon_man.setColorFilter(Theme2.getColor("key_personalinfo_icon_glay_color"), PorterDuff.Mode.MULTIPLY)
        } else {
            val statusType = getMessagesController().getCurrentUserInfo().userDetailInfo.getStatusType()
            val statusColor = if (statusType == blueColorType) {
                Theme2.getColor("key_personalinfo_icon_blue_color")
            } else if (statusType == redColorType) {
                Theme2.getColor("key_personalinfo_icon_red_color")
            } else {
                Theme2.getColor("key_personalinfo_icon_glay_color")
            }
            icon_man.setColorFilter(statusColor, PorterDuff.Mode.MULTIPLY)
        }
        // Bounds must be set explicitly because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws with the drawable's current bounds.
        icon_man.setBounds(0, 0, AndroidUtilities.dp(15f), AndroidUtilities.dp(18f))
        name.setCompoundDrawables(null, null, icon_man, null)
        name.setCompoundDrawablePadding(8)
    }

    /**
     * Same small-then-big choice as for chats; no photo, or a photo with neither size, shows the
     * placeholder.
     */
    private fun loadUserAvatar(currentUser: TLRPC.User) {
        placeholderDrawable.setInfo(currentUser)
        val userAvatar = currentUser.photo
        if (userAvatar != null) {
            var avatar = userAvatar.photo_small
            if (avatar == null) {
                avatar = userAvatar.photo_big
            }
            if (avatar != null) {
                avatarView.setImage(avatar, "50_50", null, null)
            } else {
                loadDefaultAvatar()
            }
        } else {
            loadDefaultAvatar()
        }
    }

    private fun setupNameText(currentUser: TLRPC.User, name: TextView) {
        // Builds the first name plus a space here and hands it, with last_name and the view, to
        // LoginUtils.appendAndSetText.
        LoginUtils.appendAndSetText(StringBuilder().append(currentUser.first_name).append(" "), currentUser.last_name, name)
    }

    /**
     * 请求QR更新
     * 点击样式变更或重置按钮时调用
     * reset: 是否重置QrCode
     */
    private fun requestQrChange(reset: Boolean) {
        // Checked before styleId changes, so a failed attempt leaves the current style untouched.
        if (!isNetworkAvailable()) {
            showErrorMessage(LocaleController.getString("NoNetwork", R.string.noNetwork))
            return
        }
        if (!reset) {
            // Styles cycle 0, 1, 2, 3, 4, 5, then back to 0; for example, 5 becomes 0 and 0
            // becomes 1. A reset keeps styleId as it is.
            styleId = if (styleId >= STYLE5) {
                0
            } else {
                styleId + 1
            }
        }

        val request = PTRPC2.QrChangeRequest()
        request.isReset = reset
        request.peer = peer
        request.style_id = styleId

        // A reset asks for confirmation first; a style change is sent at once.
        if (reset) {
            confirmResetQrCode(request)
        } else {
            sendStyleChangeRequest(request)
        }
    }

    /**
     * Shared by style change and reset. As on the first load, the loading dialog appears only if
     * no reply arrives within 300 ms. requestId is stored so that dismissing that dialog can
     * cancel the request.
     */
    private fun sendStyleChangeRequest(request: PTRPC2.QrChangeRequest) {
        loadDisposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ showLoadingDialog() }) { it.printStackTrace() }
        requestId = getConnectionsManager().sendRequest(request) { response, error ->
            onQrCodeResponse(response, error)
        }
    }

    /**
     * The positive button text comes from LocalizedStrings.getAll, given the confirm, hint and OK
     * strings and the builder. Choosing it closes the dialog and sends the request. Cancel sends
     * nothing, and styleId is unchanged because resets never advance it.
     */
    private fun confirmResetQrCode(request: PTRPC2.QrChangeRequest) {
        val builder = AlertDialog2.AlertDialogBuilder(getParentActivity())
        builder.setPositiveButton(
                LocalizedStrings.getAll(
                        "ResetConfirm", R.string.resetQrCodeConfirm,
                        builder,
                        "ResetHint", R.string.resetQrCodeHint,
                        "OK", R.string.OK
                )) { dialog, which ->
            dismissCurrentDialog()
            sendStyleChangeRequest(request)
        }

        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
        showDialog(builder.create())
    }

    /**
     * Network callback for change and reset. Success goes to applyQrCodeResult on the UI thread.
     * An error is logged, and on the UI thread the timer is disposed, the dialog dismissed and the
     * server text shown.
     */
    private fun onQrCodeResponse(response: TLObject?, error: TLRPC.RpcError?) {
        requestId = -1
        try {
            if (error == null) {
                AndroidUtilities.runOnUIThread { applyQrCodeResult(response) }
            } else {
                Log.e("qrCode", error.text)
                AndroidUtilities.runOnUIThread {
                    loadDisposable?.dispose()
                    dismissCurrentDialog()
                    showErrorMessage(error.text)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissCurrentDialog()
            showErrorMessage(e.message ?: "Unknown Error")
        }
    }

    /**
     * Unlike the first load, this does not read styleId from the response, so the locally chosen
     * styleId is drawn. For a chat the hint gets the dated text; for the user it is always the
     * scan text.
     */
    private fun applyQrCodeResult(response: TLObject?) {
        loadDisposable?.dispose()
        val qrCodeData = response as PTRPC2.GroupQrCode
        if (qrType == typeSelf) {
            val format = LocaleController.getString("groupQrCode", R.string.groupQrCodeDate)
            DialogUtils.setFormattedText(arrayOf<Any>(LocaleController.formatDate(qrCodeData.date)), 1, format, "format(...)", hint)
        } else {
            hint.text = LocaleController.getString("scanSelfQrCode", R.string.ScanSelfQRCode)
        }
        val qrCodeText: String = qrCodeData.link
        generateQrCode(qrCodeText)
        dismissCurrentDialog()
    }

    /**
     * Encodes the link as UTF-8 and sizes the matrix per style from qrCodeView.measuredWidth, so
     * the view must already be measured. Style 1 and the fallback use the full width at level H.
     * Styles 2, 3 and 5 use half the width at Q, Q and H, and style 4 uses level M.
     */
    private fun generateQrCode(qrCodeText: String) {
        val hints = Hashtable<EncodeHintType, Any>()
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8")
        // Half the view width, for example 400 px for an 800 px view; styles 2, 3 and 5 also place
        // the code inside a half-width box.
        val placeHolderSize = qrCodeView.measuredWidth / 2

        when (styleId) {
            1 -> {
                val qrCode = encodeQrMatrix(ErrorCorrectionLevel.H, qrCodeText, hints, qrCodeView.measuredWidth)
                drawStyleOneQr(qrCode.first, qrCode.second)
            }
            2 -> {
                val qrCode = encodeQrMatrix(ErrorCorrectionLevel.Q, qrCodeText, hints, placeHolderSize)
                drawStyleTwoQr(qrCode.first, qrCode.second)
            }
            3 -> {
                val qrCode = encodeQrMatrix(ErrorCorrectionLevel.Q, qrCodeText, hints, placeHolderSize)
                drawStyleThreeQr(qrCode.first, qrCode.second)
            }
            4 -> {
                // Takes width / 125 * 91 and divides it by the square root of 2, so the diagonal
                // after the 45-degree turn in drawStyleFourBitmap is 91/125 of the view width. For
                // example, 1000 px gives 728, then about 514 px.
                val qrSize = sqrt((qrCodeView.measuredWidth / 125.0 * 91).pow(2.0) / 2).toInt()
                val qrCode = encodeQrMatrix(ErrorCorrectionLevel.M, qrCodeText, hints, qrSize)
                drawStyleFourQr(qrCode.first, qrCode.second)
            }
            5 -> {
                val qrCode = encodeQrMatrix(ErrorCorrectionLevel.H, qrCodeText, hints, placeHolderSize)
                drawStyleFiveQr(qrCode.first, qrCode.second)
            }
            else -> {
                val qrCode = encodeQrMatrix(ErrorCorrectionLevel.H, qrCodeText, hints, qrCodeView.measuredWidth)
                drawSimpleQrCode(qrCode.first, qrCode.second)
            }
        }
    }

    /**
     * Style 3 creates the square output bitmap and paint here, then draws inside an Observable
     * composed with ioMainTransformer; the subscriber puts the result on qrCodeView.
     */
    private fun drawStyleThreeQr(qrCode: BitMatrix, version: Version) {
        val sideWidth = qrCodeView.measuredWidth
        val backBitmap: Bitmap = Bitmap.createBitmap(sideWidth, sideWidth, Bitmap.Config.ARGB_8888)
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // moduleSize is the pixel size of one module, derived from the matrix width and the
        // version through QrCodeScaleCalculator. The drawing loops step by it, so it must be at
        // least 1.
        val moduleWidth = QrCodeScaleCalculator.calcScale(version, 1, 4, 5, 16)
        val moduleSize = qrCode.width / moduleWidth
        val draw = Observable.create<Bitmap> {
            drawStyleThreeBitmap(qrCode, qrCodePaint, moduleSize, backBitmap, sideWidth, it)
        }.compose(WalletRequestTransformers.ioMainTransformer())
        draw.subscribe { bitmapres -> qrCodeView.setImageBitmap(bitmapres) }
    }

    /**
     * Paints black squares for set modules on a transparent bitmap and adds the centre logo at
     * width / 3.5. It then lays down a background image scaled to the full width, a white box one
     * module larger on each side, and the code on top.
     */
    private fun drawStyleThreeBitmap(qrCode: BitMatrix, qrCodePaint: Paint, moduleSize: Int, backBitmap: Bitmap, sideWidth: Int, emitter: ObservableEmitter<Bitmap>) {
        val qrBitmap = Bitmap.createBitmap(qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(qrBitmap!!)
        val backColor = Color.parseColor("#000000")
        val color = Color.parseColor("#FFFFFF")

        qrCodePaint.color = backColor
        // Samples each module at its top-left pixel, so each cell costs one lookup instead of one
        // per pixel.
        for (y in 0 until qrCode.height step moduleSize) {
            for (x in 0 until qrCode.width step moduleSize) {
                val rect = RectF(x.toFloat(), y.toFloat(), (x + moduleSize).toFloat(), (y + moduleSize).toFloat())
                if (qrCode.get(x, y)) {
                    canvas.drawRect(rect, qrCodePaint)
                }
            }
        }

        val logoSize = (qrCode.width / 3.5f).toInt()
        drawCenterLogo(logoSize, logoSize, canvas, qrCode)
        val backgroundCanvas = Canvas(backBitmap)
        val bitmap = BitmapFactory.decodeResource(getParentActivity().resources, R.drawable.style3_bg)

        val matrix = Matrix()
        val scale: Float = (sideWidth.toFloat() / bitmap.width)
        matrix.postScale(scale, scale)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        backgroundCanvas.drawBitmap(scaledBitmap, 0f, 0f, null)

        // Centres the code in a half-width box that starts a quarter of the way in. For example,
        // side 800 and matrix 390 give 200 + (400 - 390) / 2 = 205. The top is 9/20 down plus the
        // same margin: 360 + 5 = 365.
        val leftOff = (sideWidth / 4f) + (((sideWidth / 2) - qrCode.width) / 2)
        val topOff = (sideWidth / 20f * 9) + (((sideWidth / 2) - qrCode.width) / 2)
        // Framing box one module wider on every side, so the code keeps a margin against the
        // background image.
        val rect = RectF(leftOff - moduleSize, topOff - moduleSize, leftOff + qrBitmap!!.width + moduleSize, topOff + qrBitmap!!.height + moduleSize)
        val paint1 = Paint()
        paint1.color = color
        paint1.isAntiAlias = true
        paint1.style = Paint.Style.FILL
        backgroundCanvas.drawRect(rect, paint1)
        backgroundCanvas.drawBitmap(qrBitmap!!, leftOff, topOff, null)
        // The code bitmap is recycled once it has been copied onto backBitmap; backBitmap itself
        // is emitted and stays alive.
        qrBitmap!!.recycle()
        scaledBitmap.recycle()
        emitter.onNext(backBitmap)
        emitter.onComplete()
    }

    /**
     * Shows the loading dialog, then captures and saves on a BackgroundTask named "write";
     * saveQrCodeToGallery dismisses the dialog on the UI thread when done.
     */
    private fun saveQrCodeWithPermission() {
        showLoadingDialog()
        BackgroundTask("write").start {
            saveQrCodeToGallery()
        }
    }

    /**
     * Encodes with the ZXing Encoder, then scales the module matrix toward an expectWidth square
     * with no quiet zone. Returns the pixel matrix and the QR version, which the styles use to
     * find the module size.
     */
    private fun encodeQrMatrix(errorCorrectionLevel: ErrorCorrectionLevel, text: String, hints: Hashtable<EncodeHintType, Any>, expectWidth: Int): Pair<BitMatrix, Version> {
        val qrCode: QRCode = Encoder.encode(text, errorCorrectionLevel, hints)
        val renderResult = buildQrMatrixMap(qrCode, expectWidth, expectWidth, 0)
        return Pair(renderResult["BitMatrix"] as BitMatrix, renderResult["Version"] as Version)
    }

    /**
     * Runs on the background task: it captures the container, copies the temporary PNG into the
     * album folder and asks the media scanner to index it. Errors are collected and reported on
     * the UI thread after the dialog is dismissed; the bitmap is recycled only on success.
     */
    private fun saveQrCodeToGallery() {
        val captureData = captureContainerToFile()
        val bitmap = captureData.first
        val tmpFile = captureData.second
        var qrFile = createAlbumFile(tmpFile)
        var saveError: Exception? = null
        try {
            MomentHelper.getInstance().copyFile(tmpFile, qrFile)
            // Scanning makes the copied file visible to gallery apps; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(ApplicationLoader.instance.getContext(), arrayOf(qrFile.absolutePath), arrayOf("image/*", "video/*")) { _, _ -> }
            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
            saveError = e
        }
        AndroidUtilities.runOnUIThread {
            dismissProgressDialog()
            saveError?.let { showErrorMessage(it.message ?: "Unknown Error") }
        }
    }

    /**
     * Renders the container view and its children into a bitmap of the container's size. It writes
     * that bitmap as PNG into the app's external files directory under qrCode, named with the
     * current time in milliseconds. The container must have a non-zero size, because createBitmap
     * rejects 0.
     */
    private fun captureContainerToFile(): Pair<Bitmap, File> {
        val bitmap = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        container.draw(canvas)
        val bitmapFile = File(ApplicationLoader.instance.getContext().getExternalFilesDir("qrCode"), "tmpQrCode-${System.currentTimeMillis()}.png")
        val outStream = ByteArrayOutputStream()
        // Quality 100 has no effect for lossless PNG; the bytes are buffered in memory, then
        // written to the file in one go.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        FileOutputStream(bitmapFile).use { outStream.writeTo(it) }
        outStream.flush()
        outStream.close()
        return Pair(bitmap, bitmapFile)
    }

    /**
     * Builds the destination in a fixed folder under Pictures on external storage, creating it
     * when absent. The extension is everything after the first dot of the temp name. For example,
     * tmpQrCode-17.png gives png, and the new name is the current milliseconds plus .png.
     */
    private fun createAlbumFile(tmpFile: File): File {
        val targetDir = File(Environment.getExternalStorageDirectory().toString() + "/Pictures/Potato")
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        val oldFileName = tmpFile.name
        var timeName = System.currentTimeMillis()
        val extension = oldFileName.substring(oldFileName.indexOf(".") + 1)
        val tempName = "${timeName}.${extension}"
        return File(targetDir, tempName)
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismissLoading()
    }

    /**
     * Plain renderer used for styleId values outside 1 to 5: black squares plus the centre avatar.
     * Unlike the styled renderers, it also adds subscribeOn(Schedulers.io()).
     */
    private fun drawSimpleQrCode(renderResult: BitMatrix, version: Version) {
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val moduleWidth = QrCodeScaleCalculator.calcScale(version, 1, 4, 5, 16)
        val moduleSize = renderResult.width / moduleWidth
        qrCodePaint.color = Color.parseColor("#000000")
        val draw = Observable.create<Bitmap> {
            drawPlainQrBitmap(renderResult, moduleSize, qrCodePaint, it)
        }.compose(WalletRequestTransformers.ioMainTransformer()).subscribeOn(Schedulers.io())
        draw.subscribe { bitmapres -> qrCodeView.setImageBitmap(bitmapres) }
    }

    /**
     * Draws onto a bitmap exactly the size of the matrix and keeps a reference in the qrBitmap
     * field before emitting it.
     */
    private fun drawPlainQrBitmap(qrCode: BitMatrix, moduleSize: Int, qrCodePaint: Paint, emitter: ObservableEmitter<Bitmap>) {
        val qrBitmap = Bitmap.createBitmap(qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888)
        this.qrBitmap = qrBitmap
        val canvas = Canvas(qrBitmap)
        for (y in 0 until qrCode.height step moduleSize) {
            for (x in 0 until qrCode.width step moduleSize) {
                val rect = RectF(x.toFloat(), y.toFloat(), (x + moduleSize).toFloat(), (y + moduleSize).toFloat())
                if (qrCode.get(x, y)) {
                    canvas.drawRect(rect, qrCodePaint)
                }
            }
        }

        drawCenterAvatar(qrCode, canvas)
        emitter.onNext(qrBitmap)
        emitter.onComplete()
    }

    /**
     * drawQrCode style2
     */
    private fun drawStyleTwoQr(qrCode: BitMatrix, version: Version) {
        // Style 2 follows the same pipeline as style 3, with its own module and box colours and
        // its own background image.
        val sideWidth = qrCodeView.measuredWidth
        val backBitmap: Bitmap = Bitmap.createBitmap(sideWidth, sideWidth, Bitmap.Config.ARGB_8888)
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val moduleWidth = QrCodeScaleCalculator.calcScale(version, 1, 4, 5, 16)
        val moduleSize = qrCode.width / moduleWidth
        val draw = Observable.create<Bitmap> {
            drawStyleTwoBitmap(qrCode, qrCodePaint, moduleSize, backBitmap, sideWidth, it)
        }.compose(WalletRequestTransformers.ioMainTransformer())
        draw.subscribe { bitmapres -> qrCodeView.setImageBitmap(bitmapres) }
    }

    private fun drawStyleTwoBitmap(qrCode: BitMatrix, qrCodePaint: Paint, moduleSize: Int, backBitmap: Bitmap, sideWidth: Int, emitter: ObservableEmitter<Bitmap>) {
        val qrBitmap = Bitmap.createBitmap(qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(qrBitmap!!)
        val backColor = Color.parseColor("#FFCAC2")
        val color = Color.parseColor("#FE6850")
        qrCodePaint.color = color
        for (y in 0 until qrCode.height step moduleSize) {
            for (x in 0 until qrCode.width step moduleSize) {
                val rect = RectF(x.toFloat(), y.toFloat(), (x + moduleSize).toFloat(), (y + moduleSize).toFloat())
                if (qrCode.get(x, y)) {
                    canvas.drawRect(rect, qrCodePaint)
                }
            }
        }
        val logoSize = (qrCode.width / 3.5f).toInt()
        drawCenterLogo(logoSize, logoSize, canvas, qrCode)
        val backgroundCanvas = Canvas(backBitmap)
        val bitmap = BitmapFactory.decodeResource(getParentActivity().resources, R.drawable.style2_bg)

        val matrix = Matrix()
        val scale: Float = (sideWidth.toFloat() / bitmap.width)
        matrix.postScale(scale, scale)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        backgroundCanvas.drawBitmap(scaledBitmap, 0f, 0f, null)

        // Same half-width centring as style 3, but the top sits 7/20 down: side 800 and matrix 390
        // give 280 + 5 = 285.
        val leftOff = (sideWidth / 4f) + (((sideWidth / 2) - qrCode.width) / 2)
        val topOff = (sideWidth / 20f * 7) + (((sideWidth / 2) - qrCode.width) / 2)
        val rect = RectF(leftOff - moduleSize, topOff - moduleSize, leftOff + qrBitmap!!.width + moduleSize, topOff + qrBitmap!!.height + moduleSize)
        val paint1 = Paint()
        paint1.color = backColor
        paint1.isAntiAlias = true
        paint1.style = Paint.Style.FILL
        backgroundCanvas.drawRect(rect, paint1)
        backgroundCanvas.drawBitmap(qrBitmap!!, leftOff, topOff, null)
        qrBitmap!!.recycle()
        scaledBitmap.recycle()
        emitter.onNext(backBitmap)
        emitter.onComplete()
    }

    /**
     * drawQrCode style4
     */
    private fun drawStyleFourQr(qrCode: BitMatrix, version: Version) {
        val sideWidth = qrCodeView.measuredWidth
        val backBitmap: Bitmap = Bitmap.createBitmap(sideWidth, sideWidth, Bitmap.Config.ARGB_8888)
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val moduleWidth = QrCodeScaleCalculator.calcScale(version, 1, 4, 5, 16)
        val moduleSize = qrCode.width / moduleWidth
        val draw = Observable.create<Bitmap> {
            drawStyleFourBitmap(qrCode, moduleSize, qrCodePaint, backBitmap, sideWidth, it)
        }.compose(WalletRequestTransformers.ioMainTransformer())
        draw.subscribe { bitmapres -> qrCodeView.setImageBitmap(bitmapres) }
    }

    /**
     * Style 4 has no centre logo. It paints the modules, fits the background into the square by
     * the smaller scale factor and centres it horizontally. It then skews and turns the code and
     * draws it near the top.
     */
    private fun drawStyleFourBitmap(qrCode: BitMatrix, moduleSize: Int, qrCodePaint: Paint, backBitmap: Bitmap, sideWidth: Int, emitter: ObservableEmitter<Bitmap>) {
        val qrBitmap = Bitmap.createBitmap(qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(qrBitmap!!)
        val color = Color.parseColor("#30D083")

        for (y in 0 until qrCode.height step moduleSize) {
            for (x in 0 until qrCode.width step moduleSize) {
                val rect = RectF(x.toFloat(), y.toFloat(), (x + moduleSize).toFloat(), (y + moduleSize).toFloat())
                if (qrCode.get(x, y)) {
                    qrCodePaint.color = color
                    canvas.drawRect(rect, qrCodePaint)
                }
            }
        }

        val backgroundCanvas = Canvas(backBitmap)
        val bitmap = BitmapFactory.decodeResource(getParentActivity().resources, R.drawable.style4_bg)

        val matrix = Matrix()
        // Using the smaller ratio keeps the whole background inside the square; the x offset below
        // centres it when the height is the limiting side.
        val scale: Float = min((sideWidth.toFloat() / bitmap.width), (sideWidth.toFloat() / bitmap.height))
        matrix.postScale(scale, scale)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        backgroundCanvas.drawBitmap(scaledBitmap, (sideWidth - (bitmap.width * scale)) / 2f, 0f, null)

        val matrix1 = Matrix()
        val squared = qrCode.width.toDouble().pow(2.0)
        // 旋转后二维码的对角线长度
        val diagonal = sqrt(squared + squared).toFloat()
        // Skew is 62/362 of the code width, for example about 88 px for a 514 px code.
        val skew = qrCode.width / 362f * 62f
        // Maps the square's corners to a quad. Top-left and bottom-right stay put, top-right moves
        // to (w - skew, skew) and bottom-left to (skew, w - skew), pulling those corners inward
        // before the -45 degree turn.
        matrix1.setPolyToPoly(
                floatArrayOf(0f, 0f, qrCode.width + 0f, 0f, qrCode.width + 0f, qrCode.width + 0f, 0f, qrCode.width + 0f),
                0,
                floatArrayOf(0f, 0f, qrCode.width - skew, skew, qrCode.width.toFloat(), qrCode.width.toFloat(), skew, qrCode.width - skew),
                0,
                4
        )
        matrix1.postRotate(-45f)
        // createBitmap with a matrix sizes the result to the transformed bounds, so the turned
        // code is wider than w; the draw below centres it by the diagonal.
        val rotateQrCodeBitmap = Bitmap.createBitmap(qrBitmap!!, 0, 0, qrCode.width, qrCode.height, matrix1, false)
        // x is (side - diagonal) / 2 and y is side * 5 / 125. Side 1000 and a 514 px code give
        // about 136.6 and 40.
        backgroundCanvas.drawBitmap(rotateQrCodeBitmap, (sideWidth - diagonal) / 2f, (sideWidth.toFloat() / 125f * 5), null)
        qrBitmap!!.recycle()
        emitter.onNext(backBitmap)
        emitter.onComplete()
    }

    /**
     * drawQrCode style5
     */
    private fun drawStyleFiveQr(qrCode: BitMatrix, version: Version) {
        // Style 5 follows the style 3 layout, 9/20 down with a white framing box, using its own
        // module colour and background image.
        val sideWidth = qrCodeView.measuredWidth
        val backBitmap: Bitmap = Bitmap.createBitmap(sideWidth, sideWidth, Bitmap.Config.ARGB_8888)
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val moduleWidth = QrCodeScaleCalculator.calcScale(version, 1, 4, 5, 16)
        val moduleSize = qrCode.width / moduleWidth
        val draw = Observable.create<Bitmap> {
            drawStyleFiveBitmap(qrCode, qrCodePaint, moduleSize, backBitmap, sideWidth, it)
        }.compose(WalletRequestTransformers.ioMainTransformer())
        draw.subscribe { bitmapres -> qrCodeView.setImageBitmap(bitmapres) }
    }

    private fun drawStyleFiveBitmap(qrCode: BitMatrix, qrCodePaint: Paint, moduleSize: Int, backBitmap: Bitmap, sideWidth: Int, emitter: ObservableEmitter<Bitmap>) {
        val qrBitmap = Bitmap.createBitmap(qrCode.width, qrCode.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(qrBitmap!!)
        val color = Color.parseColor("#640F14")
        qrCodePaint.color = color
        for (y in 0 until qrCode.height step moduleSize) {
            for (x in 0 until qrCode.width step moduleSize) {
                val rect = RectF(x.toFloat(), y.toFloat(), (x + moduleSize).toFloat(), (y + moduleSize).toFloat())
                if (qrCode.get(x, y)) {
                    canvas.drawRect(rect, qrCodePaint)
                }
            }
        }
        val logoSize = (qrCode.width / 3.5f).toInt()
        drawCenterLogo(logoSize, logoSize, canvas, qrCode)
        val backgroundCanvas = Canvas(backBitmap)
        val bitmap = BitmapFactory.decodeResource(getParentActivity().resources, R.drawable.style5_bg)

        val matrix = Matrix()
        val scale: Float = (sideWidth.toFloat() / bitmap.width)
        matrix.postScale(scale, scale)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        backgroundCanvas.drawBitmap(scaledBitmap, 0f, 0f, null)

        val leftOff = (sideWidth / 4f) + (((sideWidth / 2) - qrCode.width) / 2)
        val topOff = (sideWidth / 20f * 9) + (((sideWidth / 2) - qrCode.width) / 2)
        val rect = RectF(leftOff - moduleSize, topOff - moduleSize, leftOff + qrBitmap!!.width + moduleSize, topOff + qrBitmap!!.height + moduleSize)
        val paint1 = Paint()
        paint1.color = Color.parseColor("#FFFFFF")
        paint1.isAntiAlias = true
        paint1.style = Paint.Style.FILL
        backgroundCanvas.drawRect(rect, paint1)
        backgroundCanvas.drawBitmap(qrBitmap!!, leftOff, topOff, null)
        qrBitmap!!.recycle()
        scaledBitmap.recycle()
        emitter.onNext(backBitmap)
        emitter.onComplete()
    }

    /**
     * Style 1 splits the matrix into regions by module, with c as the module pixel size. The
     * top-left 7x7 finder spans 0 to 7c on both axes. The top-right one spans from (moduleWidth -
     * 7) * c to the full width, and the bottom-left one starts at width - 7c. For example, c 10
     * and width 290 give 0-70 and 220-290.
     */
    private fun drawStyleOneQr(qrCode: BitMatrix, version: Version) {
        val qrCodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val moduleWidth = QrCodeScaleCalculator.calcScale(version, 1, 4, 5, 16)
        val c: Int = qrCode.width / moduleWidth
        val mleft: Int = c * qrMiddleStart
        val mright = c * qrModuleCount
        val rleft = (moduleWidth - qrModuleCount) * c
        val rright = qrCode.width - c * qrMiddleStart
        val bleft: Int = qrCode.width - qrModuleCount * c
        val bright: Int = qrCode.width - c * qrMiddleStart
        val draw = Observable.create<Bitmap> {
            // The top-left bounds are passed for both x and y, since that finder is square.
            drawStyleOneBitmap(qrCode, c, mleft, mright, mleft, mright, qrCodePaint, rleft, rright, bleft, bright, qrCode.width, it)
        }.compose(WalletRequestTransformers.ioMainTransformer())
        draw.subscribe { bitmapres -> qrCodeView.setImageBitmap(bitmapres) }
    }

    /**
     * Top-left finder modules become #0D5181 squares and top-right ones #FD4A52 squares. The
     * bottom-left finder area is skipped and redrawn after the loop. Every other cell becomes a
     * circle: set modules randomly in one of those two colours, unset ones white.
     */
    private fun drawStyleOneBitmap(qr: BitMatrix, moduleSize: Int, mleft: Int, mright: Int, mtop: Int, mbottom: Int, qrCodePaint: Paint, rleft: Int, rright: Int, bleft: Int, bright: Int, height: Int, emitter: ObservableEmitter<Bitmap>) {
        val qrBitmap = Bitmap.createBitmap(qr.width, qr.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(qrBitmap!!)
        for (y in 0 until qr.height step moduleSize) {
            for (x in 0 until qr.width step moduleSize) {
                val rect = RectF(x.toFloat(), y.toFloat(), (x + moduleSize).toFloat(), (y + moduleSize).toFloat())
                if (x in mleft until mright && y >= mtop && y < mbottom) {
                    qrCodePaint.color = Color.parseColor("#0D5181")
                    if (qr.get(x, y)) {
                        canvas.drawRect(rect, qrCodePaint)
                    }
                } else if (x in rleft until rright && y >= mtop && y < mbottom) {
                    qrCodePaint.color = Color.parseColor("#FD4A52")
                    if (qr.get(x, y)) {
                        canvas.drawRect(rect, qrCodePaint)
                    }
                } else if (x in mleft until mright && y >= bleft && y < bright) {
                    //no paint
                } else {
                    qrCodePaint.color = if (qr.get(x, y))
                        // nextInt can be negative, and an odd negative value gives -1 here, which
                        // also selects the second colour; each set module therefore picks one of
                        // the two at random.
                        if (Random().nextInt() % 2 == 0) {
                            Color.parseColor("#0D5181")
                        } else {
                            Color.parseColor("#FD4A52")
                        }
                    else
                        Color.WHITE
                    // Circle of diameter moduleSize centred in its cell; for example, moduleSize
                    // 10 at x 30, y 40 gives centre (35, 45) and radius 5.
                    canvas.drawCircle(rect.left + moduleSize / 2, rect.top + moduleSize / 2, (moduleSize / 2.0f), qrCodePaint)
                }
            }
        }

        val fPaint = Paint()
        fPaint.isAntiAlias = true
        fPaint.style = Paint.Style.STROKE
        fPaint.strokeWidth = moduleSize.toFloat()
        fPaint.color = Color.parseColor("#0D5181")
        // A one-module stroke centred on a rect from 0.5 to 6.5 modules covers 0 to 7 modules,
        // forming the outer ring of the bottom-left finder. With moduleSize 10 and height 290, the
        // rect is (5, 225, 65, 285).
        val rect1 = RectF(0.5f * moduleSize, height - 6.5f * moduleSize, 6.5f * moduleSize, height - 0.5f * moduleSize)
        canvas.drawRect(rect1, fPaint)

        // Filled 3x3-module centre, 2 to 5 modules in from the bottom-left corner: (20, 240, 50,
        // 270) for the same numbers.
        val rect2 = RectF(2 * moduleSize.toFloat(), height - 5 * moduleSize.toFloat(), 5 * moduleSize.toFloat(), height - 2 * moduleSize.toFloat())
        fPaint.color = Color.parseColor("#FD4A52")
        fPaint.style = Paint.Style.FILL
        canvas.drawRect(rect2, fPaint)

        drawCenterAvatar(qr, canvas)
        emitter.onNext(qrBitmap!!)
        emitter.onComplete()
    }

    /**
     * Opens the dialog picker with fromMoments set; the chosen dialog ids come back to
     * onDialogsSelected.
     */
    private fun showForwardDialogs() {
        val dialogsActivity = DialogsActivity()
        val bundle = Bundle()
        bundle.putBoolean("fromMoments", true)
        dialogsActivity.setArguments(bundle)
        dialogsActivity.setCallback { dids -> onDialogsSelected(dids) }
        presentFragment(dialogsActivity)
    }

    private fun onDialogsSelected(dids: ArrayList<*>) {
        showLoadingDialog()
        BackgroundTask("write").start {
            sendImageToDialogs(dids)
        }
    }

    /**
     * Runs on the background task: it captures the container to a temp PNG and sends that one file
     * as a photo to each chosen id, cast to Long. Failures are only printed, and the loading
     * dialog is dismissed either way.
     */
    private fun sendImageToDialogs(dids: ArrayList<*>) {
        val captureData = captureContainerToFile()
        val bitmap = captureData.first
        val tmpFile = captureData.second
        try {
            val imgPaths = ArrayList<MediaController.PhotoEntry>()
            val entry = MediaController.PhotoEntry()
            entry.path = tmpFile.path //file path
            imgPaths.add(entry)
            for (did in dids) {
                getMessageSender().sendPhotos(imgPaths, did as Long, null, null, false, false)
            }
            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AndroidUtilities.runOnUIThread {
            dismissSendDialog()
        }
    }

    private fun dismissSendDialog() {
        progressDialog?.dismissLoading()
    }

    /**
     * Only connection states 3 and 5 count as available; any other state blocks requests with the
     * no-network message.
     */
    private fun isNetworkAvailable(): Boolean {
        return getConnectionsManager().getConnectionState() == 3 || getConnectionsManager().getConnectionState() == 5
    }

    /**
     * Scales the encoder's module matrix into a pixel BitMatrix. With quietZone 0, as
     * encodeQrMatrix passes, expectSize equals scale * modules, so the output shrinks to a whole
     * multiple of the module count. For example, 25 modules in 500 px give scale 20 and 500 px,
     * and 29 modules in 500 px give scale 17 and 493 px. With scale 0 the requested size is kept
     * and each module gets at least 1 px.
     */
    private fun buildQrMatrixMap(qrCode: QRCode, windowWidth: Int, windowHeight: Int, quietZone: Int): Map<String, Any> {
        val input: ByteMatrix? = qrCode.matrix
        // A QRCode without a matrix cannot be drawn, so this fails before any scaling.
        if (input == null) {
            throw IllegalStateException()
        }
        val inputWidth: Int = input.width
        val inputHeight: Int = input.height
        // shl 1 doubles the quiet zone, giving one margin per side.
        val qrWidth = inputWidth + (quietZone shl 1)
        val qrHeight = inputHeight + (quietZone shl 1)
        var outputWidth: Int = windowWidth
        var outputHeight: Int = windowHeight
        val minSize = min(outputWidth, outputHeight)

        val scale: Int = calcScaleFactor(qrWidth, minSize)

        if (scale > 0) {
            Log.d("renderResult", "qrCode scale enable! scale: $scale, qrSize:$qrWidth, expectSize:${outputWidth}x${outputHeight}")
            val scaledSize = scale * qrWidth
            val expectSize = (minSize - scaledSize) / 4 * quietZone + scaledSize
            // For a non-square target the longer side keeps its ratio; for example, 600 x 400 with
            // expectSize 380 becomes 570 x 380.
            if (outputWidth == outputHeight) {
                outputWidth = expectSize
                outputHeight = outputWidth
            } else if (outputWidth > outputHeight) {
                outputWidth = outputWidth * expectSize / outputHeight
                outputHeight = expectSize
            } else {
                outputHeight = outputHeight * expectSize / outputWidth
                outputWidth = expectSize
            }
        }

        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        val expectWidth = max(outputWidth, qrWidth)
        val expectHeight = max(outputHeight, qrHeight)
        // Largest whole pixel size per module that fits both sides.
        val multiple1: Int = min(expectWidth / qrWidth, expectHeight / qrHeight)

        // The padding centres the scaled modules in the output bitmap. QrLayout.align decides
        // how to split the leftover pixels.
        val leftPadding1: Int = QrLayout.align(inputWidth, multiple1, expectWidth, 2)
        val topPadding1: Int = QrLayout.align(inputHeight, multiple1, expectHeight, 2)

        // The output may be larger than the scaled code; the surrounding padding stays as unset
        // pixels.
        val output = BitMatrix(expectWidth, expectHeight)
        var inputY: Int = 0
        var outputY: Int = topPadding1
        // Copies each set module into a multiple1-square region; unset modules stay clear in the
        // new BitMatrix.
        while (inputY < inputHeight) {
            var inputX: Int = 0
            var outputX: Int = leftPadding1
            while (inputX < inputWidth) {
                if (input.get(inputX, inputY).toInt() == 1) {
                    output.setRegion(outputX, outputY, multiple1, multiple1)
                }
                inputX++
                outputX += multiple1
            }
            inputY++
            outputY += multiple1
        }

        // Returned as a string-keyed map; encodeQrMatrix reads the two keys back and casts them.
        val map: MutableMap<String, Any> = HashMap()
        map["BitMatrix"] = output
        map["Version"] = qrCode.version
        return map
    }

    /**
     * Returns 0 when the modules already fill or exceed the target; otherwise the integer
     * quotient, for example 6 for 33 modules and 200 px.
     */
    private fun calcScaleFactor(qrCodeSize: Int, expectSize: Int): Int {
        if (qrCodeSize >= expectSize) {
            return 0;
        }

        return expectSize / qrCodeSize;
    }

    /**
     * Restores the orientation locked in onResume, except when leaving straight for the scanner.
     */
    override fun onPause() {
        if (restoreOrientation) {
            AndroidUtilities.restoreOrientation(getParentActivity())
        }
    }

    /**
     * Locks orientation and forces portrait each time the fragment resumes.
     */
    override fun onResume() {
        AndroidUtilities.lockOrientation(getParentActivity())

        val activity = getParentActivity()
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    /**
     * Order matters: the loading timer is armed first, then the action bar is set up. initViews
     * fills qrType and peer, and initActionBar builds the menu from qrType. The request is posted
     * so it runs after this call returns, when generateQrCode can read the view's measured width.
     */
    override fun onCreateView(context: Context): View? {
        // Without a connection no timer is armed; requestQrCode then shows the no-network message
        // instead.
        if (isNetworkAvailable()) {
            loadDisposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ showLoadingDialog() }) { it.printStackTrace() }
        }
        actionBar.setActionBarBackground(Theme2.actionBarBackground)
        actionBar.setBackButtonVisible(false)
        actionBar.setCastShadows(true)
        // Default title; setupGroupHeader or setupPersonalInfo replaces it during initViews.
        actionBar.setTitle(LocaleController.getString("groupQRCode", R.string.groupQRCode))
        actionBar.commit()
        initViews(context)
        initActionBar(context)
        qrCodeView.post { requestQrCode() }
        return fragmentView
    }

    /**
     * Only the first grant result is checked, since the camera is the only permission requested.
     * The scanner opens with portrait forced, and this fragment stays on the stack.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (requestCode == PERMISSION_SCAN_CODE && grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val activity = getParentActivity()!!
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            presentFragment(QrScanActivity())
        }
    }

}
