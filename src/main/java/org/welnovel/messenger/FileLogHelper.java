package org.welnovel.messenger;

/** Appends a value to a message under construction and logs the result. */
public class FileLogHelper {

    /** Appends value to builder and logs the line at debug level. */
    public static String appendAndLog(StringBuilder builder, Object value) {
        String line = builder.append(value).toString();
        FileLog.d(line);
        return line;
    }

    public static String debugLog(StringBuilder builder, Object value) {
        return appendAndLog(builder, value);
    }

    public static String logValue(StringBuilder builder, Object value) {
        return appendAndLog(builder, value);
    }
}
