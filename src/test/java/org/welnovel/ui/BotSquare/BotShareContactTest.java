/*
 * Drives the app against a local server seeded by BotWorld and reaches the bot's profile either
 * from his chat's title or from the discovery page's Robot mall. Each profile action is checked by
 * what ends up in the server state or in the account's block list. pick handles the shared chat
 * picker, top reads the activity's topmost fragment, and openBotProfile takes the mall route. Both
 * top and openBotProfile need activity to have been set from world.start() first.
 */
package org.welnovel.ui.BotSquare;

import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.text;
import static org.welnovel.ui.UiTestSupport.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.BotSquareHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.DialogCell;
import org.welnovel.ui.Cells.SettingsCell;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ShareDialogFragment;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.chat.BotProfileActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.main.ChatsPage;

/**
 * A bot's profile (his chat's title) shares him as a contact: the chats picked get the contact on the server;
 * its black list switch shows what each tap made of it.
 */
@RunWith(RobolectricTestRunner.class)
public class BotShareContactTest extends UiTestSupport {

    /**
     * Set by each test from world.start(); top and openBotProfile read the fragment stack through
     * it.
     */
    private LaunchActivity activity;

    @Test
    public void theBotsContactGoesToThePickedChat() throws InterruptedException {
        BotWorld world = new BotWorld("WeatherBot", "", "weather_bot");
        ServerState state = world.state;
        ServerState.UserRecord weather = world.bot;
        ServerState.UserRecord carol = world.carol;
        // Makes the bot one of the signed-in user's contacts.
        state.contactsOf(world.alice.id).add(weather.id);
        // Gives the bot and Carol conversations with the signed-in user; the steps below look for
        // rows of both.
        state.addMessage(weather.id, world.alice.id, 0, "Sunny today", 0);
        state.addMessage(carol.id, world.alice.id, 0, "Hello", 0);
        activity = world.start();
        // The chats page is searched for inside the top fragment's view, since it is a view there
        // rather than a fragment of its own.
        ChatsPage chats = (ChatsPage) find(activity.getActionBarLayout().getLastFragment().getFragmentView(), v -> v instanceof ChatsPage);
        waitFor(500, 0, 20, () -> find(chats, DialogCell.class, c -> c.getDialogId() == weather.id) != null);
        DialogCell row = find(chats, DialogCell.class, c -> c.getDialogId() == weather.id);
        press(row);
        waitFor(() -> top() instanceof ChatActivity);
        // Pressing the chat's title text is what opens the bot's profile.
        press(top().getActionBar().getTitleTextView());
        waitFor(() -> top() instanceof BotProfileActivity);
        BaseFragment profile = top();
        waitFor(() -> text(profile.getFragmentView(), "Share contact") != null);
        press(text(profile.getFragmentView(), "Share contact"));
        ShareDialogFragment share = pick("Carol", "Send");
        // The shared contact reaches Carol as a message whose text begins with the bot's first
        // name.
        waitFor(() -> state.messages.stream().anyMatch(m -> m.toUserId == carol.id && m.text.startsWith("WeatherBot")));
        // After sending, the picker must no longer be on top.
        assertTrue(top() != share);
    }

    @Test
    public void addToGroupPutsTheBotInThePickedGroup() throws InterruptedException {
        BotWorld world = new BotWorld("WeatherBot", "", "weather_bot");
        ServerState state = world.state;
        // Lists the bot in the square under Tools, so the Robot mall has a row for him.
        BotSquareHandlers.list(state, world.bot.id, "Tools", "Forecasts on demand");
        // A group the bot is not in, made by the signed-in user with Carol as its member.
        ServerState.ChatRecord hiking = state.addChat(world.alice.id, "Hiking", java.util.Arrays.asList(world.carol.id));
        state.addMessage(world.carol.id, 0, hiking.id, "Tomorrow?", 0);
        activity = world.start();
        // the discovery page's Robot mall, the bot there
        BaseFragment profile = openBotProfile();
        waitFor(() -> text(profile.getFragmentView(), "Add to group") != null);

        // the profile asks the server for the groups the bot is in, then offers the others
        press(text(profile.getFragmentView(), "Add to group"));
        pick("Hiking", "Add");
        // Adding has succeeded once the bot's id is a key of the group's member map.
        waitFor(() -> hiking.members.containsKey(world.bot.id));
    }

    @Test
    public void theBlackListSwitchShowsEachTapsNewState() throws InterruptedException {
        BotWorld world = new BotWorld("WeatherBot", "", "weather_bot");
        BotSquareHandlers.list(world.state, world.bot.id, "Tools", "Forecasts on demand");
        activity = world.start();
        BaseFragment profile = openBotProfile();
        // his rows scrolled to their end, where the black list row is
        RecyclerListView rows = (RecyclerListView) find(profile.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // The scroll waits for a nonzero item count, since count - 1 on an empty adapter would be
        // -1.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitFor(() -> text(profile.getFragmentView(), "Add to black list row") != null);
        // The selected account's block list, taken once; the waits below check it for the bot's
        // id.
        java.util.ArrayList<Integer> blocked = org.welnovel.messenger.MessagesController2.getInstance(org.welnovel.messenger.UserConfig.selectedAccount).blockedUsers;
        // Looks the row and its switch up anew on each get, so each check reads the views on
        // screen at that moment.
        java.util.function.Supplier<org.welnovel.ui.components.Switch> row = () -> find(find(profile.getFragmentView(), SettingsCell.class,
                c -> text(c, "Add to black list row") != null), org.welnovel.ui.components.Switch.class);

        // blocked: the switch is on, and the server took it
        UiTestSupport.clickRow(profile, "Add to black list row");
        // Checked right after the tap, before waiting on the server, so the switch must show the
        // new state at once.
        assertTrue(row.get().isChecked());
        waitFor(() -> blocked.contains(world.bot.id));

        // unblocked: the switch is off, and the server took it
        UiTestSupport.clickRow(profile, "Add to black list row");
        assertTrue(!row.get().isChecked());
        waitFor(() -> !blocked.contains(world.bot.id));
        // Still off once the server's change has come in.
        assertTrue(!row.get().isChecked());
    }

    /** In the chat picker the profile opened: the chat's row, then the button; the picker. */
    private ShareDialogFragment pick(String chat, String button) throws InterruptedException {
        // Waits for the picker to be on top and for the chat's row to appear in its shown list,
        // then presses the row and the button by its text.
        waitFor(() -> top() instanceof ShareDialogFragment);
        ShareDialogFragment picker = (ShareDialogFragment) top();
        RecyclerListView list = (RecyclerListView) find(picker.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        waitFor(() -> text(list, chat) != null);
        press(text(list, chat));
        press(text(picker.getFragmentView(), button));
        return picker;
    }

    /**
     * Topmost fragment of the activity's layout, through the inherited top(layout).
     */
    private BaseFragment top() {
        return top(activity.getActionBarLayout());
    }

    /** The discovery page's Robot mall, the bot there pressed: his profile. */
    private BaseFragment openBotProfile() throws InterruptedException {
        BaseFragment square = BotWorld.openRobotMall(activity);
        // Waits for a bot row to exist and presses the first one found, which in these tests is
        // the only listed bot.
        waitFor(() -> square.getFragmentView().findViewById(hppz.izmzo.tezssysh.R.id.bot_content) != null);
        press(square.getFragmentView().findViewById(hppz.izmzo.tezssysh.R.id.bot_content));
        waitFor(() -> top() instanceof BotProfileActivity);
        return top();
    }
}
