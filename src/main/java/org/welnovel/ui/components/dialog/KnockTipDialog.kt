/*
 * Shows a centered, fixed-width tip dialog with a localized title and the text passed in as
 * contentStr; onCreate fills both text views, sets a 15dp margin on the content, then sizes the
 * window.
 */
package org.welnovel.ui.components.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController

class KnockTipDialog(
        context: Context,
        val contentStr: String
) : Dialog(context, R.style.loadingDialog) {

  private lateinit var titleView: TextView
  private lateinit var contentView: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val root = View.inflate(context, R.layout.dialog_knock_tip, null)
    titleView = root.findViewById(R.id.title)
    contentView = root.findViewById(R.id.content)
    titleView.text = LocaleController.getString("introduce", R.string.knock_tip_title)
    contentView.text = contentStr

    setContentView(root)
    // The margin is set on the content view's existing layout params, which come from the inflated
    // layout.
    val layout = contentView.layoutParams as ConstraintLayout.LayoutParams
    layout.setMargins(
            AndroidUtilities.dp(15f),
            AndroidUtilities.dp(15f),
            AndroidUtilities.dp(15f),
            AndroidUtilities.dp(15f)
    )
    // Gravity, width and height are edited on a copy of the window attributes, and reassigning the
    // attributes applies them.
    window!!.apply {
      val layoutParams = attributes
      layoutParams.gravity = Gravity.CENTER
      // The width is fixed (288dp converted to pixels by AndroidUtilities.dp), and the height
      // grows with the text.
      layoutParams.width = AndroidUtilities.dp(288f)
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
      attributes = layoutParams
    }
  }
}
