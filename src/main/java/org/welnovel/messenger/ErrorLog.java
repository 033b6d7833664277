package org.welnovel.messenger;

/** Logs a caught error with the place it happened (to FileLog, as errors). */
public class ErrorLog {

    public static void log(String where, Throwable e) {
        FileLog.e(where, e);
    }

    public static void e(String where, Throwable e) {
        FileLog.e(where, e);
    }
}
