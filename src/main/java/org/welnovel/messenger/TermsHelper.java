package org.welnovel.messenger;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permissions the app asks for once the user accepted its terms: reading the phone book and
 * storage. One instance, {@link #INSTANCE}.
 */
public class TermsHelper {

    public static final TermsHelper INSTANCE = new TermsHelper();

    private static final int REQUEST_CODE = 100;

    private TermsHelper() {
    }

    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{android.Manifest.permission.READ_CONTACTS, "android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** The request code of the permission request; its result arrives with this code. */
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public boolean isGranted(Activity activity) {
        if (activity == null) {
            return false;
        }
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(Activity activity, int requestCode) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions(), requestCode);
        }
    }
}
