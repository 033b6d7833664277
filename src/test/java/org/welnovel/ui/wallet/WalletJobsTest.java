package org.welnovel.ui.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.math.BigDecimal;

import hppz.izmzo.tezssysh.R;

/** The wallet page's charge, withdraw and buy, as a user reaches them from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletJobsTest extends UiTestSupport {

    private ActionBarLayout layout;
    private LocalServer server;
    private ServerState.UserRecord alice;

    /** Alice holds 0.1 BTC and presses the wallet page's button with this text. */
    private BaseFragment openFromWalletPage(String button) throws InterruptedException {
        press(text(openWalletPage(), button));
        return top(layout);
    }

    /** Alice (0.1 BTC, payment password 123456) on the wallet page, once it has read her wallet. */
    private View openWalletPage() throws InterruptedException {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        alice = state.addUser("15550311", "Alice", "");
        signIn(state, alice);
        WalletHandlers.of(server).deposit(alice.id, "BTC", "0.1");
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        main.getBottomBar().getWalletTab().performClick();
        View root = main.getFragmentView();
        waitFor(() -> text(root, "0.1 BTC") != null);
        return root;
    }

    @Test
    public void aCoinToBuyOnTheWalletPagePlacesAnOrderWhosePaymentCreditsTheCoins() throws InterruptedException {
        View root = openWalletPage();
        View coins = root.findViewById(R.id.buyCoinListView);
        waitFor(() -> text(coins, "0 ETH") != null);
        press(text(coins, "0 ETH"));
        waitFor(() -> top(layout) instanceof BuyCoinFragment);
        View buy = top(layout).getFragmentView();
        waitFor(() -> text(buy, "100") != null && text(buy, "Place order") != null);
        press(text(buy, "100"));
        // The button shows what will be paid: the amount picked.
        waitFor(() -> find(buy, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("Estimated payment: 100")) != null);
        press(find(buy, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("Estimated payment: 100")));
        waitFor(() -> top(layout) instanceof ConfirmPaymentFragment);
        View confirm = top(layout).getFragmentView();
        // The live order: 100 yuan at 16560 yuan an ETH, and where to pay it.
        waitFor(() -> shows(confirm, "0.006038 ETH") && shows(confirm, "Coin desk"));
        press(text(confirm, "Payment completed"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Transferred") != null);
        press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Transferred"));
        waitFor(() -> new BigDecimal("0.006038").compareTo(WalletHandlers.of(server).balanceOf(alice.id, "ETH")) == 0);
    }

    @Test
    public void chargeLetsTheUserPickTheCoin() throws InterruptedException {
        BaseFragment charge = openFromWalletPage("Recharge");
        assertTrue(charge instanceof ChargeActivity);
        waitFor(() -> text(charge.getFragmentView(), "BTC") != null);
        press(text(charge.getFragmentView(), "BTC"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        waitFor(() -> text(picker.getWindow().getDecorView(), "ETH") != null);
        press(text(picker.getWindow().getDecorView(), "ETH"));
        waitFor(() -> text(charge.getFragmentView(), "ETH") != null);
    }

    @Test
    public void withdrawIsOffWhileTheBalanceIsLow() throws InterruptedException {
        BaseFragment withdraw = openFromWalletPage("Wallet withdraw");
        assertTrue(withdraw instanceof WithdrawActivity);
        View root = withdraw.getFragmentView();
        EditText amount = find(root, EditText.class, e -> (e.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
        assertNotNull(amount);
        amount.setText("5");
        ShadowLooper.idleMainLooper();
        waitFor(() -> text(root, "Balance low") != null);
        Button confirm = find(root, Button.class);
        assertFalse(confirm.isEnabled());
    }
}
