/*
 * Shows the sender a password red-packet card built from the rpPwd and expireTime arguments, with
 * one button that copies a share text containing the password and another that saves the card as
 * an image. onFragmentCreate first reads both arguments into fields. createView then sets up the
 * action bar, fills and styles the views from those fields, and finally attaches the click
 * handlers, all through one lazily inflated binding. Saving renders the card container to a
 * bitmap, writes it to the album as PNG and drives a loading dialog created in setupViews.
 */
package org.welnovel.ui.pwdRp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.graphics.toColorInt
import com.blankj.utilcode.util.ImageUtils
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.PwdRpSentBinding
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.messenger.MomentHelper

class PwdRpSendFragment2(args: Bundle) : BaseFragment(args) {
    /**
     * Inflated on first access using parentActivity, so that access must come after the fragment
     * has an activity; setupViews is the first caller.
     */
    private val binding by lazy {
        PwdRpSentBinding.inflate(LayoutInflater.from(parentActivity));
    }
    /**
     * These hold "" and 0 until onFragmentCreate fills them, and setupViews reads them, so
     * argument parsing must run before the view is built.
     */
    private var password = ""
    private var expireTime = 0L
    private var loadingDialog: LoadingDialog? = null

    private fun setupActionBar() {
        actionBar.title = LocaleController.getString(R.string.PwdRpSend)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setItemsColor(Theme2.getColor(Theme2.COLOR_TEXT_PRIMARY))
        actionBar.setTitleColor(Theme2.getColor(Theme2.COLOR_TEXT_PRIMARY))
        actionBar.setAllowOverlayTitle(false)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled here, and it closes the fragment; any other menu id is
                // ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun setupClickListeners() {
        binding!!.run {
            copyButton.setOnClickListener { v ->
                onCopyClick(v)
            }
            saveButton.setOnClickListener {v->
                onSaveClick(binding,v)
            }
        }
    }

    private fun onCopyClick(v: View) {
        // The password is inserted into the PwdRpCopyText template, and the whole formatted text
        // is copied rather than the bare password.
        MomentHelper.getInstance()
            .copyToClipboard(LocaleController.formatString(R.string.PwdRpCopyText, password))
    }

    private fun onSaveClick(binding: PwdRpSentBinding, v: View) {
        // The dialog exists only after setupViews has run; before that, the null-safe call skips
        // showing it.
        loadingDialog?.let { showDialog(it) }
        // Captures pwdContainer as it is currently drawn, so the saved image matches what is on
        // screen.
        val bitmap = ImageUtils.view2Bitmap(binding.pwdContainer)
        val file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG)
        // A null result or a file missing on disk counts as failure and just dismisses the dialog;
        // on success playOutro is called instead.
        if (file != null && file.exists()) {
            loadingDialog?.run {
                playOutro()
            }
        } else {
            loadingDialog?.dismiss()
        }
    }

    private fun setupViews() {
        loadingDialog = LoadingDialog(parentActivity)
        binding!!.run {
            // Places the fragment's action bar inside the layout's own container; setupActionBar
            // has already given it a transparent background.
            actionBarContainer.addView(actionBar)
            topBgView.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    "#FF6C55".toColorInt(), "#FF3E3E".toColorInt()
                )
            )
            rpSuccessView.run {
                compoundDrawablePadding = AndroidUtilities.dp(4f)
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_PRIMARY))
                text = LocaleController.getString(R.string.PwdRpSuccess)
            }
            shareTextView.run {
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_PRIMARY))
                text = LocaleController.getString(R.string.PwdRpShare)
            }
            pwdTextView.run {
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_SECONDARY))
                text = LocaleController.getString(R.string.PwdRpText)
            }
            expiredTipView.run {
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_TIP))
                // expireTime is multiplied by 1000, which treats it as seconds: 1800 is passed as
                // 1800000 and formatted with the PwdRpTimeFormat pattern.
                text = LocaleController.formatString(
                    R.string.PwdRpExpireTip,
                    AndroidUtilities.formatDateTime(
                        expireTime * 1000,
                        LocaleController.getString(R.string.PwdRpTimeFormat)
                    )
                )
            }
            copyButton.run {
                background = GradientDrawable().apply {
                    setColor(Theme2.getColor(Theme2.COLOR_ACCENT))
                    cornerRadius = AndroidUtilities.dpf(32f)
                }
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_PRIMARY))
                text = LocaleController.getString(R.string.PwdRpCopyPwd)

            }
            saveButton.run {
                background = GradientDrawable().apply {
                    // A 1.5dp accent stroke with no fill color gives an outlined button, unlike
                    // the filled copy button.
                    setStroke(
                        AndroidUtilities.dp(1.5f),
                        Theme2.getColor(Theme2.COLOR_ACCENT)
                    )
                    cornerRadius = AndroidUtilities.dpf(32f)
                }
                setTextColor(Theme2.getColor(Theme2.COLOR_ACCENT))
                text = LocaleController.getString(R.string.PwdRpSavePic)
            }
            // An absent rpPwd argument reaches this line as an empty string.
            pwdView.setPassword(password)
        }
    }


    override fun onFragmentCreate(): Boolean {
        // Missing keys fall back to "" and 0L instead of failing, and creation always succeeds.
        password = arguments.getString("rpPwd", "")
        expireTime = arguments.getLong("expireTime", 0L)
        return true
    }

    override fun createView(context: Context?): View {
        // Order matters: setupViews needs the fields set in onFragmentCreate and creates
        // loadingDialog, and the click handlers are attached only after the views exist.
        setupActionBar()
        setupViews()
        setupClickListeners()
        fragmentView = binding!!.root
        return fragmentView
    }
}

/** The password's card as the detail shows it to the sender (the arguments rpPwd and expireTime). */
typealias PwdRpPasswordActivity = PwdRpSendFragment2
