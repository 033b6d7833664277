/*
 * Drives the nearby-people screens end to end against a LocalServer, checking both what the client
 * shows and what the server ends up holding. The place and greet helpers write positions and
 * greetings straight into ContactHandlers state, so each test seeds the server before any page
 * opens. openNearby sets a gender so that the list opens directly. The last test leaves the gender
 * unset and walks the profile-completion and gender-picker path instead. Tests that press buttons
 * on the greeting screens pause for a second first.
 */
package org.welnovel.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import hppz.izmzo.tezssysh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.ContactHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.ui.nearby.ui.CompleteProfileFragment;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.NearbyPeopleActivity;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.nearby.ui.GenderSelectFragment;
import org.welnovel.ui.nearby.ui.GreeterInfoActivity;
import org.welnovel.ui.nearby.ui.NearbyGreetFragment;
import org.welnovel.ui.nearby.view.AcceptButton;
import org.welnovel.ui.nearby.view.GreetNotifyView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleActivityTest extends UiTestSupport {

    /**
     * Seeds a server-side position for a user. Longitude is fixed at 2.3522, so only latitude
     * varies and every distance runs due north at about 111 km per degree: an offset of 0.0026
     * gives roughly 290 m and 0.0108 roughly 1.2 km. The sex argument is stored as given.
     */
    private static void place(ServerState state, ServerState.UserRecord user, double latitude, int sex) {
        ContactHandlers.Position p = new ContactHandlers.Position();
        p.latitude = latitude;
        p.longitude = 2.3522;
        p.sex = sex;
        ContactHandlers.of(state).positions.put(user.id, p);
    }

    /** The device placed, then the nearby page. */
    private static View openNearby(LocalServer server, ServerState.UserRecord me) throws InterruptedException {
        placeDevice();
        // Gender 1 is the value the Female choice stores, as the last test shows. Setting it on
        // the server profile beforehand lets the Nearby row skip the completion and gender steps
        // and open the list directly.
        ContactHandlers.profileOf(server.state(), me.id).gender = 1;

        MainActivity_V2 main = openContacts(server, me);
        waitFor(() -> shows(main.getFragmentView(), "Nearby people"));
        // The row is matched by shown text containing "Nearby people", so a hidden view with the
        // same text is never pressed.
        press(find(main.getFragmentView(), TextView.class, v -> v.isShown() && v.getText().toString().contains("Nearby people")));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof NearbyPeopleActivity);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        // An intro start view is pressed only if one is shown; otherwise find returns null and the
        // page is returned as it is.
        TextView start = find(page, TextView.class, v -> v.isShown() && "Nearby start view".contentEquals(v.getText()));
        if (start != null) {
            press(start);
        }
        return page;
    }

    @Test
    public void nearbyPeopleAreListedNearestFirstWithTheServersDistances() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        // Bob is seeded before Carol although he is farther away, so a nearest-first order can
        // only come from sorting and not from insertion order.
        place(state, state.addUser("15550202", "Bob", "Stone"), 48.8566 + 0.0108, 0);
        place(state, state.addUser("15550203", "Carol", ""), 48.8566 + 0.0026, 1);
        ServerState.UserRecord dave = state.addUser("15550204", "Dave", "");
        // Dave is placed 0.7434 degrees farther north, roughly 83 km, and the test expects him
        // absent from the list. His greeting to Alice is what makes the banner appear.
        place(state, dave, 49.6, 0);
        greet(state, "d1", dave, alice, "Hello there");

        View page = openNearby(server, alice);
        waitFor(() -> shows(page, "Carol") && shows(page, "Bob Stone"));
        assertFalse(shows(page, "Dave"));
        // the greeting banner stands above the list, not over its first row
        waitFor(() -> find(page, GreetNotifyView.class, View::isShown) != null);
        int[] banner = new int[2];
        int[] row = new int[2];
        View bannerView = find(page, GreetNotifyView.class, View::isShown);
        bannerView.getLocationInWindow(banner);
        find(page, TextView.class, v -> v.isShown() && "Carol".contentEquals(v.getText())).getLocationInWindow(row);
        // getLocationInWindow fills [x, y]. The row's top y must be at or below the banner's
        // bottom edge, so any overlap fails.
        assertTrue(row[1] >= banner[1] + bannerView.getHeight());
        // Carol (about 290 m away) stands before Bob (about 1.2 km away).
        assertEquals("Distance meters: 300", find(page, TextView.class, v -> v.getText().toString().startsWith("Distance")).getText().toString());
        assertTrue(shows(page, "Distance kilometres: 2"));
        // Alice's own position is on the server now.
        assertTrue(ContactHandlers.of(state).positions.containsKey(alice.id));
    }

    /** Slides the row to the left, as a finger does, until its menu shows. */
    private static void swipeOpen(View row) throws InterruptedException {
        swipeLeft(row);
        // The menu is fully open once the row's horizontal scroll equals its menu width. Waiting
        // for this makes the next press land on the revealed menu.
        waitFor(100, 20, 20, () -> ((org.welnovel.ui.nearby.view.SwipeItemLayout) row).getScrollX() == ((org.welnovel.ui.nearby.view.SwipeItemLayout) row).getMenuWidth());
    }

    /**
     * Appends a greeting to the server's list and returns it, so tests can later poll the
     * confirmed flag and replies that the server fills in.
     */
    private static ContactHandlers.Greeting greet(ServerState state, String dialogId, ServerState.UserRecord from, ServerState.UserRecord to, String text) {
        ContactHandlers.Greeting g = new ContactHandlers.Greeting();
        g.dialogId = dialogId;
        g.fromId = from.id;
        g.toId = to.id;
        g.text = text;
        ContactHandlers.of(state).greetings.add(g);
        return g;
    }

    @Test
    public void aGreetingIsAcceptedAndAnotherDeleted() throws Exception {
        // The server, its state and the three users come from ContactsViewTest's shared setup.
        org.welnovel.ui.main.ContactsViewTest.Three t = new org.welnovel.ui.main.ContactsViewTest.Three();
        LocalServer server = t.server;
        ServerState state = t.state;
        ServerState.UserRecord alice = t.alice, bob = t.bob, carol = t.carol;
        ContactHandlers.Greeting fromBob = greet(state, "d1", bob, alice, "Hello there");
        greet(state, "d2", carol, alice, "Hi from Carol");

        View nearby = openNearby(server, alice);
        // The banner tells of the two greetings that wait unread.
        waitFor(() -> find(nearby, GreetNotifyView.class, View::isShown) != null);
        GreetNotifyView banner = find(nearby, GreetNotifyView.class, View::isShown);
        // Stripping every non-digit leaves only the count, so the surrounding words do not matter:
        // two waiting greetings give "2".
        assertEquals("2", banner.getCountText().getText().toString().replaceAll("\\D", ""));
        press(banner);
        // The greeting list is pushed on the LaunchActivity's action bar layout, which is reached
        // through the nearby page's context.
        org.welnovel.ui.ActionBar.ActionBarLayout layout = ((org.welnovel.ui.LaunchActivity) nearby.getContext()).getActionBarLayout();
        waitFor(() -> layout.getLastFragment() instanceof NearbyGreetFragment);
        NearbyGreetFragment greets = (NearbyGreetFragment) layout.getLastFragment();
        View page = greets.getFragmentView();
        waitFor(() -> shows(page, "Hello there") && shows(page, "Hi from Carol"));

        // Carol's greeting (the newer) stands first: delete it; Bob's: accept it.
        View delete = page.findViewById(R.id.delete);
        // findViewById returns the first delete button in the tree, which is the top row's. Its
        // parent is the swipe layout that swipeOpen casts.
        swipeOpen((View) delete.getParent());
        press(delete);
        waitFor(() -> !shows(page, "Hi from Carol"));
        // The server list drops from two greetings to one, which shows the delete reached the
        // server and not only the screen.
        assertEquals(1, ContactHandlers.of(state).greetings.size());
        // The nearby controller sends at most six requests a second.
        Thread.sleep(1000);
        press(find(page, AcceptButton.class, v -> v.isShown()));
        // Acceptance counts only once the server has set both the greeting's confirmed flag and
        // the contact link between Alice and Bob.
        waitFor(() -> fromBob.confirmed && state.isContact(alice.id, bob.id));
    }

    @Test
    public void aGreetingIsAnswered() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        ContactHandlers.Greeting fromBob = greet(state, "d1", state.addUser("15550202", "Bob", "Stone"), alice, "Hello there");

        View nearby = openNearby(server, alice);
        waitFor(() -> find(nearby, GreetNotifyView.class, View::isShown) != null);
        press(find(nearby, GreetNotifyView.class, View::isShown));
        org.welnovel.ui.ActionBar.ActionBarLayout layout = ((org.welnovel.ui.LaunchActivity) nearby.getContext()).getActionBarLayout();
        waitFor(() -> layout.getLastFragment() instanceof NearbyGreetFragment && shows(layout.getLastFragment().getFragmentView(), "Hello there"));
        // Pressing the row's main view opens the greeter's info page.
        press(layout.getLastFragment().getFragmentView().findViewById(R.id.main));
        waitFor(() -> layout.getLastFragment() instanceof GreeterInfoActivity);
        View info = layout.getLastFragment().getFragmentView();
        // The info page shows the greeting as the sender's first name, a colon, then the text.
        waitFor(() -> shows(info, "Bob:Hello there"));

        // The nearby controller sends at most six requests a second.
        Thread.sleep(1000);
        press(text(info, "Greeter userinfo reply"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The predicate accepts any EditText, so the reply goes into the dialog's first one.
        find(dialog, EditText.class, v -> true).setText("Nice to meet you");
        press(text(dialog, "Send"));
        // Waits until the server holds exactly one reply and the page shows it; the next line
        // checks that the reply is recorded as sent by Alice.
        waitFor(() -> fromBob.replies.size() == 1 && shows(info, "Nice to meet you"));
        assertEquals(alice.id, fromBob.replies.get(0).fromId);
    }

    /** Without a gender, the Nearby row leads through the profile's completion and the gender picker to the list. */
    @Test
    public void aUserWithoutAGenderPicksOneBeforeNearby() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550201", "Alice", "");
        // Unlike openNearby, this sets no gender, so the Nearby row must route through profile
        // completion.
        placeDevice();
        MainActivity_V2 main = openContacts(server, alice);
        int account = UserConfig.selectedAccount;
        // The press waits until the account's user data is loaded as well as the row shown, so the
        // row acts on a loaded profile.
        waitFor(() -> MessagesController2.getInstance(account).getUserData() != null && shows(main.getFragmentView(), "Nearby people"));
        press(find(main.getFragmentView(), TextView.class, v -> v.isShown() && v.getText().toString().contains("Nearby people")));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof CompleteProfileFragment);
        press(text(main.getParentLayout().getLastFragment().getFragmentView(), "Choose gender"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof GenderSelectFragment);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        press(text(page, "Female"));
        press(text(page, "Confirm"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof NearbyPeopleActivity);
        // Choosing Female stored gender 1 on the server.
        assertEquals(1, ContactHandlers.profileOf(server.state(), alice.id).gender);
        // The steps before the list left the stack: Back returns to the contacts page.
        main.getParentLayout().getLastFragment().finishFragment();
        waitFor(() -> main.getParentLayout().getLastFragment() == main);
    }
}
