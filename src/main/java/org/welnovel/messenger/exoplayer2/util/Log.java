/*
 * Static wrappers that pass each call unchanged to android.util.Log with the same tag, message and
 * throwable, at debug, info, warning and error levels; the private constructor keeps the class
 * from being instantiated.
 */
package org.welnovel.messenger.exoplayer2.util;

/** Logging as the media code writes it: android.util.Log, with the tag given. */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
