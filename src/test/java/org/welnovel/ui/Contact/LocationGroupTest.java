/*
 * Covers location groups from the Add contact screen's group tab. With no group near yet, a group
 * is created at a place picked from a list, and after the test returns to the main screen and
 * reopens the tab, that group is listed near. Places shadows Geocoder so that every position
 * resolves to the single shared CAFE address. The test fills in CAFE's fields at the start of the
 * test method, before the picker queries it. ServerState holds the users and their contact link,
 * and ContactHandlers.of(state).groupPlaces records where each created group stands.
 */
package org.welnovel.ui.Contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.welnovel.localserver.ContactHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.ui.MomentLocationActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

/** Add contact's Groups page, Nearby: none near yet, so a local group is made at a picked place; then it is listed near. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationGroupTest.Places.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class LocationGroupTest extends UiTestSupport {

    /**
     * The shadow hands back this very object, so the fields the test sets on it are what the place
     * picker reads.
     */
    public static final Address CAFE = new Address(Locale.US);

    /** The device's geocoder (the stand-in for the platform's place service): one place near any position. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Reporting a geocoder as present lets code that checks Geocoder.isPresent go on to query
         * it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(CAFE);
        }
    }

    @Test
    public void aGroupMadeAtAPickedPlaceIsListedNearby() throws Exception {
        Application app = placeDevice();
        CAFE.setFeatureName("Cafe Lune");
        CAFE.setAddressLine(0, "1 Rue de Rivoli");
        CAFE.setLatitude(48.8570);
        CAFE.setLongitude(2.3530);

        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "");
        // The contact link is written straight into state, so the member picker later lists
        // exactly one row.
        state.contactsOf(alice.id).add(bob.id);

        MainActivity_V2 main = openContacts(server, alice);
        AddContactActivity add = openGroups(main);
        waitFor(() -> shows(add.getFragmentView(), "No nearby groups"));
        clickText(add.getFragmentView(), "Create location group");

        waitFor(() -> main.getParentLayout().getLastFragment() instanceof MomentLocationActivity);
        BaseFragment picker = main.getParentLayout().getLastFragment();
        // Advances the main looper's clock by 400 ms, so posts delayed by up to that much run
        // before the list is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerListView places = find(picker.getFragmentView(), RecyclerListView.class, v -> true);
        waitFor(() -> shows(places, "Cafe Lune"));
        // Taps the list's second row (index 1); the test relies on that row being the geocoded
        // place.
        clickRow(places, 1);

        waitFor(() -> main.getParentLayout().getLastFragment() instanceof GroupCreateActivity);
        BaseFragment members = main.getParentLayout().getLastFragment();
        RecyclerListView contacts = find(members.getFragmentView(), RecyclerListView.class, v -> true);
        // One row: bob, alice's only contact.
        waitFor(() -> contacts.getChildCount() == 1);
        clickRow(contacts, 0);
        clickText(members.getActionBar(), "Done");
        // One entry means exactly one group was created; its latitude must match CAFE's to within
        // 1e-9.
        waitFor(() -> ContactHandlers.of(state).groupPlaces.size() == 1);
        ContactHandlers.Position place = ContactHandlers.of(state).groupPlaces.values().iterator().next();
        assertEquals(48.8570, place.latitude, 1e-9);

        // Back to the main screen, and again to Add contact's groups.
        while (main.getParentLayout().getLastFragment() != main) {
            BaseFragment shown = main.getParentLayout().getLastFragment();
            settleBeforePress();
            ((LaunchActivity) main.getParentActivity()).onBackPressed();
            waitFor(() -> main.getParentLayout().getLastFragment() != shown);
        }
        AddContactActivity again = openGroups(main);
        // The reopened tab must list the new group by its members' names.
        waitFor(500, 0, 20, () -> shows(again.getFragmentView(), "Alice, Bob"));
    }

    /** The contacts page's search item (Add contact), then its "Add group" tab. */
    public static AddContactActivity openGroups(MainActivity_V2 main) throws Exception {
        // The same reflective read of the private searchItem as in the other Add contact tests; it
        // throws if the field is renamed.
        java.lang.reflect.Field field = MainActivity_V2.class.getDeclaredField("searchItem");
        field.setAccessible(true);
        press((ActionBarMenuItem) field.get(main));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof AddContactActivity);
        AddContactActivity add = (AddContactActivity) main.getParentLayout().getLastFragment();
        clickText(add.getActionBar(), "Add group");
        // Lets the tab switch and any posts it delays by up to 400 ms run before the caller
        // inspects the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return add;
    }
}
