package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.withText;

import android.os.Bundle;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;

/** A member whom the group's permissions forbid writing sees the ban in the chat instead of the input field. */
@RunWith(RobolectricTestRunner.class)
public class ChatBannedTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void aMemberWhoMayNotWriteSeesTheBan() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550951", "Alice", "");
        ServerState.UserRecord carol = state.addUser("15550953", "Carol", "");
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(carol.id));
        group.defaultRights.send_messages = true;
        state.session(UserConfig.selectedAccount).userId = carol.id;
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(carol, carol.id));
        MessagesController2.getInstance(UserConfig.selectedAccount).putChat(state.toChat(group, carol.id), false);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("chat_id", group.id);
        ChatActivity chat = new ChatActivity(args);
        assertTrue(activity.getActionBarLayout().presentFragment(chat));
        waitFor(() -> withText(chat.getFragmentView(), "Chat banned text") != null
                && withText(chat.getFragmentView(), "Chat banned text").isShown());
        assertEquals(View.GONE, chat.getChatActivityEnterView().getVisibility());
    }
}
