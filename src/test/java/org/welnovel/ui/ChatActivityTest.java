/*
 * Signs a user in on a local server holding one incoming message and opens that only chat from the
 * list. It sends a reply through the enter view's Send button and checks it three ways: on screen,
 * through the cleared edit field, and as the server's newest message with the right sender and
 * recipient.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Cells.ChatMessageCell;


@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends UiTestSupport {

    /**
     * Only attached rows of the chat list are checked, so a message scrolled out of view counts as
     * not shown; contentEquals compares the cell's CharSequence text character by character.
     */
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
    public void theChatOpenedFromTheListSendsATextMessageAndShowsIt() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550101", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550102", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        MessagesController2.getInstance(signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Leaves the opened chat as the layout's last fragment, which the cast below relies on.
        openOnlyChat(activity);
        ChatActivity chat = (ChatActivity) activity.getActionBarLayout().getLastFragment();
        waitFor(() -> shows(chat, "Hi Alice"));

        chat.getChatActivityEnterView().getEditField().setText("Hello Bob");
        // The press targets the Send text inside the enter view.
        pressWhereDrawn(text(chat.getChatActivityEnterView(), "Send"));
        waitFor(() -> shows(chat, "Hello Bob"));

        assertEquals(0, chat.getChatActivityEnterView().getEditField().length());
        // The sent message is expected to be the last one the server stored.
        ServerState.MessageRecord sent = state.messages.get(state.messages.size() - 1);
        assertEquals("Hello Bob", sent.text);
        assertEquals(alice.id, sent.fromId);
        assertEquals(bob.id, sent.toUserId);
    }
}
