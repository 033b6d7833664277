package org.welnovel.ui.verification

import android.graphics.Bitmap
import org.welnovel.ui.registeverify.RegisterVerifyApi

/**
 * Loads the pictures of a slider captcha (the background and the piece) the way the register
 * verification loads them; the callback runs on the UI thread.
 */
class SliderImageLoader private constructor() {

    interface ImageCallback {
        fun onError()
        fun onSuccess(bitmap: Bitmap)
    }

    fun load(path: String?, callback: ImageCallback) {
        RegisterVerifyApi.getInstance().loadImage(path, object : RegisterVerifyApi.ImageLoadCallback {
            override fun onSuccess(bitmap: Bitmap) {
                callback.onSuccess(bitmap)
            }

            override fun onFailure() {
                callback.onError()
            }
        })
    }

    companion object {
        private val instance = SliderImageLoader()

        @JvmStatic
        fun getInstance(): SliderImageLoader = instance
    }
}
