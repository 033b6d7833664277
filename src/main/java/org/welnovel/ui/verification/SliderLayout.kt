package org.welnovel.ui.verification

import android.content.Context
import android.widget.FrameLayout

/** The slider verification screen's root: the slider card over the web view of a web captcha. */
class SliderLayout(context: Context?) : FrameLayout(context!!)
