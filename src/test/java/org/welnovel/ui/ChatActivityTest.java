package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Cells.ChatMessageCell;


@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends UiTestSupport {

    private static boolean shows(ChatActivity chat, String text) {
        for (int i = 0; i < chat.chatListView.getChildCount(); i++) {
            View child = chat.chatListView.getChildAt(i);
            if (child instanceof ChatMessageCell && text.contentEquals(((ChatMessageCell) child).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openedForADialogItSendsATextMessageAndShowsIt() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550101", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550102", "Bob", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(alice, alice.id));
        MessagesController2.getInstance(UserConfig.selectedAccount).putUser(state.toUser(bob, alice.id), false);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("user_id", bob.id);
        ChatActivity chat = new ChatActivity(args);
        assertTrue(activity.getActionBarLayout().presentFragment(chat));
        waitFor(() -> shows(chat, "Hi Alice"));

        chat.getChatActivityEnterView().getEditField().setText("Hello Bob");
        chat.getChatActivityEnterView().getEditField().onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> shows(chat, "Hello Bob"));

        assertEquals(0, chat.getChatActivityEnterView().getEditField().length());
        ServerState.MessageRecord sent = state.messages.get(state.messages.size() - 1);
        assertEquals("Hello Bob", sent.text);
        assertEquals(alice.id, sent.fromId);
        assertEquals(bob.id, sent.toUserId);
    }
}
