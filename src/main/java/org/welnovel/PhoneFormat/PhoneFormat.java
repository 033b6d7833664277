package org.welnovel.PhoneFormat;

/**
 * Phone numbers for display: "+<country code> <groups of digits>". The country code is read from the number's
 * first digits (one digit for +1 and +7, two for the two-digit codes, three otherwise).
 */
public class PhoneFormat {

    private static volatile PhoneFormat Instance;

    private static final String TWO_DIGIT_CODES = ",20,27,30,31,32,33,34,36,39,40,41,43,44,45,46,47,48,49,51,52,53,54,55,56,57,58,"
            + "60,61,62,63,64,65,66,81,82,84,86,90,91,92,93,94,95,98,";

    public static PhoneFormat getInstance() {
        PhoneFormat localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhoneFormat.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhoneFormat();
                }
            }
        }
        return localInstance;
    }

    public static String stripNonDigits(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder res = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                res.append(c);
            }
        }
        return res.toString();
    }

    /** The digits and a leading '+' (the other characters dropped). */
    public static String stripExceptNumbers(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder res = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9' || c == '+' && res.length() == 0) {
                res.append(c);
            }
        }
        return res.toString();
    }

    private static int countryCodeLength(String digits) {
        if (digits.startsWith("1") || digits.startsWith("7")) {
            return 1;
        }
        if (digits.length() >= 2 && TWO_DIGIT_CODES.contains("," + digits.substring(0, 2) + ",")) {
            return 2;
        }
        return Math.min(3, digits.length());
    }

    /** "+8613812345678" -> "+86 138 1234 5678"; a number without '+' is grouped without a country code. */
    public String format(String orig) {
        if (orig == null) {
            return null;
        }
        boolean international = orig.trim().startsWith("+");
        String digits = stripNonDigits(orig);
        if (digits.length() == 0) {
            return orig;
        }
        StringBuilder out = new StringBuilder();
        String rest = digits;
        if (international) {
            int cc = countryCodeLength(digits);
            out.append('+').append(digits, 0, cc);
            rest = digits.substring(cc);
            if (rest.length() > 0) {
                out.append(' ');
            }
        }
        int first = rest.length() > 7 ? 3 : Math.min(rest.length(), 3);
        out.append(rest, 0, first);
        int pos = first;
        while (pos < rest.length()) {
            int next = Math.min(rest.length(), pos + 4);
            out.append(' ').append(rest, pos, next);
            pos = next;
        }
        return out.toString();
    }
}
