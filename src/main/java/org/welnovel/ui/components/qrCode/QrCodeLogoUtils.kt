package org.welnovel.ui.components.qrCode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.ResultCallback
import java.io.File
import java.util.EnumMap

/**
 * Draws the app's QR codes: the link as a black-on-white code with a logo (the user's or group's
 * picture, or its initials avatar) framed in white at the centre, and saves such a code as an image
 * to share.
 */
object QrCodeLogoUtils {

    /** The logo covers this share of the code's side; error correction H keeps the code readable. */
    private const val LOGO_SHARE = 5

    /** A code for [link], [size] px square, with [style]'s initials avatar as the logo if any. */
    @JvmStatic
    fun createQrCode(
        context: Context?,
        link: String?,
        styleId: Int,
        size: Int,
        style: AvatarDrawable?,
        callback: ResultCallback<Bitmap>?
    ) {
        val bitmap = buildQrCode(link, styleId, size, style, null)
        callback?.onResult(bitmap)
    }

    /**
     * A code for [link], [size] px square, with [logo] (or else [style]'s initials avatar) at the
     * centre; [callback] gets null when the link is empty or cannot be encoded.
     */
    @JvmStatic
    fun createQrCode(
        context: Context?,
        link: String?,
        styleId: Int,
        size: Int,
        style: AvatarDrawable?,
        logo: Bitmap?,
        callback: (Bitmap?) -> Unit
    ) {
        callback(buildQrCode(link, styleId, size, style, logo))
    }

    private fun buildQrCode(link: String?, styleId: Int, size: Int, style: AvatarDrawable?, logo: Bitmap?): Bitmap? {
        if (link.isNullOrEmpty()) {
            return null
        }
        val side = if (size > 0) size else 512
        val matrix = try {
            val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 1
            QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, side, side, hints)
        } catch (e: Exception) {
            FileLog.e(e)
            return null
        }
        val w = matrix.width
        val h = matrix.height
        val dark = codeColor(styleId)
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                pixels[y * w + x] = if (matrix[x, y]) dark else Color.WHITE
            }
        }
        val code = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        code.setPixels(pixels, 0, w, 0, 0, w, h)

        val logoSide = w / LOGO_SHARE
        var logoBitmap = logo
        if (logoBitmap == null && style != null && logoSide > 0) {
            logoBitmap = Bitmap.createBitmap(logoSide, logoSide, Bitmap.Config.ARGB_8888)
            val c = Canvas(logoBitmap)
            style.setBounds(0, 0, logoSide, logoSide)
            style.draw(c)
        }
        if (logoBitmap != null && logoSide > 0) {
            val framed = modifyLogo(BitmapUtils.resize(BitmapUtils.ALL, logoBitmap, logoSide))
            val canvas = Canvas(code)
            canvas.drawBitmap(framed, (w - framed.width) / 2f, (h - framed.height) / 2f, null)
        }
        return code
    }

    /** Styles other than the plain one (0 or 1) draw the code in the app's dark blue. */
    private fun codeColor(styleId: Int): Int = if (styleId <= 1) Color.BLACK else Color.parseColor("#0D5181")

    /**
     * The logo inside a white rounded frame a tenth of its side wide, so it stands apart from the
     * code's modules around it.
     */
    @JvmStatic
    fun modifyLogo(logo: Bitmap): Bitmap {
        val border = Math.max(2, Math.min(logo.width, logo.height) / 10)
        val width = logo.width + border * 2
        val height = logo.height + border * 2
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        val radius = Math.min(width, height) / 6f
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        canvas.drawBitmap(logo, border.toFloat(), border.toFloat(), null)
        return out
    }

    /** A picture made ready to sit on a code: framed as [modifyLogo] does; null for no picture. */
    @JvmStatic
    fun createLogo(avatar: Bitmap?): Bitmap? = avatar?.let { modifyLogo(it) }

    /**
     * Saves a code as a JPEG in the app's cache under "qrcode", named after the group or user it
     * belongs to and the code's date, and returns the file (null when it could not be written).
     */
    @JvmStatic
    fun saveQrCodeImage(context: Context, chat: TLRPC.Chat?, user: TLRPC.User?, date: Int, bitmap: Bitmap?): File? {
        if (bitmap == null) {
            return null
        }
        val owner = when {
            chat != null -> "chat" + chat.id
            user != null -> "user" + user.id
            else -> "qrcode"
        }
        val dir = File(context.cacheDir, "qrcode")
        return BitmapUtils.saveBitmap(bitmap, File(dir, "${owner}_$date.jpg").absolutePath)
    }
}
