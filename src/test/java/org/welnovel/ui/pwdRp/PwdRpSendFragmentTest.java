package org.welnovel.ui.pwdRp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.welnovel.ui.UiTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.myviews.PayPasswordView;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

/** Alice sends a password red packet from its send screen, paid with her payment password; the password's card shows. */
@RunWith(RobolectricTestRunner.class)
public class PwdRpSendFragmentTest {

    private WalletHandlers wallet;
    private ServerState.UserRecord alice;
    private ActionBarLayout layout;

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(250, 50, 10, condition);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Alice (0.001 BTC, payment password 123456) opens the password packet's send screen. */
    private PwdRpSendFragment open() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        int account = UserConfig.selectedAccount;
        alice = state.addUser("15550501", "Alice", "");
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);
        wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.001");
        wallet.setPassword(alice.id, "123456");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        PwdRpSendFragment screen = new PwdRpSendFragment(new Bundle());
        assertTrue(layout.presentFragment(screen));
        View view = screen.getFragmentView();
        waitFor(() -> ((TextView) view.findViewById(R.id.balanceView)).getText().toString().contains("BTC"));
        return screen;
    }

    /** Types [amount] a share and [count] shares, taps send and enters [password]; returns the dialog shown then, if any. */
    private Dialog send(PwdRpSendFragment screen, String amount, String count, String password) throws InterruptedException {
        View view = screen.getFragmentView();
        ((EditText) view.findViewById(R.id.rpCountEditTextView)).setText(count);
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText(amount);
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.sendButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        PayPasswordView passwordView = sheet.getInputView();
        passwordView.clearPassword();
        for (char c : password.toCharArray()) {
            passwordView.inputDigit(c);
        }
        waitFor(() -> !sheet.isShowing() || ShadowDialog.getLatestDialog() != sheet);
        return ShadowDialog.getLatestDialog() != sheet ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void aliceSendsAPasswordPacketOfTwoShares() throws InterruptedException {
        PwdRpSendFragment screen = open();
        String password = ((RpPwdView) screen.getFragmentView().findViewById(R.id.rpPwdView)).getPassword();
        assertFalse(password.isEmpty());
        send(screen, "0.0002", "2", "123456");
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment2);
        BaseFragment card = layout.getLastFragment();
        assertEquals(password, ((RpPwdView) card.getFragmentView().findViewById(R.id.pwdView)).getPassword());
        assertEquals(0, new BigDecimal("0.0006").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void anEmptyCountAWrongPasswordAndTooSmallABalanceAreRefused() throws InterruptedException {
        PwdRpSendFragment screen = open();
        View view = screen.getFragmentView();
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.0001");
        view.findViewById(R.id.sendButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);

        Dialog wrong = send(screen, "0.0001", "1", "654321");
        assertTrue(texts(wrong.getWindow().getDecorView()).contains("Wrong payment password, 4 tries left"));
        wrong.dismiss();

        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.002");
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.sendButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Pwd rp balance not enough"));
        assertEquals(0, new BigDecimal("0.001").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }
}
