package org.welnovel.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.settings.AboutSettingsFragment;

/** What the screens share: the bar's buttons, text sizes, colours, the chat list, links, guides, alerts, the app config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CoreTest extends UiTestSupport {

    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;

    /** Alice, activated, with a message from Bob; the app started. */
    private LaunchActivity startAsAlice() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550201", "Alice", "");
        bob = state.addUser("15550202", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).resetDialogs(0);
        MessagesController2.getInstance(account).resetDialogs(1);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void aScreenAnsweringItsBarInOnMenuItemClickClosesOnBack() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment about = openAbout(activity);
        assertTrue(about instanceof AboutSettingsFragment);
        press(about.getActionBar().getBackButton());
        assertTrue(activity.getActionBarLayout().getLastFragment() != about);
    }
}
