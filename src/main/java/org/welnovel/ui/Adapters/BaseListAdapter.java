package org.welnovel.ui.Adapters;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * A list of places near a location, looked up with the platform's geocoder: the addresses around
 * the location, or those matching a query. items holds the places (title, address, position),
 * urls the icon address of each at the same index (none for geocoded places).
 */
public abstract class BaseListAdapter extends RecyclerListView.SelectionAdapter {

    private static final int MAX_RESULTS = 20;

    protected final int currentAccount;
    protected final ArrayList<TLRPC.MessageMediaVenue> items = new ArrayList<>();
    protected final ArrayList<String> urls = new ArrayList<>();
    private int searchId;

    public BaseListAdapter(int currentAccount) {
        this.currentAccount = currentAccount;
    }

    /**
     * Looks up the places: matching query when it is not empty, else around location. A newer
     * search replaces the results of an older one still running.
     */
    public void searchPlaces(String query, Location location) {
        final int id = ++searchId;
        Utilities.globalQueue.postRunnable(() -> {
            ArrayList<TLRPC.MessageMediaVenue> found = new ArrayList<>();
            try {
                if (Geocoder.isPresent()) {
                    Geocoder geocoder = new Geocoder(ApplicationLoader.applicationContext, Locale.getDefault());
                    List<Address> addresses;
                    if (!TextUtils.isEmpty(query)) {
                        addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
                    } else if (location != null) {
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), MAX_RESULTS);
                    } else {
                        addresses = null;
                    }
                    if (addresses != null) {
                        for (Address address : addresses) {
                            found.add(toVenue(address));
                        }
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            AndroidUtilities.runOnUIThread(() -> {
                if (id != searchId) {
                    return;
                }
                items.clear();
                urls.clear();
                items.addAll(found);
                for (int a = 0; a < found.size(); a++) {
                    urls.add(null);
                }
                notifyDataSetChanged();
            });
        });
    }

    private static TLRPC.MessageMediaVenue toVenue(Address address) {
        TLRPC.MessageMediaVenue venue = new TLRPC.MessageMediaVenue();
        venue.title = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
        venue.address = address.getAddressLine(0);
        venue.geo = new TLRPC.InputGeoPoint();
        venue.geo.lat = address.getLatitude();
        venue.geo._long = address.getLongitude();
        return venue;
    }
}
