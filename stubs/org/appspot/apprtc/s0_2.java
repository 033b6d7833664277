package org.appspot.apprtc;

import android.util.Log;

/** Stand-in for the call library's shortened log helper: a label and a value to the Android log. */
public class s0_2 {

    public static void a(String label, Object value) {
        Log.d("apprtc", label + value);
    }
}
