package org.welnovel.ui.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.text.InputType;

import androidx.recyclerview.widget.RecyclerView;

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
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import hppz.izmzo.tezssysh.R;

/** The wallet page's charge, buy and withdraw, as a user reaches them from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletJobsTest extends UiTestSupport {

    private ActionBarLayout layout;

    /** Alice holds 0.1 BTC and opens the wallet tab. */
    private View openWalletPage() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550311", "Alice", "");
        signIn(state, alice);
        WalletHandlers.of(server).deposit(alice.id, "BTC", "0.1");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        main.getBottomBar().getWalletTab().performClick();
        View root = main.getFragmentView();
        waitFor(() -> text(root, "0.1 BTC") != null);
        return root;
    }

    /** The wallet page's button with this text, pressed. */
    private BaseFragment openFromWalletPage(String button) throws InterruptedException {
        press(text(openWalletPage(), button));
        return top(layout);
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
    public void aCoinToBuyOpensItsBuyPageWhoseOrderShowsOnTheConfirmPage() throws InterruptedException {
        RecyclerView coins = openWalletPage().findViewById(R.id.buyCoinListView);
        waitFor(() -> coins.getChildCount() > 0);
        press(coins.getChildAt(0));
        BaseFragment buy = top(layout);
        assertTrue(buy instanceof BuyCoinFragment);
        waitFor(() -> text(buy.getFragmentView(), "100") != null);
        press(text(buy.getFragmentView(), "100"));
        // The button shows the amount paid.
        press(text(buy.getFragmentView(), LocaleController.formatString("EstimatedPayment", R.string.EstimatedPayment, "100.00 CNY")));
        waitFor(() -> top(layout) instanceof ConfirmPaymentFragment);
        // 100 yuan of BTC at the server's 309600 yuan.
        waitFor(() -> text(top(layout).getFragmentView(), "0.000322 BTC") != null);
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
