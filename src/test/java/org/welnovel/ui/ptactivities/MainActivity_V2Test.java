package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.main.ChatsPage;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_V2Test {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static ChatsPage findChatsPage(View view) {
        if (view instanceof ChatsPage) {
            return (ChatsPage) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatsPage page = findChatsPage(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    @Test
    public void anActivatedAccountStartsOnTheMainScreenWithItsChats() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);
        MessagesController2.getInstance(account).clearDialogCaches(); // an earlier test's account may have loaded its own

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment first = activity.getActionBarLayout().getLastFragment();
        assertTrue(first instanceof MainActivity_V2);
        assertTrue(first.getFragmentView().isShown());

        ChatsPage chats = findChatsPage(first.getFragmentView());
        assertNotNull(chats);
        waitFor(() -> chats.getDialogs().size() == 1);
        assertEquals(bob.id, chats.getDialogs().get(0).id);
    }
}
