/*
 * Checks the bot square end to end on a local server seeded by BotWorld. A listed bot's row shows
 * his category and slogan, and opening it leads to his profile. The profile's switch rows must be
 * readable and clear of their switches, and its chat button replaces it with his chat. Each
 * pull-down must reload the list with the slogan the server holds at that moment. The static
 * server is cleared after each test.
 */
package org.welnovel.ui.BotSquare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.BotSquareHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.chat.BotProfileActivity;

/** The bot square lists the server's bots by category; a bot's row opens his profile (BotProfileActivity). */
// a phone's height: the discovery page's entries down to the robot mall show; a narrow phone's width
@org.robolectric.annotation.Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class BotSquareFragmentTest {

    @After
    public void tearDown() {
        // ConnectionsManager's server is static; clearing it keeps a later test from reaching this
        // test's server.
        ConnectionsManager.setServer(null);
    }

    @Test
    public void listsTheBotsByCategory() throws InterruptedException {
        BotWorld world = new BotWorld("WeatherBot", "", "weather_bot");
        ServerState.UserRecord weather = world.bot;
        BotSquareHandlers.list(world.state, weather.id, "Tools", "Forecasts on demand");
        // Carol is listed too but is not flagged as a bot, and the square is expected not to show
        // her entry.
        BotSquareHandlers.list(world.state, world.carol.id, "Tools", "Not listed");

        // the discovery page's Robot mall
        LaunchActivity activity = world.start();
        BotSquareFragment square = BotWorld.openRobotMall(activity);
        // Waits on the slogan because it comes from the server's listing; once it shows, the
        // category and the name are checked without waiting.
        waitFor(() -> withText(square.getFragmentView(), "Forecasts on demand") != null);
        assertNotNull(withText(square.getFragmentView(), "Tools"));
        assertNotNull(withText(square.getFragmentView(), "WeatherBot"));
        assertNull(withText(square.getFragmentView(), "Not listed"));

        // The first bot row found is pressed; only the bot's listing is expected to show.
        UiTestSupport.press(square.getFragmentView().findViewById(hppz.izmzo.tezssysh.R.id.bot_content));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof BotProfileActivity);
        BotProfileActivity profile = (BotProfileActivity) activity.getActionBarLayout().getLastFragment();
        waitFor(() -> withText(profile.getFragmentView(), "Forecasts on demand") != null);
        assertNotNull(withText(profile.getFragmentView(), "WeatherBot"));
        assertNotNull(withText(profile.getFragmentView(), "weather_bot"));
        // each row with a switch: its text at a row's size, apart from the switch
        java.util.List<org.welnovel.ui.Cells.SettingsCell> switched = new java.util.ArrayList<>();
        // add returns true for each new cell, so the predicate is false for every view and no
        // match ends the search; it only collects each shown cell that holds a shown switch.
        find(profile.getFragmentView(), v -> v instanceof org.welnovel.ui.Cells.SettingsCell && v.isShown()
                && find(v, s -> s instanceof org.welnovel.ui.components.Switch && s.isShown()) != null && !switched.add((org.welnovel.ui.Cells.SettingsCell) v));
        assertTrue(switched.size() > 0);
        for (org.welnovel.ui.Cells.SettingsCell row : switched) {
            // Each collected row's label must pass the support class's readability check and its
            // separation check against the switch.
            UiTestSupport.assertReadable(row.getLeftTextView());
            UiTestSupport.assertApart(row.getLeftTextView(), find(row, s -> s instanceof org.welnovel.ui.components.Switch));
        }

        // his chat button opens the chat with him in place of the profile
        UiTestSupport.press(find(profile.getFragmentView(), v -> Integer.valueOf(2).equals(v.getTag())));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ChatActivity);
        assertTrue(((org.welnovel.ui.ChatActivity) activity.getActionBarLayout().getLastFragment()).getCurrentUser().id == weather.id);
    }

    @Test
    public void eachPullDownReloadsTheSquare() throws InterruptedException {
        BotWorld world = new BotWorld("WeatherBot", "", "weather_bot");
        BotSquareHandlers.list(world.state, world.bot.id, "Tools", "Forecasts on demand");
        LaunchActivity activity = world.start();
        BotSquareFragment square = BotWorld.openRobotMall(activity);
        waitFor(() -> withText(square.getFragmentView(), "Forecasts on demand") != null);
        // Each pass changes the bot's slogan on the server first, so the new text can only appear
        // through a reload.
        for (String slogan : new String[]{"Rain today", "Sun tomorrow"}) {
            BotSquareHandlers.list(world.state, world.bot.id, "Tools", slogan);
            // a finger drags the list down from its top row and lets go
            android.view.View row = square.getFragmentView().findViewById(hppz.izmzo.tezssysh.R.id.bot_content);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            // The touch starts at the row's horizontal centre, 5 pixels below its top edge in
            // window coordinates.
            float x = at[0] + row.getWidth() / 2f, y = at[1] + 5;
            long down = android.os.SystemClock.uptimeMillis();
            row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves 16 ms apart, each 40 pixels lower, bring the finger 400 pixels down;
                // idling 16 ms after each move lets the list handle it as a frame passes.
                row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
                ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            // The lift comes at 200 ms, at the same 400-pixel offset as the last move.
            row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 200, android.view.MotionEvent.ACTION_UP, x, y + 400, 0));
            waitFor(() -> withText(square.getFragmentView(), slogan) != null);
        }
    }
}
