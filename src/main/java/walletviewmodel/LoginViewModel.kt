package walletviewmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * The wallet sign-in steps of WalletPasswordFragment (the one LoginViewModel: the binding of
 * wallet_login_activity and the fragment both use this class). [types] is the step, one of the
 * fragment's modes: 0 password, 1 password confirm, 2 mnemonic, 3 mnemonic confirm, 4 secret key,
 * 5 done. Each part of the layout is visible in the steps that use it; [mnemonic] holds what the
 * user typed in the mnemonic field.
 */
class LoginViewModel(val fragment: BaseFragment, types: Int) {

    val step = ObservableInt(types)

    val mnemonic = ObservableField("")

    private fun visibleIn(vararg steps: Int): Int = if (step.get() in steps) View.VISIBLE else View.GONE

    /** The key choice (generate a new one, or use an existing one): the password steps. */
    val recoveryKeyVisibility: Int get() = visibleIn(MODE_PASSWORD, MODE_PASSWORD_CONFIRM)

    /** The mnemonic field and its hint: the mnemonic steps. */
    val mnemonicVisibility: Int get() = visibleIn(MODE_MNEMONIC, MODE_MNEMONIC_CONFIRM)

    /** Where the secret key is kept, and how to obtain it: the secret-key step. */
    val secretKeyVisibility: Int get() = visibleIn(MODE_SECRET_KEY)

    /** Binding the messenger account: the last step. */
    val bindAccountVisibility: Int get() = visibleIn(MODE_DONE)

    fun setStep(value: Int) {
        step.set(value)
    }

    /** The typed mnemonic, its words split on white space. */
    fun getMnemonicWords(): List<String> =
        (mnemonic.get() ?: "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

    fun onMnemonicChanged(text: CharSequence?) {
        mnemonic.set(text?.toString() ?: "")
    }

    fun onBackClick() {
        fragment.finishFragment()
    }

    companion object {
        const val MODE_PASSWORD = 0
        const val MODE_PASSWORD_CONFIRM = 1
        const val MODE_MNEMONIC = 2
        const val MODE_MNEMONIC_CONFIRM = 3
        const val MODE_SECRET_KEY = 4
        const val MODE_DONE = 5
    }
}
