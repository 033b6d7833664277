/*
 * Seeds the local server with two public megagroups that only another user belongs to, signs in as
 * Alice and searches the groups tab of the main screen's search page for a fragment of one group's
 * ID. The query goes into the search view whose hint asks for a group ID and is submitted with the
 * keyboard's search action. The test then waits for the matching group's title and checks that the
 * other group's title is absent. Polling comes from NewGroupFromMenuTest.waitFor, and tearDown
 * detaches the server.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Contact.AddContactActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.SearchView;

/** The main screen's search, groups tab: the public groups whose ID holds the query, from the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void findsThePublicGroupsWhoseIdHoldsTheQuery() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550701", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550702", "Bob", "");
        // Bob is each group's only member, so Alice can reach them only through the search, by
        // their usernames.
        ServerState.ChatRecord hiking = state.addChat(bob.id, "Hiking club", Arrays.asList(bob.id));
        hiking.megagroup = true;
        hiking.username = "hiking_club";
        ServerState.ChatRecord chess = state.addChat(bob.id, "Chess evenings", Arrays.asList(bob.id));
        chess.megagroup = true;
        chess.username = "chess_evenings";
        // signIn returns the account slot whose dialog caches are cleared next.
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).clearDialogCaches(); // an earlier test's account may have loaded its own

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // The search item opens AddContactActivity, whose bar holds the groups tab.
        UiTestSupport.pressWhereDrawn(main.actionBarBuilder.getSearchItem());
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof AddContactActivity);
        BaseFragment top = activity.getActionBarLayout().getLastFragment();
        // The bar's "Add group" tab.
        UiTestSupport.clickText(top.getActionBar(), "Add group");

        // The page can hold more than one search view; the groups one is told apart by its hint.
        SearchView groups = (SearchView) find(top.getFragmentView(),
                v -> v instanceof SearchView && "Please enter group ID".contentEquals(((SearchView) v).getSearchField().getHint()));
        groups.getSearchField().setText("hiking");
        // onEditorAction with the search action submits the query the way the keyboard key would.
        groups.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> UiTestSupport.text(top.getFragmentView(), "Hiking club") != null);
        // Matches only the fragment typed: the other group, whose ID does not contain it, is not
        // listed.
        assertNull(withText(top.getFragmentView(), "Chess evenings"));
    }
}
