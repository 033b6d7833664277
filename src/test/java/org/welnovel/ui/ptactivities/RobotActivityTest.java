/*
 * Tests that the robots screen lists only the robot contacts of the signed-in account and opens a
 * robot's chat on tap. A BotWorld supplies the server state, the bot, Alice and Carol. The bot and
 * Carol are added to Alice's contacts, and RobotActivity is presented over the current top
 * fragment. The main looper is then idled until Carol's record reaches the account's
 * MessagesController2, a sign that the contacts have loaded. The list is laid out by hand at a
 * fixed size so its rows bind, and it must show a single row with the bot's name and username.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.ui.BotSquare.BotWorld;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;

import java.util.ArrayList;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RobotActivityTest extends UiTestSupport {

    /**
     * Searches depth first and returns the first RecyclerView found, the view itself included, or
     * null when there is none. For a view that is not a ViewGroup the loop condition fails at
     * once.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheRobotsAmongTheAccountsContacts() throws InterruptedException {
        BotWorld world = new BotWorld("Helper", "Bot", "helperbot");
        ServerState.UserRecord helper = world.bot;
        ServerState.UserRecord carol = world.carol;
        world.state.contactsOf(world.alice.id).add(helper.id);
        world.state.contactsOf(world.alice.id).add(carol.id);
        LaunchActivity activity = world.start();
        // The account selected once the world has started; its controller is polled below.
        int account = org.welnovel.messenger.UserConfig.selectedAccount;
        // Presented: no file of the app but RobotActivity.kt itself names RobotActivity, so no screen opens it.
        RobotActivity robots = new RobotActivity();
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(robots));
        // Gives up after at most 250 rounds of 20 ms, about five seconds, and the assertions below
        // then decide.
        for (int i = 0; i < 250 && MessagesController2.getInstance(account).getUser(carol.id) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs the work posted during the last round.
        ShadowLooper.idleMainLooper();

        RecyclerView listView = list(robots.getFragmentView());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create and bind its
        // rows, whose texts are read next.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        // Carol is a contact but not a robot, so only the bot's row counts.
        assertEquals(1, listView.getAdapter().getItemCount());
        ArrayList<String> shown = new ArrayList<>();
        texts(listView, shown);
        assertTrue(shown.toString(), shown.contains("Helper Bot"));
        assertTrue(shown.toString(), shown.contains("@helperbot"));

        // A tapped robot opens its chat.
        press(text(listView, "Helper Bot"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ChatActivity);
        // The chat opened is the bot's, as its user_id argument shows.
        assertEquals(helper.id, activity.getActionBarLayout().getLastFragment().getArguments().getInt("user_id"));
    }
}
