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
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.AdminRightsFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;

/** A group's creator makes a member admin from the member list; the server refuses it to others. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {

    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    private ServerState.UserRecord carol;
    private ServerState.ChatRecord group;
    private GroupInfoEditActivity editor;

    @After
    public void tearDown() {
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
        MessagesController2.getInstance(UserConfig.selectedAccount).putChat(state.toChat(group, self.id), false);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The group's chat, its title, Edit group info, the members row. */
    private GroupMembersFragment openMembers(LaunchActivity activity) throws InterruptedException {
        editor = GroupMembersFragmentTest.openEditor(activity, GroupMembersFragmentTest.openInfo(activity));
        return GroupMembersFragmentTest.openMembers(activity, editor, 3);
    }

    @Test
    public void creatorMakesAMemberAdminOnTheServer() throws InterruptedException {
        LaunchActivity activity = start(false);
        GroupMembersFragment members = openMembers(activity);
        RecyclerListView list = (RecyclerListView) find(members.getFragmentView(),
                v -> v instanceof RecyclerListView && ((RecyclerListView) v).getOnItemLongClickListener() != null && v.isShown());
        View bobRow = find(list, v -> v.getParent() == list && withText(v, "Bob") != null);
        assertNotNull(bobRow);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(bobRow, list.getChildAdapterPosition(bobRow)));

        Dialog menu = ShadowDialog.getLatestDialog();
        clickText(menu.getWindow().getDecorView(), "Set as admin");
        AdminRightsFragment rights = (AdminRightsFragment) activity.getActionBarLayout().getLastFragment();
        clickText(rights.getActionBar(), "Done");

        waitFor(() -> activity.getActionBarLayout().getLastFragment() == members);
        assertNotNull(group.members.get(bob.id).adminRights);
        assertTrue(group.members.get(bob.id).adminRights.ban_users);

        // the member list, opened again, shows Bob as admin
        members.finishFragment(false);
        GroupMembersFragment again = GroupMembersFragmentTest.openMembers(activity, editor, 3);
        assertTrue(((TLRPC.ChannelMember) again.participantsMap.get(bob.id)).channelParticipant instanceof TLRPC.ChannelAdmin);
    }

    @Test
    public void aContactIsAddedAsMemberOnTheServer() throws InterruptedException {
        LaunchActivity activity = start(false);
        ServerState.UserRecord dave = state.addUser("15550404", "Dave", "");
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(alice.id).add(dave.id);
        GroupMembersFragment members = openMembers(activity);
        RecyclerListView list = (RecyclerListView) find(members.getFragmentView(),
                v -> v instanceof RecyclerListView && ((RecyclerListView) v).getOnItemLongClickListener() != null && v.isShown());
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
        assertEquals(alice.id, group.members.get(dave.id).inviterId);
    }

    @Test
    public void onlyTheCreatorSetsAdminsAndOnlyAdminsRemoveOthers() throws InterruptedException {
        LaunchActivity activity = start(true);
        AdminRightsFragment rights = new AdminRightsFragment(bob.id, group.id, null, null, 0, true);
        assertTrue(activity.getActionBarLayout().presentFragment(rights));
        clickText(rights.getActionBar(), "Done");
        waitFor(() -> "CHAT_ADMIN_REQUIRED".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(group.members.get(bob.id).adminRights);
        assertEquals(rights, activity.getActionBarLayout().getLastFragment());

        // Carol, a plain member, can't remove Bob; once Alice made her an admin who bans, she can
        MessagesController2 controller = MessagesController2.getInstance(UserConfig.selectedAccount);
        controller.putUser(state.toUser(bob, carol.id), false);
        controller.deleteUserFromChat(group.id, bob.id, null);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(group.members.containsKey(bob.id));
        group.members.get(carol.id).adminRights = new TLRPC.ChatAdminRights();
        group.members.get(carol.id).adminRights.ban_users = true;
        controller.deleteUserFromChat(group.id, bob.id, null);
        waitFor(() -> !group.members.containsKey(bob.id));
        assertTrue(group.kicked.contains(bob.id));
    }
}
