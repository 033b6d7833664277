/*
 * Tests withdrawing from the money wallet to a bound card against a LocalServer seeded through
 * WalletFragmentTest's helpers with a 25.5 CNY balance, a payment password and a bound card. The
 * test reaches the withdraw page from the wallet home and checks the limits that keep its button
 * disabled. It then pays through pay(), which types the amount and then the password into the pad
 * dialog that the button opens, and reads balances back from WalletHandlers.
 */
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.myviews.pwlib.PasswordInput;
import org.welnovel.ui.myviews.pwlib.PasswordInputDialog;

import java.math.BigDecimal;

import hppz.izmzo.tezssysh.R;

/** Withdrawing from the money wallet to a bound bank card, from the wallet's home. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class WithdrawAmountFragmentTest {

    @After
    public void tearDown() {
        // Clears the server that WalletFragmentTest.alice() set.
        ConnectionsManager.setServer(null);
    }

    /** Types [password] into the payment password pad that the withdraw button opens. */
    private static void pay(WithdrawAmountFragment page, String amount, String password) throws InterruptedException {
        EditText amountView = page.getFragmentView().findViewById(R.id.amountView);
        TextView button = page.getFragmentView().findViewById(R.id.rechargeView);
        amountView.setText(amount);
        waitFor(button::isEnabled);
        org.welnovel.ui.UiTestSupport.press(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        PasswordInput input = dialog.findViewById(android.R.id.content).findViewWithTag(PasswordInputDialog.Builder.DIALOG_TAG);
        input.setText(password);
    }

    @Test
    public void withdrawsToTheBoundCardWithThePaymentPassword() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "CNY", "25.5");
        wallet.setPassword(alice.id, "123456");
        WalletFragmentTest.bindCard(server);

        WalletFragment home = WalletFragmentTest.openMoneyWallet(server, alice);
        ActionBarLayout layout = home.getParentLayout();
        TextView balance = home.getFragmentView().findViewById(R.id.coinBagView);
        // pressUntil repeats the press while the home is still loading.
        WalletFragmentTest.pressUntil(home.getFragmentView().findViewById(R.id.layoutWithdraw), () -> top(layout) instanceof WithdrawAmountFragment);
        WithdrawAmountFragment page = (WithdrawAmountFragment) top(layout);

        // More than the balance can't be sent.
        EditText amountView = page.getFragmentView().findViewById(R.id.amountView);
        TextView limit = page.getFragmentView().findViewById(R.id.limitDesView);
        // The amount is set again on each poll until the hint reads BalanceLow: 100 is above the
        // 25.5 balance.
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
        // A showing dialog without the password pad means the refusal has taken the pad's place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(PasswordInputDialog.Builder.DIALOG_TAG) instanceof PasswordInput));
        ShadowDialog.getLatestDialog().dismiss();
        // compareTo ignores scale, so 25.5 matches a balance held as 25.50, which equals would
        // not.
        assertEquals(0, new BigDecimal("25.5").compareTo(wallet.balanceOf(alice.id, "CNY")));

        // The right one: 10 leaves for the card, the page closes and the home shows what is left.
        pay(page, "10", "123456");
        waitFor(() -> top(layout) == home);
        // 25.5 minus 10 leaves 15.5, which the home shows as ￥15.50.
        assertEquals(0, new BigDecimal("15.5").compareTo(wallet.balanceOf(alice.id, "CNY")));
        waitFor(() -> balance.getText().toString().equals("￥15.50"));
    }
}
