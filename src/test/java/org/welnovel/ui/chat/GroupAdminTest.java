/*
 * Drives a group's member list through the app's UI against an in-process LocalServer, then checks
 * what the server records. start seeds Alice, Bob and Carol and a supergroup Hiking made by Alice
 * with Bob and Carol, signs in as Alice or Carol, and launches the app; openMembers then walks
 * from the chat to the member list and remembers the editor page on the way. start must run before
 * openMembers or holdRow, since they use the activity and the fields it sets. Each test acts
 * through a long-press menu or a picker and then waits on the server's ChatRecord.
 */
package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import android.app.Dialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.AdminRightsFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.common.RecyclerListView;

/** A group's creator makes a member admin from the member list; a plain member gets no menu, an admin who bans removes. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {

    /**
     * Set by each call to start, and read by the tests and their waitFor lambdas after the UI has
     * changed the server state.
     */
    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    private ServerState.UserRecord carol;
    private ServerState.ChatRecord group;
    /**
     * Set by openMembers so a test can wait to land back on the editor after pressing Back from
     * the member list.
     */
    private GroupInfoEditActivity editor;

    @After
    public void tearDown() {
        // Unsets the LocalServer that start installed, so the next test begins with no server
        // until it installs its own.
        ConnectionsManager.setServer(null);
    }

    private LaunchActivity start(boolean asCarol) {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550401", "Alice", "");
        bob = state.addUser("15550402", "Bob", "");
        carol = state.addUser("15550403", "Carol", "");
        group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id, carol.id));
        group.megagroup = true;
        state.addMessage(bob.id, 0, group.id, "Hi all", 0);
        ServerState.UserRecord self = asCarol ? carol : alice;
        MessagesController2.getInstance(signIn(state, self)).clearDialogCaches(); // an earlier test's account may have loaded its own
        // Gives the chosen account's controller the group as toChat builds it for self's id before
        // the activity starts, so the first screens already have the chat.
        MessagesController2.getInstance(UserConfig.selectedAccount).putChat(state.toChat(group, self.id), false);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The group's chat, its title, Edit group info, the members row. */
    private GroupMembersFragment openMembers(LaunchActivity activity) throws InterruptedException {
        editor = GroupMembersFragmentTest.openEditor(activity, GroupMembersFragmentTest.openInfo(activity));
        // 3 is the expected member count: Alice, the creator, plus Bob and Carol.
        return GroupMembersFragmentTest.openMembers(activity, editor, 3);
    }

    @Test
    public void creatorMakesAMemberAdminOnTheServer() throws InterruptedException {
        LaunchActivity activity = start(false);
        GroupMembersFragment members = openMembers(activity);
        Dialog menu = holdRow(members, "Bob");
        clickText(menu.getWindow().getDecorView(), "Set as admin");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof AdminRightsFragment);
        AdminRightsFragment rights = (AdminRightsFragment) activity.getActionBarLayout().getLastFragment();
        clickText(rights.getActionBar(), "Done");

        // Checks the server only once the rights page has closed back onto the member list.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == members);
        assertNotNull(group.members.get(bob.id).adminRights);
        assertTrue(group.members.get(bob.id).adminRights.ban_users);

        // the member list, opened again, shows Bob as admin
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == editor);
        GroupMembersFragment again = GroupMembersFragmentTest.openMembers(activity, editor, 3);
        // A fresh member list reloads its participants, so Bob's entry now holds an admin
        // participant and not a plain one.
        assertTrue(((TLRPC.ChannelMember) again.participantsMap.get(bob.id)).channelParticipant instanceof TLRPC.ChannelAdmin);

        // the group's info, opened again from the chat list, counts him on its admin row (the creator aside)
        while (!(activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ptactivities.MainActivity_V2)) {
            activity.onBackPressed();
            UiTestSupport.settleBeforePress();
        }
        ChatInfoEditFragment info = GroupMembersFragmentTest.openInfo(activity);
        android.view.View admins = GroupMembersFragmentTest.row(info, "Set group admin");
        // The admin row counts only Bob: 1 people, since the creator is left out of the count.
        waitFor(() -> UiTestSupport.shows(admins, "1 people"));
    }

    @Test
    public void aContactIsAddedAsMemberOnTheServer() throws InterruptedException {
        LaunchActivity activity = start(false);
        ServerState.UserRecord dave = state.addUser("15550404", "Dave", "");
        // Contacts are added on the server after start but before the picker opens, so the picker
        // loads them when it opens.
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(alice.id).add(dave.id);
        GroupMembersFragment members = openMembers(activity);
        RecyclerListView list = (RecyclerListView) find(members.getFragmentView(),
                v -> v instanceof RecyclerListView && v.isShown());
        // the row under the member count adds members
        press(list.getLayoutManager().findViewByPosition(1));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.GroupCreateActivity);
        org.welnovel.ui.GroupCreateActivity picker = (org.welnovel.ui.GroupCreateActivity) activity.getActionBarLayout().getLastFragment();
        RecyclerListView contacts = (RecyclerListView) find(picker.getFragmentView(), v -> v instanceof RecyclerListView);
        // Bob is a member already: only Dave is offered
        waitFor(() -> contacts.getChildCount() == 1 && withText(contacts, "Dave") != null);
        press(contacts.getChildAt(0));
        clickText(picker.getActionBar(), "Done");

        waitFor(() -> group.members.containsKey(dave.id));
        // Alice added Dave, so the server records her id as his inviter.
        assertEquals(alice.id, group.members.get(dave.id).inviterId);
        // the picker closes on the member list, which shows him
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == members && UiTestSupport.shows(members.getFragmentView(), "Dave"));
    }

    /** Holds the member's row; the menu that shows then, or null. */
    private static Dialog holdRow(GroupMembersFragment members, String name) throws InterruptedException {
        // Kept so that a dialog left over from an earlier step is not taken for the menu of this
        // press.
        Dialog before = ShadowDialog.getLatestDialog();
        UiTestSupport.longPress(GroupMembersFragmentTest.row(members, name));
        UiTestSupport.poll(50, 0, 20, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // If no new dialog appeared, the latest is still the earlier one, so the result is null,
        // meaning the row offered no menu.
        return ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void aPlainMemberGetsNoMenuAndAnAdminWhoBansRemovesButSetsNoAdmins() throws InterruptedException {
        // Carol, a plain member: holding Bob's row offers nothing.
        assertNull(holdRow(openMembers(start(true)), "Bob"));

        // Once Alice made her an admin who bans: the menu removes Bob, but sets no admins.
        group.members.get(carol.id).adminRights = new TLRPC.ChatAdminRights();
        group.members.get(carol.id).adminRights.ban_users = true;
        // Clears the cached dialogs and puts the chat again as built for Carol, then starts a new
        // activity, so the member list reads the new rights.
        MessagesController2.getInstance(UserConfig.selectedAccount).clearDialogCaches();
        MessagesController2.getInstance(UserConfig.selectedAccount).putChat(state.toChat(group, carol.id), false);
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog menu = holdRow(openMembers(again), "Bob");
        assertNotNull(menu);
        assertNull(UiTestSupport.text(menu.getWindow().getDecorView(), "Set as admin"));
        clickText(menu.getWindow().getDecorView(), "Kick from group");
        waitFor(() -> !group.members.containsKey(bob.id));
        // Kicking moves Bob from the members map into the group's kicked set, not just out of the
        // members.
        assertTrue(group.kicked.contains(bob.id));
    }
}
