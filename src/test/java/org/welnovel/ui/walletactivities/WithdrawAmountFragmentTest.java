package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.localserver.WalletPayHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.myviews.pwlib.PasswordInput;
import org.welnovel.ui.myviews.pwlib.PasswordInputDialog;

import java.math.BigDecimal;

import hppz.izmzo.tezssysh.R;

/** Withdrawing from the money wallet to a bound bank card, from the wallet's home. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawAmountFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    /** Types [password] into the payment password pad that the withdraw button opens. */
    private static void pay(WithdrawAmountFragment page, String amount, String password) throws InterruptedException {
        EditText amountView = page.getFragmentView().findViewById(R.id.amountView);
        TextView button = page.getFragmentView().findViewById(R.id.rechargeView);
        amountView.setText(amount);
        waitFor(button::isEnabled);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PasswordInput input = dialog.findViewById(android.R.id.content).findViewWithTag(PasswordInputDialog.Builder.DIALOG_TAG);
        input.setText(password);
    }

    @Test
    public void withdrawsToTheBoundCardWithThePaymentPassword() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "CNY", "25.5");
        wallet.setPassword(alice.id, "123456");
        TLRPC3.WalletRequest bind = new TLRPC3.WalletRequest();
        bind.id = WalletPayHandlers.BIND_ACCOUNT;
        bind.data = new TLRPC.CaptchaParams();
        bind.data.data = "{\"type\":2,\"password\":\"123456\",\"name\":\"6222020011112222\",\"bankCode\":\"ICBC\"}";
        server.invoke(UserConfig.selectedAccount, bind);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        WalletFragment home = new WalletFragment();
        assertTrue(layout.presentFragment(home));
        TextView balance = home.getFragmentView().findViewById(R.id.coinBagView);
        waitFor(() -> {
            if (top(layout) == home && balance.getText().toString().startsWith("￥")) {
                home.getFragmentView().findViewById(R.id.layoutWithdraw).performClick();
            }
            return top(layout) instanceof WithdrawAmountFragment;
        });
        WithdrawAmountFragment page = (WithdrawAmountFragment) top(layout);

        // More than the balance can't be sent.
        EditText amountView = page.getFragmentView().findViewById(R.id.amountView);
        TextView limit = page.getFragmentView().findViewById(R.id.limitDesView);
        waitFor(() -> {
            amountView.setText("100");
            return limit.getText().toString().equals(page.getParentActivity().getString(R.string.BalanceLow));
        });
        assertTrue(!page.getFragmentView().findViewById(R.id.rechargeView).isEnabled());
        // Nor less than the server's 1.00 minimum, which the page names.
        waitFor(() -> {
            amountView.setText("0.6");
            return limit.getText().toString().equals("The least you can withdraw is 1.00");
        });
        assertTrue(!page.getFragmentView().findViewById(R.id.rechargeView).isEnabled());

        // A wrong password is refused and nothing leaves the wallet.
        pay(page, "10", "654321");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(PasswordInputDialog.Builder.DIALOG_TAG) instanceof PasswordInput));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, new BigDecimal("25.5").compareTo(wallet.balanceOf(alice.id, "CNY")));

        // The right one: 10 leaves for the card, the page closes and the home shows what is left.
        pay(page, "10", "123456");
        waitFor(() -> top(layout) == home);
        assertEquals(0, new BigDecimal("15.5").compareTo(wallet.balanceOf(alice.id, "CNY")));
        waitFor(() -> balance.getText().toString().equals("￥15.50"));
    }
}
