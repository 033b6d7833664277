/*
 * Drives the main screen's add menu to create a group end to end: it presses "New Group", checks
 * the intro cards and picks the supergroup card. It then selects the one contact in the picker,
 * presses Done and lands in the new chat. Each step waits until the expected fragment is on top of
 * the action bar stack before acting. After the chat opens, the test checks the server's single
 * chat record and that Back shows the group in the chat list. The class also exposes the static
 * waitFor that other group-creating tests reuse.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.CreateGroupFragment;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.main.ChatsPage;

import java.util.function.BooleanSupplier;

/** The main screen's "New Group" item: pick a contact, the group is created on the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupFromMenuTest extends UiTestSupport {

    /** Waits up to 10 s: the tests that create groups import it from here. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unqualified waitFor calls in this class resolve to this static method, which delegates
        // to the shared helper with fixed arguments.
        UiTestSupport.waitFor(500, 0, 20, condition);
    }

    @Test
    public void newGroupItemCreatesTheGroupOnTheServerAndListsIt() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550301", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550302", "Bob", "");
        state.contactsOf(alice.id).add(bob.id);
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).clearDialogCaches(); // an earlier test's account may have loaded its own

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Right after setup the main screen is expected to be the last fragment, and the cast
        // fails otherwise.
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();

        ActionBarMenuItem add = main.actionBarBuilder.getAddButton();
        UiTestSupport.press(add);
        waitFor(() -> add.getPopupWindow() != null && add.getPopupWindow().isShowing());
        // The "New Group" row is found by its tag matching this id, and Integer.equals returns
        // false for views with a null tag, so untagged views are simply skipped.
        int newGroupId = main.actionBarBuilder.getScanMenuId();
        UiTestSupport.pressWhereDrawn(find(add.getPopupWindow().getContentView(), v -> Integer.valueOf(newGroupId).equals(v.getTag())));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof CreateGroupFragment);
        BaseFragment intro = activity.getActionBarLayout().getLastFragment();
        // the cards say which kind each makes
        assertNotNull(text(intro.getFragmentView(), "Group"));
        assertNotNull(text(intro.getFragmentView(), "Supergroup"));
        assertNotNull(text(intro.getFragmentView(), "For large communities"));

        // The supergroup card is pressed, so the group created later should be a megagroup.
        UiTestSupport.pressWhereDrawn(intro.getFragmentView().findViewById(hppz.izmzo.tezssysh.R.id.tv_super_group_intro_layout));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof GroupCreateActivity);
        BaseFragment picker = activity.getActionBarLayout().getLastFragment();
        assertTrue(picker instanceof GroupCreateActivity);
        RecyclerListView list = (RecyclerListView) find(picker.getFragmentView(), v -> v instanceof RecyclerListView);
        // Bob is Alice's only contact, so the picker should settle at exactly one row.
        waitFor(() -> list.getChildCount() == 1);
        View bobRow = list.getChildAt(0);
        assertNotNull(bobRow);
        UiTestSupport.clickRow(list, 0);
        // Done, with Bob selected, sends the create request to the LocalServer.
        clickText(picker.getActionBar(), "Done");

        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ChatActivity);
        // A single chat on the server means iterator().next() must be the group just created.
        assertEquals(1, state.chats.size());
        ServerState.ChatRecord group = state.chats.values().iterator().next();
        assertTrue(group.members.containsKey(bob.id));
        // The title is built from the members' names, creator first.
        assertEquals("Alice, Bob", group.title);
        assertTrue(group.megagroup); // the supergroup card

        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main); // Back lands on the chat list
        ChatsPage chats = (ChatsPage) find(main.getFragmentView(), v -> v instanceof ChatsPage);
        // The chat list keys groups by the negated chat id, so a group with id 7 appears as dialog
        // -7.
        waitFor(() -> chats.getDialogs().stream().anyMatch(d -> d.id == -group.id));
    }
}
