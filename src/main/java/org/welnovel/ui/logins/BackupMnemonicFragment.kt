/*
 * Shows the mnemonic-backup screen. It reads an optional stepType argument, builds an action bar
 * with a back button and a fixed step label, inflates a data-binding layout and binds it to one
 * BackupStrings object shared through the companion. The back button, reported as item id -1,
 * closes the fragment; no other menu id is acted on.
 */
package org.welnovel.ui.logins

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.ActivityBackupMnemonicBinding
import org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener
import org.welnovel.ui.ActionBar.ActionBarMenu
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

class BackupMnemonicFragment : BaseFragment() {

    private var stepType = 1
    private lateinit var mBinding: ActivityBackupMnemonicBinding
    private var actionBarMenu: ActionBarMenu? = null

    override fun onFragmentCreate(): Boolean {
        // Falls back to 1 both when no arguments bundle was passed and when the key is absent.
        stepType = arguments?.getInt("stepType", DEFAULT_STEP_TYPE) ?: DEFAULT_STEP_TYPE
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.title = LocaleController.getString("backupMnemonic", R.string.backupMnemonic)

        actionBar.showTitleBar()

        actionBarMenu = actionBar.menu
        actionBarMenu?.addItem(0,"(1/3)")



        actionBar.setActionBarMenuListener(object : ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        val inflater = LayoutInflater.from(context)
        fragmentView = inflater.inflate(R.layout.backup_mnemonic_activity, null)
        // The !! assumes backup_mnemonic_activity is a data-binding layout; if bind returned null,
        // this would throw.
        mBinding = DataBindingUtil.bind<ActivityBackupMnemonicBinding>(fragmentView as View)!!
        mBinding.viewModel = sharedBackground
        bindClickListeners()
        return fragmentView
    }

    private fun bindClickListeners() {
        mBinding.tvOkGoAhead.setOnClickListener {
        }
    }



    /**
     * Supplies localized text, theme colors and a background drawable to the layout. The drawable
     * is loaded once at construction and the same instance is returned every time, while text and
     * colors are looked up on each call.
     */
    open class BackupStrings(context: Context) {
        private val backGroundDrawable = context.getDrawable(R.drawable.wallet_keys_bg)
        fun getOkGoAheadText(): String = LocaleController.getString("okGoAhead",R.string.okGoAhead)

        fun getPrimaryColorKey() = Theme2.getColor(Theme2.PRIMARY_COLOR_KEY)
        fun getSettingTextKey() = Theme2.getColor("key_walletSettingText")
        fun getSettingHintKey() = Theme2.getColor("key_walletSettingTextHint")
        fun getBackground(): Drawable? = backGroundDrawable

    }

    companion object {
        /**
         * Built from the application context when the class is first loaded, so that context must
         * already be set; every fragment instance binds this one object.
         */
        @SuppressLint("StaticFieldLeak")
        private val sharedBackground: BackupStrings = BackupStrings(
                ApplicationLoader.context)

        fun getSharedBackground(): BackupStrings = sharedBackground

        const val DEFAULT_STEP_TYPE = 1
    }

}
