package org.welnovel.ui.wallet

import android.text.InputFilter
import android.text.Spanned

/*
 * The input filters of the payer-name field on the coin-buying screen (BuyCoinFragment2). The name
 * is measured as BuyCoinViewModel checks it, in GBK bytes, where a CJK character takes 2.
 */

/** Keeps the name within [maxBytes] GBK bytes; text typed past that is cut. */
class AddressLengthFilter(private val maxBytes: Int = 40) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = byteLength(dest.subSequence(0, dstart)) + byteLength(dest.subSequence(dend, dest.length))
        var room = maxBytes - kept
        if (room <= 0) {
            return ""
        }
        for (i in start until end) {
            room -= byteLength(source.subSequence(i, i + 1))
            if (room < 0) {
                return source.subSequence(start, i)
            }
        }
        return null
    }

    private fun byteLength(text: CharSequence): Int = text.toString().toByteArray(charset("GBK")).size
}

/** Lets through only what a name is made of: letters, spaces and the name dots '·' and '.'. */
class AddressCharFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val out = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (Character.isLetter(c) || c == ' ' || c == '·' || c == '.') {
                out.append(c)
            }
        }
        return if (out.length == end - start) null else out
    }
}
