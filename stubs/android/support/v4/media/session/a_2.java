package android.support.v4.media.session;

import android.os.Bundle;

/** Stand-in for the support library's shortened Bundle helper the app names: a Bundle holding one int. */
public class a_2 {

    public static Bundle a(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
