/*
 * Builds the on-screen piece for each step of the add-friend guidance and handles what happens
 * when a step's callback fires. createGuideStep asks a new AddFriendGuideFactory for the step's
 * view and pairs it with FrameLayout params that place it. Every step's callback posts
 * userGuidanceDismissed on the account's NotificationCenter. Step 1 also saves progress 1 and may
 * show a recommend-friend dialog. Step 3 resets the highlighted field's padding. The dialog's two
 * buttons write guidance status and progress through GuidanceHelper.
 */
package org.welnovel.ui.userguidance

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AccountManager
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.userguidance.factory.AddFriendGuideFactory

object GuidanceHelper2 {

    /**
     * 新用户引导
     */
    @JvmStatic
    fun createGuideStep(
        currentAccount: Int,
        context: Context?,
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        step: Int
    ): GuidanceStep {
        // Both stay null for any step outside 1..3, so the caller then gets a GuidanceStep with no
        // view and no params.
        var view: View? = null
        var params: FrameLayout.LayoutParams? = null
        when (step) {
            1 -> {
                // The third argument is the factory's button callback, which the factory passes to
                // createButton for its Skip/GotIt button.
                view = AddFriendGuideFactory().createStepOneView(heightLightView, heightLightClickCallback,
                    object : RequestDelegate {
                        override fun run(vararg args: Any?) {
                            NotificationCenter.getInstance(currentAccount)
                                .postNotification(NotificationCenter.userGuidanceDismissed, true)
                            // Step 1 is saved as done before the dialog check is made.
                            GuidanceHelper.saveProgress(currentAccount, 1)
                            // showRecommendDialog builds and shows a dialog, so it is posted to
                            // the UI thread, and the pending check for status 6 runs when the
                            // posted block runs.
                            AndroidUtilities.runOnUIThread {
                                if (GuidanceHelper.isStatusPending(6, 1)) {
                                    showRecommendDialog(currentAccount, context)
                                }
                            }
                        }
                    })
                // WindowManager.LayoutParams.WRAP_CONTENT has the same value (-2) as ViewGroup's,
                // and it is converted to Float only to match this createFrame overload. The view
                // is right-aligned 3 units from the top.
                params = LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.RIGHT, 0f, 3f, 0f, 0f
                )
            }
            2 -> {
                view = AddFriendGuideFactory().createStepTwoView(heightLightView, heightLightClickCallback,
                    object : RequestDelegate {
                        override fun run(vararg args: Any?) {
                            NotificationCenter.getInstance(currentAccount)
                                .postNotification(NotificationCenter.userGuidanceDismissed, true)
                        }
                    })
                params = LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.RIGHT, 20f, 50f, 0f, 0f
                )
            }
            3 -> {
                view = AddFriendGuideFactory().createStepThreeView(heightLightView, heightLightClickCallback,
                    object : RequestDelegate {
                        override fun run(vararg args: Any?) {
                            NotificationCenter.getInstance(currentAccount)
                                .postNotification(NotificationCenter.userGuidanceDismissed, true)
                            // This restores the padding to (10, 20, 0, 0) after
                            // AddFriendGuideFactory.createStepThreeView lowered it to (10, 5, 0,
                            // 0). The cast requires the view to be an EditText.
                            if (heightLightView != null) {
                                (heightLightView as EditText).setPadding(10, 20, 0, 0)
                                heightLightView.requestLayout()
                            }
                        }
                    })
                params = LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.LEFT, 0f, 55f, 0f, 0f
                )
            }
        }
        // The third GuidanceStep argument is always null here.
        return GuidanceStep(view, params, null)
    }

    /**
     * Returns without showing anything when context is null, and in that case no status or
     * progress is written.
     */
    private fun showRecommendDialog(currentAccount: Int, context: Context?) {
        if (context == null) {
            return
        }

        val builder = AlertDialog2.AlertDialogBuilder(context)

        builder.setTitle(LocaleController.getString("RecommendFriendTipTitle", R.string.RecommendFriendTipTitle))
        builder.setMessage(LocaleController.getString("RecommendFriendTip", R.string.RecommendFriendTip))

        var string =
            SpannableString(LocaleController.getString("RecommendFriendTipEnable", R.string.RecommendFriendTipEnable))
        // The bold span covers the whole label, from index 0 to its length.
        string.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Accepting turns on friend recommendation and marks statuses 6 and 7 as 1, saving
        // progress for each.
        builder.setPositiveButton(
            string
        ) { dialogInterface: DialogInterface?, i: Int ->
            AccountManager.getInstance(currentAccount).setRecommendFriendEnabled(true)
            GuidanceHelper.setStatus(6, 1)
            GuidanceHelper.saveProgress(currentAccount, 6)
            GuidanceHelper.setStatus(7, 1)
            GuidanceHelper.saveProgress(currentAccount, 7)
        }
        // Declining marks only status 6 and saves progress 6, so status 7 keeps its previous
        // value.
        builder.setNegativeButton(
            LocaleController.getString("RecommendFriendTipCancel", R.string.RecommendFriendTipCancel)
        ) { dialogInterface, i ->
            GuidanceHelper.setStatus(6, 1)
            GuidanceHelper.saveProgress(currentAccount, 6)
        }

        var dialog = builder.create()
        // The dialog can't be closed with back or with an outside touch, so the user leaves
        // through one of the two buttons, and both of them record status 6.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

}
