/*
 * Drives the add-contact screen end to end against a fresh LocalServer, which each test installs
 * into ConnectionsManager before any screen opens. The first test opens the screen through the
 * contacts page's private searchItem, read by reflection. It checks the search field's hint
 * layout, searches an unknown and then a known phone number, and adds the user it finds. The
 * second test feeds resolve links straight to LaunchActivity.handleIntent. Assertions read
 * ServerState directly, so they check what reached the server and not only what the screen shows.
 */
package org.welnovel.ui.Contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest extends UiTestSupport {

    /**
     * The isShown filter skips any SearchView that is laid out but hidden. Firing
     * IME_ACTION_SEARCH on the field runs the lookup the way the keyboard's search key would.
     */
    private static void search(View page, String query) {
        SearchView searchView = find(page, SearchView.class, v -> v.isShown());
        searchView.getSearchField().setText(query);
        searchView.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aUserFoundByPhoneIsAddedAndTheRequestArrivesAtHim() throws Exception {
        LocalServer server = new LocalServer();
        // Installed before openContacts, so every request the screens make during this test lands
        // in this state.
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "Stone");

        MainActivity_V2 main = openContacts(server, alice);
        // searchItem is private, so it is read by reflection; renaming that field in
        // MainActivity_V2 makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field field = MainActivity_V2.class.getDeclaredField("searchItem");
        field.setAccessible(true);
        press((ActionBarMenuItem) field.get(main));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof AddContactActivity);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        // The search field shows its hint: below its top padding the field has room for a line of it.
        android.widget.EditText searchField = find(page, SearchView.class, v -> v.isShown()).getSearchField();
        waitFor(() -> searchField.isShown() && searchField.getHeight() > 0);
        // The space below the top padding must hold one line of text. With a 40 px text size, a
        // 100 px field with 50 px top padding passes (50 ≥ 40), while 70 px of padding leaves 30
        // px and fails.
        assertTrue("Search user hint".contentEquals(searchField.getHint())
                && searchField.getHeight() - searchField.getTotalPaddingTop() >= searchField.getTextSize());

        // No user has this number, so the page must reach its empty result before the known number
        // is tried.
        search(page, "15559999");
        waitFor(() -> shows(page, "No contact for search result"));

        search(page, "15550202");
        waitFor(() -> shows(page, "Bob Stone"));
        clickText(page, "Add");
        // Only one direction is recorded: alice now lists bob, and the next line checks that bob
        // does not yet list alice.
        waitFor(() -> state.isContact(alice.id, bob.id));
        assertFalse(state.isContact(bob.id, alice.id));
        waitFor(() -> shows(page, "Added"));
    }

    @Test
    public void aUsernameOpensItsUserOrIsSaidToBeUnknown() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        state.addUser("15550203", "Carol", "Reed").username = "carol";

        MainActivity_V2 main = openContacts(server, alice);
        LaunchActivity activity = (LaunchActivity) main.getParentActivity();
        // An unknown name only raises a toast; the fragment stack stays as it was.
        activity.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pt://resolve?domain=nobody")));
        waitFor(() -> "No username found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.getParentLayout().getLastFragment() == main);

        // The username was stored as "carol" but the link asks for "Carol", so the test expects
        // the lookup to match regardless of case.
        activity.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pt://resolve?domain=Carol")));
        waitFor(() -> main.getParentLayout().getLastFragment() != main
                && main.getParentLayout().getLastFragment().getFragmentView() != null
                && shows(main.getParentLayout().getLastFragment().getFragmentView(), "Carol"));
    }
}
