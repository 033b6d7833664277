package org.welnovel.ui.components.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Birth dates as the profile keeps them: "yyyy-MM-dd" text against unix seconds (the device's time zone). */
public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    /** The day of a timestamp in seconds as "yyyy-MM-dd", e.g. 631152000 gives "1990-01-01" in UTC. */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(seconds * 1000L));
    }

    /** The start of the day "yyyy-MM-dd" in seconds; 0 when the text is not such a date. */
    public static long toTimestamp(String date) {
        if (date == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
            format.setLenient(false);
            Date parsed = format.parse(date.trim());
            return parsed != null ? parsed.getTime() / 1000L : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd" as [year, month (1-12), day]; parts that are not numbers count as 0. */
    public static List<Integer> splitDate(String date) {
        List<Integer> parts = new ArrayList<>(3);
        String[] split = date != null ? date.trim().split("-") : new String[0];
        for (int a = 0; a < 3; a++) {
            int value = 0;
            if (a < split.length) {
                try {
                    value = Integer.parseInt(split[a]);
                } catch (NumberFormatException ignore) {
                }
            }
            parts.add(value);
        }
        return parts;
    }
}
