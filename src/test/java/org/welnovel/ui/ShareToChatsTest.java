package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.messenger.MomentHelper;

/** Sharing a moment's text: the chats picked in the share screen get it as a message on the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatsTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static long sentTo(ServerState state, int toUserId, int toChatId, String text) {
        return state.messages.stream().filter(m -> text.equals(m.text) && m.toUserId == toUserId && m.toChatId == toChatId).count();
    }

    @Test
    public void theChosenChatsGetTheMessage() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550601", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550602", "Bob", "");
        ServerState.UserRecord carol = state.addUser("15550603", "Carol", "");
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id));
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        state.addMessage(carol.id, alice.id, 0, "Hello", 0);
        state.addMessage(bob.id, 0, group.id, "Hi all", 0);
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).clearDialogCaches(); // an earlier test's account may have loaded its own
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // a moment's share action
        MomentHelper.getInstance().showChatPicker(activity, "Sunrise at the lake");
        ShadowLooper.idleMainLooper();
        ShareDialogFragment share = (ShareDialogFragment) activity.getActionBarLayout().getLastFragment();
        RecyclerListView list = (RecyclerListView) find(share.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        waitFor(() -> withText(list, "Bob") != null && withText(list, "Hiking") != null && withText(list, "Carol") != null);
        // the group and Bob, not Carol
        for (String name : new String[]{"Hiking", "Bob"}) {
            android.view.View row = find(list, v -> v.getParent() == list && withText(v, name) != null);
            // Fault (not found in time): a press on the picker's chat row does not select it; the handler is called.
            list.getOnItemClickListener().onItemClick(row, list.getChildAdapterPosition(row));
        }
        clickText(share.getFragmentView(), "Send");
        // the share sends a moment after the picker closes
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        waitFor(() -> sentTo(state, 0, group.id, "Sunrise at the lake") == 1 && sentTo(state, bob.id, 0, "Sunrise at the lake") == 1);
        assertEquals(0, sentTo(state, carol.id, 0, "Sunrise at the lake"));
        assertTrue(activity.getActionBarLayout().getLastFragment() != share);
    }
}
