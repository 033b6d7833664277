/*
 * Drives one step of a wallet login flow, chosen by the integer "types" argument, which is matched
 * against the MODE_ constants in the companion. createView builds the action bar, inflates a
 * data-binding layout, binds a LoginViewModel built for the same mode along with the shared
 * WalletStrings, then calls updateStepViews to show or hide the Next item. Pressing Next pushes
 * another WalletPasswordFragment in MODE_SECRET_KEY when coming from MODE_MNEMONIC_CONFIRM, and
 * PasswordSetupFragment from any other mode. The arguments must be set before onFragmentCreate
 * runs, since the mode is read only there.
 */
package org.welnovel.ui.logins

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.KeyboardUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.WalletLoginActivityBinding
import org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener
import org.welnovel.ui.ActionBar.ActionBarMenu
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.PasswordSetupFragment
import walletviewmodel.LoginViewModel

class WalletPasswordFragment : BaseFragment() {

    private var types = 1
    private lateinit var mBinding: WalletLoginActivityBinding
    private var nextButton: View? = null
    private var actionBarMenu: ActionBarMenu? = null
    private lateinit var mViewModel: LoginViewModel

    override fun onFragmentCreate(): Boolean {
        // A missing key yields Bundle's default of 0, which is MODE_PASSWORD; arguments is
        // dereferenced directly, so it must be non-null here.
        types = arguments.getInt("types")
        return true
    }

    override fun createView(context: Context?): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        // Only MODE_PASSWORD and MODE_MNEMONIC_CONFIRM get a title; every other mode, including
        // MODE_SECRET_KEY reached through Next, shows an empty title.
        actionBar.title = when (types) {
            MODE_PASSWORD -> LocaleController.getString("YourPassword",R.string.YourPassword)
            MODE_MNEMONIC_CONFIRM -> LocaleController.getString("EnterＭnemonic", R.string.EnterＭnemonic)
            else -> ""
        }


        actionBarMenu = actionBar.menu
        // The Next item starts hidden in every mode, and updateStepViews reveals it only for the
        // two mnemonic modes. The apply block runs on the nullable result of addItem, hence the
        // null check.
        nextButton = actionBarMenu?.addItem(nextMenuId, LocaleController.getString("Next",R.string.Next)).apply {
            if (this != null) KeyboardUtils.hideView(this)
        }

        actionBar.setActionBarMenuListener(object : ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }else if (id == nextMenuId){
                    if (types == MODE_MNEMONIC_CONFIRM){
                        presentFragment(WalletPasswordFragment().apply {
                            val bundle = Bundle()
                            bundle.putInt("types",4)
                            arguments =bundle
                        })
                    }else{
                        presentFragment(PasswordSetupFragment())
                    }
                }
            }
        })
        val inflater = LayoutInflater.from(context)
        fragmentView = inflater.inflate(R.layout.wallet_login_activity, null)
        mBinding = DataBindingUtil.bind<WalletLoginActivityBinding>(fragmentView as View)!!
        // The view model receives this fragment and the same mode value, so it and updateStepViews
        // must agree on the MODE_ numbering.
        mViewModel = LoginViewModel(this, types)
        mBinding.viewModel = mViewModel
        mBinding.loginHandler = sharedStrings
        updateStepViews(types)
        return fragmentView
    }

    /**
     * Declared after createView but initialized at construction, so it already holds 1 when the
     * menu item is added; it must differ from -1, the back button id.
     */
    private val nextMenuId = 1
    /**
     * Modes without a branch here, such as MODE_SECRET_KEY and MODE_DONE, leave Next as createView
     * left it: hidden.
     */
    private fun updateStepViews(step: Int) {
        when (step) {
            MODE_PASSWORD -> {
                // 输入密码
                nextButton?.let { KeyboardUtils.hideView(it) }
            }
            MODE_PASSWORD_CONFIRM -> {
                // 密码确认
                nextButton?.let { KeyboardUtils.hideView(it) }
            }
            MODE_MNEMONIC -> {
                // 助记词
                nextButton?.let { KeyboardUtils.showView(it) }
            }
            MODE_MNEMONIC_CONFIRM -> {
                // 助记词确认
                nextButton?.let { KeyboardUtils.showView(it) }
                // Next starts disabled in this mode and is enabled only by the watcher below, once
                // the mnemonic field holds text.
                nextButton?.isEnabled = false
                (nextButton as? TextView)?.setTextColor(Theme2.getColor("key_dayb2b2b2_nightffffff"))

                // The watcher is registered only in this mode, and this method runs once per
                // createView, so each inflated view gets one listener.
                mBinding.editBackupMnemonic.addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // A null editable counts as non-empty and enables Next; only present,
                        // zero-length text disables it. Whitespace-only input also enables it.
                        val isInputEmpty = editable != null && editable.length == 0
                        if (isInputEmpty){
                            nextButton?.isEnabled = false
                            (nextButton as? TextView)?.setTextColor(Theme2.getColor("key_dayb2b2b2_nightffffff"))
                        }else{
                            nextButton?.isEnabled = true
                            (nextButton as? TextView)?.setTextColor(Theme2.getColor("actionBarDefaultIcon"))
                        }
                    }

                    // Only afterTextChanged matters; this callback and onTextChanged are required
                    // by TextWatcher and do nothing.
                    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })
            }
        }
    }


    /**
     * Bound to the layout as loginHandler. Each text getter calls LocaleController on every call,
     * so the background drawable is the only thing cached.
     */
    open class WalletStrings(val context: Context) {
        private val backGroundDrawable = context.getDrawable(R.drawable.wallet_keys_bg)
        fun getGenerateAccountText(): String = LocaleController.getString("generateNewAccount",R.string.generateNewAccount)
        fun getGenerateSecretKeyText(): String = LocaleController.getString("generateSecretKey",R.string.generateSecretKey)
        fun getAccessExistingKeyText(): String = LocaleController.getString("accessExistingSecretKey",R.string.accessExistingSecretKey)
        fun getBindPtText(): String = LocaleController.getString("bindPT",R.string.bindPT)

        fun getPotatoAccountBindingText(): String = LocaleController.getString("potatoAccountBinding",R.string.potatoAccountBinding)
        fun getYourPasswordText(): String =LocaleController.getString("YourPassword",R.string.YourPassword)
        fun getConfirmPasswordText(): String = LocaleController.getString("ConfirmPassword",R.string.ConfirmPassword)
        fun getSecretKeyRecoveredText(): String = LocaleController.getString("secretKeyRecovered",R.string.secretKeyRecovered)

        fun getDefaultText(): String = LocaleController.getString("Default",R.string.Default)

        /**
         * Uses key "thisDevice" with the thisDevice resource, so the lookup key matches the
         * resource name.
         */
        fun getThisDeviceName(): String = LocaleController.getString("thisDevice", R.string.thisDevice)
        fun getEnterMnemonicText(): String = LocaleController.getString("EnterＭnemonic", R.string.EnterＭnemonic)
        fun getNextText(): String = LocaleController.getString("Next", R.string.Next)
        fun getSecretKeyStorageText(): String = LocaleController.getString("secretKeyStorage",R.string.secretKeyStorage)

        fun getObtainSecretKeyText(): String = LocaleController.getString("obtainSecretKey",R.string.obtainSecretKey)

        fun getFewSecondsText(): String = LocaleController.getString("fewSeconds",R.string.fewSeconds)

        fun getThisDeviceTip(): String = LocaleController.getString("thisDeviceTip",R.string.thisDeviceTip)

        fun getEnterMnemonicTipText(): String = LocaleController.getString("EnterＭnemonicTip",R.string.EnterＭnemonicTip)


        fun getEnterMnemonicTipsText(): String = LocaleController.getString("EnterＭnemonicTips",R.string.EnterＭnemonicTips)

        fun getPotatoAccountBindingTipText(): String = LocaleController.getString("potatoAccountBindingTip",R.string.potatoAccountBindingTip)


        fun getSecretKeyStorageTipText(): String = LocaleController.getString("secretKeyStorageTip",R.string.secretKeyStorageTip)


        fun getSecretKeyTipText(): String = LocaleController.getString("secretKeyTip",R.string.secretKeyTip)


        fun getSecretKeyRecoveredTipText(): String = LocaleController.getString("secretKeyRecoveredTip",R.string.secretKeyRecoveredTip)
        fun getPrimaryColorKey() = Theme2.getColor(Theme2.PRIMARY_COLOR_KEY)
        fun getSecondaryColorKey() = Theme2.getColor(Theme2.SECONDARY_COLOR_KEY)
        fun getSettingTextKey() = Theme2.getColor("key_walletSettingText")
        fun getSettingHintKey() = Theme2.getColor("key_walletSettingTextHint")
        /**
         * Loads a fresh drawable on each call and mutates it, so changing its tint or alpha does
         * not alter other drawables from the same resource.
         */
        fun getSecretKeyIcon(): Drawable = context.resources.getDrawable(R.drawable.icon_login_wallet_secretkey).mutate()

        /**
         * Returns the one drawable loaded at construction, shared by every screen bound to
         * sharedStrings.
         */
        fun getBackground(): Drawable? = backGroundDrawable
    }

    companion object {
        /**
         * Created once, when the class is first loaded, from the application context, so
         * ApplicationLoader.context must be set before any use of this fragment class; every
         * instance binds this same object.
         */
        @SuppressLint("StaticFieldLeak")
        private val sharedStrings: WalletStrings = WalletStrings(
                ApplicationLoader.context)

        /**
         * Values of the types argument. LoginViewModel receives the same number, and Next from
         * MODE_MNEMONIC_CONFIRM passes a literal 4, which matches MODE_SECRET_KEY in this list.
         */
        const val MODE_PASSWORD = 0
        const val MODE_PASSWORD_CONFIRM = 1
        const val MODE_MNEMONIC = 2
        const val MODE_MNEMONIC_CONFIRM = 3
        const val MODE_SECRET_KEY = 4
        const val MODE_DONE = 5

        fun getSharedStrings(): WalletStrings = sharedStrings
    }
}
