package org.welnovel.messenger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.List;

/** The device's location, as the location service last knew it (no new fix is asked for). */
public class LocationController {

    /** The newest last-known location of any provider, or null (none, or no permission). */
    public static Location getLastKnownLocation() {
        Context context = ApplicationLoader.applicationContext;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (int a = 0; a < providers.size(); a++) {
                Location location = manager.getLastKnownLocation(providers.get(a));
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            FileLog.e(e);
        }
        return best;
    }
}
