package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;

/**
 * The creator takes a member's right to write (the group's member list, long press, the rights editor);
 * the server keeps it, and the member sees the ban in the chat instead of the input field.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBannedTest extends UiTestSupport {

    private int aliceAccount;

    /** Alice's device is the selected account again for the next test (Bob's one was selected last). */
    @After
    public void selectAlice() {
        UserConfig.selectedAccount = aliceAccount;
    }

    @Test
    public void aRestrictedMemberSeesTheBan() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550951", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550952", "Bob", "");
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id));
        group.megagroup = true;
        state.addMessage(alice.id, 0, group.id, "Hi all", 0);
        aliceAccount = signIn(state, alice);
        MessagesController2.getInstance(aliceAccount).clearDialogCaches(); // an earlier test's account may have loaded its own
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // Alice: the group's chat, its title, Edit group info, the members row; Bob's row held.
        GroupInfoEditActivity editor = GroupMembersFragmentTest.openEditor(activity, GroupMembersFragmentTest.openInfo(activity));
        GroupMembersFragment members = GroupMembersFragmentTest.openMembers(activity, editor, 2);
        longPress(GroupMembersFragmentTest.row(members, "Bob"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kick from supergroup");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ProfileHeaderLayout);
        ProfileHeaderLayout rights = (ProfileHeaderLayout) activity.getActionBarLayout().getLastFragment();
        clickText(rights.getFragmentView(), "User restrictions no send");
        clickText(rights.getActionBar(), "Done");
        waitFor(() -> group.members.get(bob.id).bannedRights != null && group.members.get(bob.id).bannedRights.send_messages);

        // Bob, on his own device, opens the group from his chat list.
        int bobAccount = aliceAccount == 1 ? 2 : 1;
        UserConfig.selectedAccount = bobAccount;
        MessagesController2.getInstance(signIn(state, bob)).clearDialogCaches();
        LaunchActivity bobs = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(bobs);
        ChatActivity chat = (ChatActivity) bobs.getActionBarLayout().getLastFragment();
        // a supergroup words it as a channel's
        waitFor(() -> text(chat.getFragmentView(), "The admins of this group have restricted you from writing here") != null);
        assertEquals(View.GONE, chat.getChatActivityEnterView().getVisibility());
    }
}
