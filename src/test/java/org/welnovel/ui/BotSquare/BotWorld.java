package org.welnovel.ui.BotSquare;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.main.DiscoveryView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

/** What the bot tests share: a fresh server with Alice, a bot and Carol; Alice's main screen once she signs in. */
public final class BotWorld {

    public final ServerState state;
    public final ServerState.UserRecord alice;
    public final ServerState.UserRecord bot;
    public final ServerState.UserRecord carol;

    public BotWorld(String firstName, String lastName, String username) {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550701", "Alice", "");
        bot = state.addUser("15550702", firstName, lastName);
        bot.bot = true;
        bot.username = username;
        carol = state.addUser("15550703", "Carol", "");
    }

    /** From the main screen: the discovery page's Robot mall (its list scrolled to its end, where the row is). */
    public static BotSquareFragment openRobotMall(LaunchActivity activity) throws InterruptedException {
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        UiTestSupport.press(main.getBottomBar().getDiscoveryTab());
        RecyclerView entries = UiTestSupport.find(UiTestSupport.find(main.getFragmentView(), v -> v instanceof DiscoveryView), RecyclerView.class);
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
        UiTestSupport.waitFor(() -> UiTestSupport.text(entries, "Robot mall") != null);
        UiTestSupport.press(UiTestSupport.text(entries, "Robot mall"));
        UiTestSupport.waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof BotSquareFragment);
        return (BotSquareFragment) activity.getActionBarLayout().getLastFragment();
    }

    /** Signs Alice in and starts the app: her main screen. */
    public LaunchActivity start() {
        MessagesController2.getInstance(UiTestSupport.signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }
}
