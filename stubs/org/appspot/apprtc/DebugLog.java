package org.appspot.apprtc;

import android.util.Log;

/** Stand-in for the debug log of the call library the app names: writes to the Android log. */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String text) {
        Log.d(TAG, String.valueOf(text));
    }

    public static void log(CharSequence text) {
        Log.d(TAG, String.valueOf(text));
    }

    /** A prefix and the data it names, written as one line (the data after the prefix). */
    public static void log(CharSequence prefix, String data) {
        Log.d(TAG, String.valueOf(prefix) + data);
    }

    public static void e(String tag, String text) {
        Log.e(TAG, tag + " " + text);
    }
}
