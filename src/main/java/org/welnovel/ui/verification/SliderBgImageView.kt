package org.welnovel.ui.verification

import android.content.Context
import android.widget.ImageView

/** The background picture of a slider captcha, which the piece is dragged across. */
class SliderBgImageView(context: Context) : ImageView(context)
