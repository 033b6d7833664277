/*
 * Shows the current account's QR code in a rounded card with a title, a refresh icon and a share
 * action. setAvatar requests the code, and showQrCode stores it in qrInfo and renders a bitmap
 * with the avatar as logo. updateAvatar re-renders the stored code with a new avatar without
 * fetching it again. Refresh asks for confirmation first, then requests a reset code and renders
 * the response. Share, reset and updateAvatar all do nothing until qrInfo holds a code. The
 * listener shows and hides a progress dialog around saving and resetting, and supplies the avatar
 * used for reset results.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileOpener
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils

class QrCodeCell(context: Context) : FrameLayout(context) {

    private val titleView: TextView
    private val shareView: TextView
    private val qrImageView: ImageView
    private val qrStyle: AvatarDrawable
    /**
     * True from the reset confirmation until the reset response arrives or is abandoned, so a
     * second refresh tap cannot start overlapping requests.
     */
    private var loading = false
    /**
     * The last code received. It stays null until showQrCode gets a non-null response and is never
     * cleared afterwards.
     */
    private var qrInfo: TLRPC2.TL_qrCode? = null

    var listener: QrCodeListener? = null

    init {
        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Theme2.getColor("key_global_general_text_color"))
            gravity = Gravity.CENTER_VERTICAL
            text = LocaleController.getString("QrCode", R.string.QrCode)
        }

        shareView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Theme2.getColor("key_global_light_color"))
            gravity = Gravity.CENTER_VERTICAL
            text = LocaleController.getString("share", R.string.share)
            setOnClickListener {
                // Sharing needs both a received code and a rendered image. If either is missing
                // the tap is ignored and no dialog is shown.
                val info = qrInfo ?: return@setOnClickListener
                val drawable = qrImageView.drawable ?: return@setOnClickListener
                val bitmap =
                    drawable.toBitmap() ?: return@setOnClickListener
                listener?.onShowDialog()
                // The save runs on the click thread between showing and hiding the dialog. Its
                // result is shared only when a file comes back.
                val localFile = QrCodeLogoUtils.saveQrCodeImage(
                    context,
                    null,
                    UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser(),
                    info.date,
                    bitmap
                )
                listener?.onHideDialog()
                localFile?.let { FileOpener.shareImageFile(context, it) }
            }
        }

        qrImageView = ImageView(context).apply {
            // In a dark theme the 7dp padding exposes the white background as a light margin
            // around the code.
            if (Theme2.isCurrentThemeDark()) {
                setPadding(
                    AndroidUtilities.dp(7f),
                    AndroidUtilities.dp(7f),
                    AndroidUtilities.dp(7f),
                    AndroidUtilities.dp(7f)
                )
            }
            setBackgroundColor(Color.WHITE)
            setOnClickListener {
                listener?.onShowQrCode()
            }
        }
        qrStyle = AvatarDrawable()
        background = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("windowBackgroundWhite"))

        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(titleView)
                addView(
                    ImageView(context).apply {
                        setImageDrawable(
                            Theme2.createTintedDrawable(
                                Theme2.getColor("key_dayb2b2b2_nightffffff"),
                                R.drawable.icon_mine_refresh
                            )
                        )
                        setOnClickListener {
                            // Tapping the refresh icon runs refreshQrCode, which goes through the
                            // confirmation dialog before any request is sent.
                            refreshQrCode()
                        }
                    },
                    LayoutHelper.createLinearMargins(20, 20, 7f, 0f, 0f, 0f)
                )
            },
            LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.LEFT, 16f, 11f, 0f, 0f)
        )
        addView(
            shareView,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                -2f,
                Gravity.RIGHT,
                0f,
                11f,
                16f,
                0f
            )
        )
        addView(
            qrImageView,
            LayoutHelper.createFrame(180, 180f, Gravity.CENTER_HORIZONTAL, 0f, 50f, 0f, 20f)
        )
    }

    private fun refreshQrCode() {
        // Ignored while a reset is in flight.
        if (loading) return
        showResetDialog()
    }

    private fun sendResetRequest() {
        // If no code is known, the loading flag and the dialog opened by the confirm button are
        // undone, so the cell is not left stuck.
        val info = qrInfo ?: run {
            loading = false
            listener?.onHideDialog()
            return
        }
        val req = TLRPC2.TL_getQrCode()
        req.isReset = true
        req.peer = TLRPC.TL_inputPeerSelf()
        req.style_id = info.styleId
        // The callback clears loading and hides the dialog on success and on error alike. Only a
        // TL_qrCode response is drawn, using whatever avatar the listener supplies at that moment.
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req) { response, error ->
            loading = false
            listener?.onHideDialog()
            if (response is TLRPC2.TL_qrCode) {
                showQrCode(response, listener?.avatarBitmap)
            }

        }
    }


    private fun showResetDialog() {
        AlertDialog2.AlertDialogBuilder(context)
            .setTitle(LocaleController.getString("ResetConfirm", R.string.resetQrCodeConfirm))
            .setMessage(LocaleController.getString("ResetHint", R.string.resetQrCodeHint))
            .setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                loading = true
                listener?.onShowDialog()
                sendResetRequest()
            }
            .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            .show()
    }

    @JvmOverloads
    fun setAvatar(bitmap: Bitmap?, force: Boolean = false) {
        // Once a code is held, a new request is made only when force is true. Otherwise the call
        // does nothing, even if the bitmap has changed; updateAvatar handles that case.
        if (qrInfo != null && !force) return
        MessagesController2.getInstance(UserConfig.selectedAccount).requestQrCode(TLRPC.TL_inputPeerSelf()) { response ->
            showQrCode(response, bitmap)
        }
    }

    fun updateAvatar(bitmap: Bitmap?) {
        // Reuses the stored link and style instead of requesting again, and does nothing before
        // the first code arrives.
        val info = qrInfo ?: return
        qrStyle.setInfo(UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser())
        QrCodeLogoUtils.createQrCode(
            context,
            info.link,
            info.styleId,
            qrImageView.measuredWidth,
            qrStyle,
            bitmap
        ) {
            // A null result leaves the previously shown image in place.
            it?.let { qrImageView.setImageBitmap(it) }
        }
    }

    private fun showQrCode(info: TLRPC2.TL_qrCode?, bitmap: Bitmap?) {
        // A null response is ignored, so the previous code and image are kept.
        if (info == null) return
        qrInfo = info
        qrStyle.setInfo(UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser())
        QrCodeLogoUtils.createQrCode(
            context,
            info.link,
            info.styleId,
            qrImageView.measuredWidth,
            qrStyle,
            bitmap
        ) {
            it?.let { qrImageView.setImageBitmap(it) }
        }
    }


    /**
     * Implemented by the host screen: it opens the full code view on image tap, supplies the
     * avatar for reset results, and shows and hides a progress dialog.
     */
    interface QrCodeListener {
        fun onShowQrCode()
        val avatarBitmap: Bitmap?
        fun onShowDialog()
        fun onHideDialog()
    }
}
