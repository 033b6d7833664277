package org.welnovel.ui.BotSquare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.BotSquareHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.chat.BotProfileActivity;

/** The bot square lists the server's bots by category; a bot's row opens his profile (BotProfileActivity). */
@RunWith(RobolectricTestRunner.class)
public class BotSquareFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void listsTheBotsByCategory() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord me = state.addUser("15550701", "Alice", "");
        ServerState.UserRecord weather = state.addUser("15550702", "WeatherBot", "");
        weather.bot = true;
        weather.username = "weather_bot";
        ServerState.UserRecord notABot = state.addUser("15550703", "Carol", "");
        BotSquareHandlers.list(state, weather.id, "Tools", "Forecasts on demand");
        BotSquareHandlers.list(state, notABot.id, "Tools", "Not listed");
        int account = signIn(state, me);
        MessagesController2.getInstance(account).clearDialogCaches();

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BotSquareFragment square = new BotSquareFragment();
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(square));
        ShadowLooper.idleMainLooper();
        waitFor(() -> withText(square.getFragmentView(), "Forecasts on demand") != null);
        assertNotNull(withText(square.getFragmentView(), "Tools"));
        assertNotNull(withText(square.getFragmentView(), "WeatherBot"));
        assertNull(withText(square.getFragmentView(), "Not listed"));

        square.getFragmentView().findViewById(hppz.izmzo.tezssysh.R.id.bot_content).performClick();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof BotProfileActivity);
        BotProfileActivity profile = (BotProfileActivity) activity.getActionBarLayout().getLastFragment();
        waitFor(() -> withText(profile.getFragmentView(), "Forecasts on demand") != null);
        assertNotNull(withText(profile.getFragmentView(), "WeatherBot"));
        assertNotNull(withText(profile.getFragmentView(), "weather_bot"));

        // his chat button opens the chat with him in place of the profile
        find(profile.getFragmentView(), v -> Integer.valueOf(2).equals(v.getTag())).performClick();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ChatActivity);
        assertTrue(((org.welnovel.ui.ChatActivity) activity.getActionBarLayout().getLastFragment()).getCurrentUser().id == weather.id);
    }
}
