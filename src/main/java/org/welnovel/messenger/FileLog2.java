package org.welnovel.messenger;

/** Writes one tagged line to the app's log, built in the caller's StringBuilder. */
public class FileLog2 {

    public static void log(StringBuilder builder, String tag, String message) {
        builder.append(tag).append(message);
        FileLog.d(builder.toString());
    }
}
