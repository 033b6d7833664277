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

    /** The permissions the nearby screens (nearby groups, a place for a moment) ask for. */
    public String[] getLocationPermissions() {
        return new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /** Whether the app may read the location: either of the location permissions is granted. */
    public boolean hasLocationPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        for (String permission : getLocationPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Asks for the permissions; the result arrives with {@link #getRequestCode()}. */
    public void requestPermissions(Activity activity, String[] permissions) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }
}
