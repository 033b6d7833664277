package org.welnovel.messenger;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field a valid amount: digits with at most one decimal point, and no more
 * decimals than allowed (2 unless set); a leading point becomes "0.".
 */
public class AmountInputFilter implements InputFilter {

    private int decimals = 2;

    public AmountInputFilter setDecimals(int decimals) {
        this.decimals = Math.max(0, decimals);
        return this;
    }

    public AmountInputFilter setPrecision(int precision) {
        return setDecimals(precision);
    }

    public AmountInputFilter limitDecimals(int decimals) {
        return setDecimals(decimals);
    }

    public int getDecimals() {
        return decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (result.equals(".")) {
            return decimals > 0 ? "0." : "";
        }
        int point = -1;
        for (int a = 0; a < result.length(); a++) {
            char c = result.charAt(a);
            if (c == '.') {
                if (point >= 0 || decimals == 0) {
                    return "";
                }
                point = a;
            } else if (c < '0' || c > '9') {
                return "";
            }
        }
        if (point >= 0 && result.length() - point - 1 > decimals) {
            return "";
        }
        return null;
    }
}
