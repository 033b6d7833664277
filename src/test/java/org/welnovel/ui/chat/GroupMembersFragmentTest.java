package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;

/** The member list of a supergroup loads its members from the server when it opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersFragmentTest extends UiTestSupport {

    @Test
    public void opensWithTheGroupsMembersFromTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550121", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550122", "Bob", "");
        ServerState.UserRecord carol = state.addUser("15550123", "Carol", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(alice, alice.id));
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id, carol.id));
        group.megagroup = true;
        MessagesController2.getInstance(UserConfig.selectedAccount).putChat(state.toChat(group, alice.id), false);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        GroupMembersFragment screen = presentMembers(activity, group);

        waitFor(() -> !screen.loadingParticipants && screen.participantsMap.size() == 3);
        assertTrue(screen.participantsMap.containsKey(bob.id));
        assertTrue(screen.participantsMap.containsKey(carol.id));
        // the count header, the add-member row and the three members
        assertEquals(5, screen.adapter.getItemCount());
    }
}
