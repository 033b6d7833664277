package org.welnovel.messenger.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A date pattern in a fixed locale, kept once per pattern and locale; formats times in
 * milliseconds since the epoch.
 */
public class LocaleDateFormatter {

    private static final HashMap<String, LocaleDateFormatter> cache = new HashMap<>();
    private final SimpleDateFormat format;

    private LocaleDateFormatter(String pattern, Locale locale) {
        format = new SimpleDateFormat(pattern, locale);
    }

    public static synchronized LocaleDateFormatter getInstance(String pattern, Locale locale) {
        String key = pattern + "|" + locale;
        LocaleDateFormatter f = cache.get(key);
        if (f == null) {
            cache.put(key, f = new LocaleDateFormatter(pattern, locale));
        }
        return f;
    }

    public synchronized String format(long millis) {
        return format.format(new Date(millis));
    }
}
