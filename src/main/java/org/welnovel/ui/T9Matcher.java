package org.welnovel.ui;

import java.util.Locale;

/**
 * Matches a search query against a name: a word of the name (words split by the separator) that
 * starts with the query, the initials of the words, or, for a query of digits, the phone keypad
 * (T9) digits of a word or of the initials.
 */
public class T9Matcher {

    private static final String KEYS = "22233344455566677778889999";

    private static char toDigit(char c) {
        char lower = Character.toLowerCase(c);
        if (lower >= 'a' && lower <= 'z') {
            return KEYS.charAt(lower - 'a');
        }
        return c;
    }

    private static String toDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(toDigit(text.charAt(i)));
        }
        return builder.toString();
    }

    public static boolean matches(String separator, String query, String name) {
        if (query == null || name == null || query.length() == 0) {
            return false;
        }
        String q = query.toLowerCase(Locale.ROOT);
        String n = name.toLowerCase(Locale.ROOT);
        String[] words = separator == null || separator.length() == 0 ? new String[]{n} : n.split(java.util.regex.Pattern.quote(separator));
        StringBuilder initials = new StringBuilder();
        boolean digits = q.matches("[0-9]+");
        for (String word : words) {
            if (word.length() == 0) {
                continue;
            }
            initials.append(word.charAt(0));
            if (word.startsWith(q) || (digits && toDigits(word).startsWith(q))) {
                return true;
            }
        }
        String init = initials.toString();
        return init.startsWith(q) || (digits && toDigits(init).startsWith(q));
    }

    public static boolean match(String separator, String query, String name) {
        return matches(separator, query, name);
    }
}
