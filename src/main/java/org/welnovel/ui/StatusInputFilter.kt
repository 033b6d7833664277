package org.welnovel.ui

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a status title on one line: line breaks and tabs typed or pasted into it are dropped.
 */
class StatusInputFilter : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null) {
            return null
        }
        var changed = false
        val sb = StringBuilder(end - start)
        for (i in start until end) {
            val c = source[i]
            if (c == '\n' || c == '\r' || c == '\t') {
                changed = true
            } else {
                sb.append(c)
            }
        }
        // null keeps the input as it was typed (with its spans).
        return if (changed) sb else null
    }
}
