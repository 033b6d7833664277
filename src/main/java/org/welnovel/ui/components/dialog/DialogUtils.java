/*
 * Formats a pattern with a leading slice of an argument array and can set the result on a
 * TextView. Every public entry point ends in the private formatter, which returns the raw pattern
 * when String.format rejects it.
 */
package org.welnovel.ui.components.dialog;

import android.widget.TextView;

import org.welnovel.messenger.FileLog;

import java.util.Arrays;
import java.util.Locale;

/**
 * Sets a text view to a format string filled with the first count arguments (the label names the
 * formatting call in error logs).
 */
public class DialogUtils {

    /**
     * Failures logged from this overload name the label as null.
     */
    public static String format(Object[] args, int count, String format) {
        return format(args, count, format, null);
    }

    private static String format(Object[] args, int count, String format, String label) {
        if (format == null) {
            return "";
        }
        // A null array formats with no arguments. A count above the array length is capped, e.g.
        // count 5 with 3 arguments passes all 3.
        Object[] used = args == null ? new Object[0] : Arrays.copyOf(args, Math.min(count, args.length));
        try {
            return String.format(Locale.getDefault(), format, used);
        } catch (RuntimeException e) {
            FileLog.e("DialogUtils: formatting failed in " + label + " for pattern: " + format, e);
            // Returning the unformatted pattern still gives the caller text when arguments are
            // missing or of the wrong type.
            return format;
        }
    }

    public static String setFormattedText(Object[] args, int count, String format, String label, TextView view) {
        String text = format(args, count, format, label);
        if (view != null) {
            view.setText(text);
        }
        return text;
    }

    public static String formatText(Object[] args, int count, String format, String label, TextView view) {
        return setFormattedText(args, count, format, label, view);
    }

    public static String formatAndSetText(Object[] args, int count, String format, String label, TextView view) {
        return setFormattedText(args, count, format, label, view);
    }
}
