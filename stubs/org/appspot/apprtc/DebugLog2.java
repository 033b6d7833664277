package org.appspot.apprtc;

import android.util.Log;

/** Stand-in for the call library's second debug log: a label and a value to the Android log. */
public class DebugLog2 {

    private static final String TAG = "DebugLog2";

    public static void log(String label, Object value) {
        Log.d(TAG, label + value);
    }

    public static void debug(String label, Object value) {
        Log.d(TAG, label + value);
    }
}
