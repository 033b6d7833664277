package org.appspot.apprtc;

import android.util.Log;

/** Stand-in for the call library's shortened log helper: appends the value to the text and logs it. */
public class h0_2 {

    public static String a(StringBuilder text, Object value) {
        String line = text.append(value).toString();
        Log.d("apprtc", line);
        return line;
    }
}
