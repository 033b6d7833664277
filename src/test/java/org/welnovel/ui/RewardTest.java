/*
 * Drives the two reward screens under Robolectric against an in-process LocalServer, so each
 * request the pages send is answered from a ServerState the test seeds and then inspects. setUp
 * creates a channel owned by alice with bob as a member, funds bob's BTC balance, starts
 * LaunchActivity and packs the channel's id, access hash and a posted message id into the Bundle
 * both pages read. The helpers switch the acting user by rewriting the selected account's session,
 * present a page, wait for its server-loaded coin and type into it. The outcome is checked in the
 * views and in RewardHandlers.orders.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.RewardHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.Cells.InputCell;

import java.math.BigDecimal;
import java.util.Collections;

import hppz.izmzo.tezssysh.R;

/**
 * A channel message's reward: its admin Alice sets the range (SetRewardActivity), reader Bob rewards it (AwardActivity).
 * Both screens are presented: nothing in the app opens them (no line of src/main constructs or names either).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /**
     * Kept so the helpers can change which user the selected account's session belongs to.
     */
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    /**
     * Its orders list is how the tests tell whether an award reached the server: one entry after a
     * valid award, none after a refused one.
     */
    private RewardHandlers rewards;
    private LaunchActivity activity;
    private ActionBarLayout layout;
    /**
     * Shared by both pages, so the range alice sets and the award bob sends concern the same
     * channel message.
     */
    private Bundle args;

    @Before
    public void setUp() {
        LocalServer server = new LocalServer();
        // Bound before LaunchActivity is built below, so the activity's requests go to this
        // server.
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550111", "Alice", "");
        bob = state.addUser("15550112", "Bob", "");
        ServerState.ChatRecord channel = state.addChat(alice.id, "News", Collections.singletonList(bob.id));
        // Bob's 0.005 BTC is the balance that the refusals test exceeds with an award of 0.006.
        WalletHandlers.of(server).deposit(bob.id, "BTC", "0.005");
        rewards = RewardHandlers.of(server);
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        args = new Bundle();
        args.putInt("chatID", channel.id);
        args.putLong("accessHash", channel.accessHash);
        // The message is posted by alice in the channel, with 0 as its user recipient, and the id
        // of the returned record becomes the messageId both pages read.
        args.putInt("messageId", state.addMessage(alice.id, 0, channel.id, "post", 1).id);
    }

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    /**
     * The cell's second child is taken as its editor; if the cell's layout changes, this cast
     * fails with ClassCastException.
     */
    private static EditText input(InputCell cell) {
        return (EditText) cell.getChildAt(1);
    }

    /** [user] opens the reward settings, and once BTC is loaded as their coin, sets the range and confirms. */
    private SetRewardActivity setRange(ServerState.UserRecord user, String min, String max) throws Exception {
        // Rewriting the session's user makes the server treat the same activity as alice or as bob
        // without signing in again.
        state.session(UserConfig.selectedAccount).userId = user.id;
        SetRewardActivity page = new SetRewardActivity();
        page.setArguments(args);
        assertTrue(layout.presentFragment(page));
        LinearLayout root = (LinearLayout) page.getFragmentView();
        // The page's root children are used by index: 0 the error text, 1 the coin, 2 the min, 3
        // the max and 4 the confirm button.
        InputCell currency = (InputCell) root.getChildAt(1);
        // The coin cell reads BTC only after the server has answered, so the range is typed into a
        // page that has its data.
        waitFor(() -> input(currency).getText().toString().equals("BTC"));
        input((InputCell) root.getChildAt(2)).setText(min);
        input((InputCell) root.getChildAt(3)).setText(max);
        Button confirm = (Button) root.getChildAt(4);
        // The button is pressed only when enabled, so a range the page will not send returns the
        // page untouched for the caller to read its error.
        if (confirm.isEnabled()) {
            UiTestSupport.press(confirm);
        }
        return page;
    }

    /** Once the server's answer has ended the page's loading, the page still shows: its request was refused. */
    private BaseFragment refused(BaseFragment page) throws Exception {
        // The latest dialog must be the page's LoadingDialog and no longer showing, meaning the
        // server's answer has arrived.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        // A refused request leaves the same page on top instead of navigating away.
        assertSame(page, layout.getLastFragment());
        return page;
    }

    /** Back closes the page. */
    private void back(BaseFragment page) throws Exception {
        activity.onBackPressed();
        // The pop can finish after the current frame, so the loop waits until the page is no
        // longer the last fragment.
        waitFor(() -> layout.getLastFragment() != page);
    }

    /** Bob opens the reward screen, waits for the coin the admin set and types [amount]. */
    private AwardActivity reward(String amount) throws Exception {
        state.session(UserConfig.selectedAccount).userId = bob.id;
        // Unlike SetRewardActivity, this page takes the arguments in its constructor.
        AwardActivity page = new AwardActivity(args);
        assertTrue(layout.presentFragment(page));
        View view = page.getFragmentView();
        // The coin name reads BTC once the admin's range has loaded, and only then are the hint
        // and the limits in place.
        waitFor(() -> ((TextView) view.findViewById(R.id.coinName)).getText().toString().equals("BTC"));
        ((EditText) view.findViewById(R.id.award_amount_input)).setText(amount);
        return page;
    }

    @Test
    public void aliceSetsTheRangeAndBobRewards() throws Exception {
        setRange(alice, "0.001", "0.01");
        // A valid range closes the settings page, so waiting for that means the range is stored
        // before bob opens his screen.
        waitFor(() -> !(layout.getLastFragment() instanceof SetRewardActivity));

        View view = reward("0.002").getFragmentView();
        // The hint lists the min and max exactly as alice typed them.
        assertEquals("Reward amount range: 0.001, 0.01", ((EditText) view.findViewById(R.id.award_amount_input)).getHint().toString());
        assertEquals("Rewardexchange rate: 86.00", ((TextView) view.findViewById(R.id.usd)).getText().toString());
        UiTestSupport.press(view.findViewById(R.id.award_btn));
        waitFor(() -> layout.getLastFragment() instanceof VirtualCurrencyActivity);
        // A successful award hands over to VirtualCurrencyActivity with a url that ends in the
        // reward query.
        assertTrue(layout.getLastFragment().getArguments().getString("url").endsWith("?reward=1"));
        assertEquals(1, rewards.orders.size());
        // compareTo ignores scale where equals does not: 0.002 and 0.0020 compare as 0 but are not
        // equal.
        assertEquals(0, new BigDecimal("0.002").compareTo(rewards.orders.get(0).amount));
    }

    @Test
    public void refusals() throws Exception {
        // A range whose min is above its max is not sent; Bob, no admin, is refused by the server, and told so.
        SetRewardActivity page = setRange(alice, "0.01", "0.001");
        // Child 0 of the root is the error text.
        TextView error = (TextView) ((LinearLayout) page.getFragmentView()).getChildAt(0);
        assertEquals("Reward error min bigger than max", error.getText().toString());
        back(page);
        SetRewardActivity notAdmin = setRange(bob, "0.001", "0.01");
        // The server's refusal surfaces as a showing dialog whose texts include the error code.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && UiTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("CHAT_ADMIN_REQUIRED"));
        assertSame(notAdmin, layout.getLastFragment());
        back(notAdmin);

        // Once Alice set it: an amount above the range shows the error; one above Bob's 0.005 BTC is refused.
        setRange(alice, "0.001", "0.01");
        waitFor(() -> !(layout.getLastFragment() instanceof SetRewardActivity));
        View view = reward("0.02").getFragmentView();
        assertEquals("Reward error bigger than: 0.01", ((TextView) view.findViewById(R.id.errorText)).getText().toString());
        // 0.02 is above the max of 0.01, so the error shows and the award button stays disabled.
        assertFalse(view.findViewById(R.id.award_btn).isEnabled());
        ((EditText) view.findViewById(R.id.award_amount_input)).setText("0.006");
        // 0.006 lies within 0.001 to 0.01, so the button is enabled and the request is sent, but
        // it exceeds bob's 0.005 BTC.
        UiTestSupport.press(view.findViewById(R.id.award_btn));
        refused(layout.getLastFragment());
        // Because the award was refused, no order is recorded.
        assertTrue(rewards.orders.isEmpty());
    }
}
