package org.welnovel.ui.components

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.tgnet.TLRPC

/**
 * The encryption key of a secret chat as a small picture. Placeholder art: one solid square, its
 * colour taken from the chat (this build has no key to draw).
 */
class EncryptionKeyView : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setEncryptedChat(chat: TLRPC.EncryptedChat?) {
        val id = chat?.id ?: 0
        paint.color = -0x1000000 or ((id * 0x9E3779B1.toInt()) and 0xffffff)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
    }

    override fun getIntrinsicWidth(): Int = AndroidUtilities.dp(16f)

    override fun getIntrinsicHeight(): Int = AndroidUtilities.dp(16f)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
