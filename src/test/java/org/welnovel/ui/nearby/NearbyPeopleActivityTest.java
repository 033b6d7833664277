package org.welnovel.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welnovel.ui.main.ContactsViewTest.find;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;
import static org.welnovel.ui.main.ContactsViewTest.shows;
import static org.welnovel.ui.main.ContactsViewTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.ContactHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.NearbyPeopleActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;

@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void place(ServerState state, ServerState.UserRecord user, double latitude, int sex) {
        ContactHandlers.Position p = new ContactHandlers.Position();
        p.latitude = latitude;
        p.longitude = 2.3522;
        p.sex = sex;
        ContactHandlers.of(state).positions.put(user.id, p);
    }

    @Test
    public void nearbyPeopleAreListedNearestFirstWithTheServersDistances() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        place(state, state.addUser("15550202", "Bob", "Stone"), 48.8566 + 0.0108, 0);
        place(state, state.addUser("15550203", "Carol", ""), 48.8566 + 0.0026, 1);
        place(state, state.addUser("15550204", "Dave", ""), 49.6, 0);

        // The device: location allowed, GPS on, its last fix (the stand-in for a real position).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        app.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).edit().putBoolean("enableNearby", true).commit();

        MainActivity_V2 main = openContacts(server, alice);
        waitFor(() -> shows(main.getFragmentView(), "Nearby people"));
        find(main.getFragmentView(), TextView.class, v -> v.isShown() && v.getText().toString().contains("Nearby people")).performClick();
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof NearbyPeopleActivity);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        TextView start = find(page, TextView.class, v -> v.isShown() && "Nearby start view".contentEquals(v.getText()));
        if (start != null) {
            start.performClick();
        }
        waitFor(() -> shows(page, "Carol") && shows(page, "Bob Stone"));
        assertFalse(shows(page, "Dave"));
        // Carol (about 290 m away) stands before Bob (about 1.2 km away).
        assertEquals("Distance meters: 300", find(page, TextView.class, v -> v.getText().toString().startsWith("Distance")).getText().toString());
        assertTrue(shows(page, "Distance kilometres: 2"));
        // Alice's own position is on the server now.
        assertTrue(ContactHandlers.of(state).positions.containsKey(alice.id));
    }
}
