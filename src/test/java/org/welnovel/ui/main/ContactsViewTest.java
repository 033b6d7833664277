/*
 * Drives the contacts page end to end under Robolectric against an in-process LocalServer. Each
 * test builds a Three, whose constructor installs its server through ConnectionsManager.setServer.
 * It then writes contacts, chats or messages straight into the shared ServerState, signs a user in
 * and launches LaunchActivity. openContacts and openGroupList are the common path: first the
 * bottom bar's contacts tab, then the pushed group list. Other tests can reach them because
 * neither is private. Assertions check both the drawn views (shows, text, find) and the server's
 * records, so an action passes only when the server-side change and the screen change have both
 * happened.
 */
package org.welnovel.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Contact.ChannelListFragment;
import org.welnovel.ui.Contact.GroupChannelListFragment;
import org.welnovel.ui.Adapters.ContactsSearchAdapter;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

/** Extends UiTestSupport so that tests importing find, shows and waitFor from here still have them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ContactsViewTest extends UiTestSupport {

    /** Signs Alice in on the server and the client and opens the main screen's contacts page. */
    public static MainActivity_V2 openContacts(LocalServer server, ServerState.UserRecord me) {
        // Signing in comes before the activity is built; the cast two lines down expects the
        // launched activity's top fragment to be MainActivity_V2.
        signIn(server.state(), me);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // press declares InterruptedException; it is rethrown as an AssertionError so this helper
        // needs no checked exception and an interrupt still fails the calling test.
        try {
            press(main.getBottomBar().getContactsTab());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    /** The contacts page's Group entry pressed: the user's groups. */
    static BaseFragment openGroupList(MainActivity_V2 main) throws InterruptedException {
        // The Group entry appears only after the contacts page fills in; pressing before the wait
        // ends would hand press a null view.
        waitFor(() -> text(main.getFragmentView(), "Group") != null);
        press(text(main.getFragmentView(), "Group"));
        // The press pushes a fragment onto the main screen's parent layout, and this wait ends
        // only once the top fragment is the group list, which is then returned.
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof GroupChannelListFragment);
        return main.getParentLayout().getLastFragment();
    }

    /** Alice, Bob Stone and Carol on a fresh server replacement, the one the client talks to. */
    public static class Three {
        /**
         * Field initialisers run in order and before the constructor body, so state belongs to
         * this server and all three users exist by the time setServer installs it.
         */
        public final LocalServer server = new LocalServer();
        public final ServerState state = server.state();
        public final ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        public final ServerState.UserRecord bob = state.addUser("15550202", "Bob", "Stone");
        public final ServerState.UserRecord carol = state.addUser("15550203", "Carol", "");

        public Three() {
            ConnectionsManager.setServer(server);
        }
    }

    @Test
    public void theContactsPageListsTheServersContactsByLetter() throws InterruptedException {
        Three t = new Three();
        // Contacts are written into Alice's list on the server before the client starts, so the
        // page can only show them after fetching them; Bob appears as Bob Stone because his last
        // name is Stone.
        t.state.contactsOf(t.alice.id).add(t.bob.id);
        t.state.contactsOf(t.alice.id).add(t.carol.id);

        MainActivity_V2 main = openContacts(t.server, t.alice);
        View root = main.getFragmentView();
        waitFor(() -> shows(root, "Bob Stone") && shows(root, "Carol"));
        // below the last row lies the page's white, not the wallet's blue behind the pages
        org.welnovel.ui.main.ContactsView page = find(root, org.welnovel.ui.main.ContactsView.class);
        // The background is compared by colour value with the theme's windowBackgroundWhite entry,
        // so it must be a plain ColorDrawable and not any other kind of drawable.
        assertTrue(page.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor() == org.welnovel.ui.ActionBar.Theme2.getColor("windowBackgroundWhite"));
    }

    @Test
    public void aChannelMadeFromTheAddMenuStandsInTheChannelListUntilDisbanded() throws InterruptedException {
        Three t = new Three();
        // Chess club is Alice's chat with no other members; it must not show in the channel list
        // below, while the channel made through the menu must.
        t.state.addChat(t.alice.id, "Chess club", java.util.Arrays.asList());
        signIn(t.state, t.alice);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();

        // The chats page's "+" menu: New channel, a name, Done.
        java.util.ArrayList<View> items = new java.util.ArrayList<>();
        // ArrayList.add returns true, so the predicate always returns false: find visits the whole
        // bar without stopping, and items collects each shown menu item in traversal order.
        find(main.getActionBar(), v -> v instanceof org.welnovel.ui.ActionBar.ActionBarMenuItem && v.isShown() && !items.add(v));
        // The fourth shown item, index 3, is taken as the "+" menu; if the bar's items change
        // order, this picks another item.
        org.welnovel.ui.ActionBar.ActionBarMenuItem add = (org.welnovel.ui.ActionBar.ActionBarMenuItem) items.get(3);
        press(add);
        waitFor(() -> add.getPopupWindow() != null && text(add.getPopupWindow().getContentView(), "New channel") != null);
        press(text(add.getPopupWindow().getContentView(), "New channel"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof org.welnovel.ui.BroadcastCreateFragment);
        BaseFragment create = main.getParentLayout().getLastFragment();
        // The first EditText on the create page takes the channel's name.
        find(create.getFragmentView(), android.widget.EditText.class).setText("Town news");
        press(text(create.getActionBar(), "Done"));
        // Done opens the new channel's chat; the Back press and the wait that follows return to
        // the main screen before the contacts tab is pressed.
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof org.welnovel.ui.ChatActivity);
        activity.onBackPressed();
        waitFor(() -> main.getParentLayout().getLastFragment() == main);

        press(main.getBottomBar().getContactsTab());
        waitFor(() -> text(main.getFragmentView(), "Channel") != null);
        press(text(main.getFragmentView(), "Channel"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof ChannelListFragment);
        BaseFragment list = main.getParentLayout().getLastFragment();
        waitFor(() -> shows(list.getFragmentView(), "Town news"));
        assertFalse(shows(list.getFragmentView(), "Chess club"));
        assertTrue(shows(list.getActionBar(), "Channels"));
        assertFalse(shows(list.getActionBar(), "key_menu_icon"));
        // each tab shown has its word
        assertTrue(find(list.getFragmentView(), android.widget.RadioButton.class, v -> v.isShown() && v.getText().length() == 0) == null);

        // Its row slid open, "Delete and exit", "Disband group": the server keeps no member of it, the row goes.
        ServerState.ChatRecord town = t.state.chats.values().stream().filter(c -> "Town news".equals(c.title)).findFirst().get();
        // The row is found by its own text, so the swipe hits the Town news row even if it is not
        // first in the list.
        org.welnovel.ui.myviews.slidelayout.SlideLayout row = find(list.getFragmentView(), org.welnovel.ui.myviews.slidelayout.SlideLayout.class, v -> shows(v, "Town news"));
        // Swiping left opens the row's actions; they are pressed where drawn, so the slide has to
        // have moved them on screen first.
        swipeLeft(row);
        pressWhereDrawn(text(row, "Delete and exit"));
        waitFor(() -> list.getVisibleDialog() != null && list.getVisibleDialog().isShowing());
        pressWhereDrawn(text(list.getVisibleDialog().getWindow().getDecorView(), "Disband group"));
        // Both conditions are needed: the server's member map must be empty and the list must have
        // dropped the row, not just one of the two.
        waitFor(() -> town.members.isEmpty() && !shows(list.getFragmentView(), "Town news"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchingThePageFindsContactsByName() throws InterruptedException {
        Three t = new Three();
        t.state.contactsOf(t.alice.id).add(t.bob.id);
        t.state.contactsOf(t.alice.id).add(t.carol.id);

        MainActivity_V2 main = openContacts(t.server, t.alice);
        View root = main.getFragmentView();
        waitFor(() -> shows(root, "Carol"));
        SearchView bar = find(root, SearchView.class, v -> v.isShown());
        pressWhereDrawn(bar);
        waitFor(() -> bar.getSearchField().isShown());
        // The lower-case query has to match "Carol", so the search ignores case; the count of 1
        // also rules out Bob Stone.
        bar.getSearchField().setText("car");
        // The results list is told apart from the contacts list by its adapter,
        // ContactsSearchAdapter.
        RecyclerListView results = find(root, RecyclerListView.class, v -> v.getAdapter() instanceof ContactsSearchAdapter);
        waitFor(() -> results.getAdapter().getItemCount() == 1 && shows(results, "Carol"));
        assertFalse(shows(results, "Bob"));
        // The field with the words stands under the main bar, and its Cancel takes a press where it is drawn
        // (text measured as drawn, so the Cancel strip has the width of its word).
        assertTrue(rectOf(bar.getSearchField()).top >= rectOf(main.getActionBar()).bottom);
        pressWhereDrawn(text(bar, "Cancel"));
        // Cancel hides the field and brings the full list back, which Bob Stone showing again
        // confirms.
        waitFor(() -> !bar.getSearchField().isShown() && shows(root, "Bob Stone"));
    }

    @Test
    public void theGroupRowListsTheUsersGroups() throws InterruptedException {
        Three t = new Three();
        // Alice is a member of Bob's Hiking club but not of Chess club, which has only Bob, so the
        // group list must show the first and leave out the second.
        ServerState.ChatRecord club = t.state.addChat(t.bob.id, "Hiking club", java.util.Arrays.asList(t.alice.id));
        // Bob posts a message into the club, with 0 as the user recipient because it goes to the
        // chat.
        t.state.addMessage(t.bob.id, 0, club.id, "Sunday at eight", 0);
        t.state.addChat(t.bob.id, "Chess club", java.util.Arrays.asList());

        MainActivity_V2 main = openContacts(t.server, t.alice);
        View page = openGroupList(main).getFragmentView();
        waitFor(() -> shows(page, "Hiking club"));
        assertFalse(shows(page, "Chess club"));
        // the row covers its delete action until it slides open
        org.welnovel.ui.myviews.slidelayout.SlideLayout row = find(page, org.welnovel.ui.myviews.slidelayout.SlideLayout.class, v -> shows(v, "Hiking club"));
        // An alpha of 255 makes the content's colour opaque, which is what hides the delete action
        // underneath.
        assertTrue(row.getContentView().getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) row.getContentView().getBackground()).getAlpha() == 255);
    }

    @Test
    public void aGroupLeftFromTheGroupListStaysOutOfItsTabs() throws InterruptedException {
        Three t = new Three();
        // Bob owns the club and Alice is only a member, so her row offers Delete and exit.
        ServerState.ChatRecord club = t.state.addChat(t.bob.id, "Hiking club", java.util.Arrays.asList(t.alice.id));
        MainActivity_V2 main = openContacts(t.server, t.alice);
        BaseFragment list = openGroupList(main);
        View page = list.getFragmentView();
        waitFor(() -> shows(page, "Hiking club"));
        // Its row slid open, "Delete and exit", OK.
        org.welnovel.ui.myviews.slidelayout.SlideLayout row = find(page, org.welnovel.ui.myviews.slidelayout.SlideLayout.class, v -> shows(v, "Hiking club"));
        swipeLeft(row);
        pressWhereDrawn(text(row, "Delete and exit"));
        waitFor(() -> list.getVisibleDialog() != null && list.getVisibleDialog().isShowing());
        pressWhereDrawn(text(list.getVisibleDialog().getWindow().getDecorView(), "OK"));
        // Alice must be gone from the club's member map on the server, not just from the screen.
        waitFor(() -> !club.members.containsKey(t.alice.id) && !shows(page, "Hiking club"));
        // Another tab and back: the group stays out.
        pressWhereDrawn(text(page, "Joined group"));
        pressWhereDrawn(text(page, "All group"));
        // Idling the main looper for 1.5 seconds lets a reload started by the tab switch finish,
        // so the absence is checked after it and not before it.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(shows(page, "Hiking club"));
    }

    @Test
    public void aGroupDisbandedFromTheGroupListKeepsNoMember() throws InterruptedException {
        Three t = new Three();
        // Here Alice owns the group, so her row offers "Transfer or disband" instead of "Delete
        // and exit".
        ServerState.ChatRecord club = t.state.addChat(t.alice.id, "Hiking club", java.util.Arrays.asList(t.bob.id, t.carol.id));
        MainActivity_V2 main = openContacts(t.server, t.alice);
        View page = openGroupList(main).getFragmentView();
        waitFor(() -> shows(page, "Hiking club"));
        // Its row slid open, "Transfer or disband", "Disband channel": Bob and Carol are taken out too.
        org.welnovel.ui.myviews.slidelayout.SlideLayout row = find(page, org.welnovel.ui.myviews.slidelayout.SlideLayout.class, v -> shows(v, "Hiking club"));
        swipeLeft(row);
        pressWhereDrawn(text(row, "Transfer or disband"));
        // This dialog is looked up through ShadowDialog's latest dialog, not through the
        // fragment's getVisibleDialog as in the leave case.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pressWhereDrawn(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disband channel"));
        // An empty member map means Bob and Carol were removed as well as Alice.
        waitFor(() -> club.members.isEmpty());
    }
}
