package android.support.v4.media.session;

import android.os.Bundle;

/** Stand-in for the support library's shortened Bundle helper the app names: a Bundle holding one boolean. */
public class b_2 {

    public static Bundle a(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }
}
