/*
 * Asks the user for a custom red-packet password and passes the entered text to a listener on
 * confirm. The constructor styles the views and installs input filters. The filters reject any
 * insertion containing characters other than ASCII letters, digits or CJK ideographs, and cap the
 * length at 8. Confirm stays enabled only while the field is non-empty. show() schedules focusing
 * the field and opening the keyboard. Both buttons dismiss the dialog, and confirm calls the
 * listener first.
 */
package org.welnovel.ui.pwdRp

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import hppz.izmzo.tezssysh.R
import java.util.regex.Pattern
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.DialogPwdBinding
import org.welnovel.ui.ActionBar.Theme2

class PwdRpSetPwdDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var binding = DialogPwdBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Optional; when null, confirm only closes the dialog and the text is not reported.
     */
    var listener: PwdEnteredListener? = null
    private val editBackground = GradientDrawable()

    init {
        val root = binding.root
        root.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(10f)
            setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        }
        binding.run {
            titleView.run {
                setTextColor(Theme2.getColor("key_2e3134_ffffff"))
                text = LocaleController.getString(R.string.PwdRpCustom)
            }
            titleSubView.run {
                setTextColor(Theme2.getColor("key_2e3134_ffffff"))
                text = LocaleController.getString(R.string.PwdRpSetSubTitle)
            }
            editBackground.cornerRadius = AndroidUtilities.dpf(10f)
            editBackground.setColor(Theme2.getColor("key_dayF8F8F8_nigh010101"))
            pwdEditView.run {
                background = editBackground
                setHintTextColor(Theme2.getColor(Theme2.COLOR_HINT))
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_NORMAL))
                hint = LocaleController.getString(R.string.PwdRpSetHint)
            }
        }
        //分隔线
        binding.dividerView.run {
            setBackgroundColor(Theme2.getColor("key_93979B"))
        }
        binding.run {
            cancelButton.run {
                setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_CANCEL))
                text = LocaleController.getString(R.string.cancel)
            }
            confirmButton.run {
                setTextColor(Theme2.getColor(Theme2.COLOR_HINT))
                text = LocaleController.getString(R.string.PwdRpSet)
                isEnabled = false // 默认不能点击
            }
        }
        setContentView(root)
        // Filters run in array order, so the character check sees the whole raw insertion before
        // LengthFilter trims it. For example, with 6 characters present, pasting "abcd" keeps only
        // "ab".
        binding.run {
            // 设置过滤器拦截输入内容
            pwdEditView.filters = arrayOf(
                InputFilter { source, start, end, dest, dstart, dend ->
                    filterInput(source, start, end, dest, dstart, dend)
                },
                InputFilter.LengthFilter(8) // 限制最大长度为 8
            )

            // 添加文字变化监听，有内容时才允许确认
            pwdEditView.doAfterTextChanged {
                // Rechecked after every edit, including deletions, so clearing the field disables
                // confirm again.
                confirmButton.isEnabled = pwdEditView.text.isNotEmpty()
            }
            cancelButton.setOnClickListener { v ->
                onCancelClick(v)
            }
            confirmButton.setOnClickListener { v ->
                onConfirmClick(binding, v)
            }
        }


    }

    private fun filterInput(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Matches any single character outside a–z, A–Z, 0–9 and the range U+4E00 to U+9FA5.
        val regex = "[^a-zA-Z0-9\\u4E00-\\u9FA5]"
        val pattern = Pattern.compile(regex)

        // 如果输入中包含非法字符，阻止输入
        return if (pattern.matcher(source).find()) {
            "" // 返回空字符串阻止输入
        } else {
            // A single matching character drops the whole insertion, so pasting "ab#1" inserts
            // nothing, while "ab1" passes unchanged.
            null // 接受输入
        }
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun onConfirmClick(binding: DialogPwdBinding, view: View) {
        // The text is read at tap time, and the filters have already limited it to allowed
        // characters and at most 8 of them.
        listener?.onConfirm(binding.pwdEditView.text.toString())
        dismiss()
    }

    private fun focusAndShowKeyboard(editText: EditText) {
        editText.requestFocus()
        AndroidUtilities.showKeyboard(editText)
    }

    override fun show() {
        binding.pwdEditView.run {
            // Runs at least 200 ms after being posted, which is after super.show() below has
            // returned and the dialog is on screen.
            postDelayed({
                focusAndShowKeyboard(this)
            }, 200)
        }
        super.show()
    }

    interface PwdEnteredListener {
        fun onConfirm(password: String)
    }
}
