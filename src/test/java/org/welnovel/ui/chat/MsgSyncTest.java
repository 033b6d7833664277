/*
 * Runs the app under Robolectric against an in-process LocalServer to check how much history a
 * newly added member gets. Alice's supergroup hides its earlier history and holds one old and one
 * recent message from Bob. The test reaches the member list through the GroupMembersFragmentTest
 * helpers, adds Dave through the contact picker, and chooses "Sync three days" on the
 * MsgSyncActivity that comes up. It then checks the server state directly: Dave sees only the
 * recent message, and Bob still sees both.
 */
package org.welnovel.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;
import static org.welnovel.ui.UiTestSupport.withText;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;

/** A member added to a group that hides its history gets the history the message sync screen picks. */
@RunWith(RobolectricTestRunner.class)
public class MsgSyncTest {

    /**
     * The server is installed statically on ConnectionsManager, so it is cleared after each test;
     * otherwise the next test would find this one's server.
     */
    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void theAddedMemberGetsTheLastThreeDays() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550901", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550902", "Bob", "");
        ServerState.UserRecord dave = state.addUser("15550904", "Dave", "");
        // Dave has to be Alice's contact, or the member picker would have no one to list.
        state.contactsOf(alice.id).add(dave.id);
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id));
        group.megagroup = true;
        ServerState.MessageRecord old = state.addMessage(bob.id, 0, group.id, "Last week's trail", 0);
        // 5 * 86400 = 432000 seconds, which is five days back and outside the three-day window.
        old.date = state.now() - 5 * 86400;
        ServerState.MessageRecord recent = state.addMessage(bob.id, 0, group.id, "Meet at nine", 0);
        // 3600 seconds is one hour back, well inside the three-day window.
        recent.date = state.now() - 3600;
        // This flag is what makes a new member's view of older history depend on the sync choice.
        group.hiddenPrehistory = true;
        MessagesController2.getInstance(signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The expected count is 2, Alice the creator and Bob, before anyone is added.
        GroupMembersFragment members = GroupMembersFragmentTest.openMembers(activity,
                GroupMembersFragmentTest.openEditor(activity, GroupMembersFragmentTest.openInfo(activity)), 2);
        // Only the member list carries a long-click listener, which sets it apart from any other
        // shown list.
        RecyclerListView list = (RecyclerListView) find(members.getFragmentView(),
                v -> v instanceof RecyclerListView && ((RecyclerListView) v).getOnItemLongClickListener() != null && v.isShown());
        // Position 1 is the add-member row; it comes after the count header at position 0.
        press(list.getLayoutManager().findViewByPosition(1));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof GroupCreateActivity);
        GroupCreateActivity picker = (GroupCreateActivity) activity.getActionBarLayout().getLastFragment();
        RecyclerListView contacts = (RecyclerListView) find(picker.getFragmentView(), v -> v instanceof RecyclerListView);
        waitFor(() -> withText(contacts, "Dave") != null);
        // Dave is Alice's only contact, so once his name has appeared, the first child row is his.
        press(contacts.getChildAt(0));
        clickText(picker.getActionBar(), "Done");

        // the history the new member gets is asked first
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MsgSyncActivity);
        MsgSyncActivity sync = (MsgSyncActivity) activity.getActionBarLayout().getLastFragment();
        assertNotNull(withText(sync.getFragmentView(), "Not sync"));
        RecyclerListView choices = (RecyclerListView) find(sync.getFragmentView(), v -> v instanceof RecyclerListView);
        android.view.View threeDays = find(choices, v -> v.getParent() == choices && withText(v, "Sync three days") != null);
        press(threeDays);
        clickText(sync.getActionBar(), "Done");

        // Adding the member finishes asynchronously, so the test waits for the server record
        // before checking visibility.
        waitFor(() -> group.members.containsKey(dave.id));
        assertTrue(state.sees(recent, dave.id));
        assertFalse(state.sees(old, dave.id));
        assertTrue(state.sees(old, bob.id));
    }
}
