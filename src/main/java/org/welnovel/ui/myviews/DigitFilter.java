package org.welnovel.ui.myviews;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The input filter of the account fields of the login pages: keeps the characters a phone number
 * or an e-mail address is typed with (ASCII letters, digits and signs), drops spaces and the rest.
 */
public class DigitFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean keep = c > ' ' && c < 0x7f;
            if (!keep && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (keep && kept != null) {
                kept.append(c);
            }
        }
        return kept;
    }
}
