package org.welnovel.ui.pwdRp;

import static org.welnovel.ui.UiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.welnovel.messenger.pwdRp.PwdRpController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.PayPasswordView;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

/** Alice sends a password red packet; Bob opens the wallet's password packet screen and takes a share by its password. */
@RunWith(RobolectricTestRunner.class)
public class PwdRpActivityTest {

    private ServerState state;
    private WalletHandlers wallet;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    private ActionBarLayout layout;

    @After
    public void tearDown() {
        // The screens leave the account's notifications, which outlive a test.
        layout.removeAllFragments();
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(250, 50, 10, condition);
    }

    private void signIn(ServerState.UserRecord user) {
        int account = UserConfig.selectedAccount;
        state.session(account).userId = user.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(user, user.id));
        UserConfig.getInstance(account).setClientActivated(true);
    }

    /** Alice (0.001 BTC, payment password 123456) sends a normal packet of [count] shares of 0.0002 BTC; returns its password. */
    private String aliceSends(String count) throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550601", "Alice", "");
        bob = state.addUser("15550602", "Bob", "");
        wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.001");
        wallet.setPassword(alice.id, "123456");
        signIn(alice);
        layout = Robolectric.buildActivity(LaunchActivity.class).setup().get().getActionBarLayout();
        PwdRpActivity home = openFromWallet(alice);
        waitFor(() -> PwdRpController.getInstance(UserConfig.selectedAccount).isPayPasswordSet());
        home.getFragmentView().findViewById(R.id.sendNormalContainer).performClick();
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment);
        View view = layout.getLastFragment().getFragmentView();
        waitFor(() -> ((TextView) view.findViewById(R.id.balanceView)).getText().toString().contains("BTC"));
        String password = ((RpPwdView) view.findViewById(R.id.rpPwdView)).getPassword();
        ((EditText) view.findViewById(R.id.rpCountEditTextView)).setText(count);
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.0002");
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.sendButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        PayPasswordView passwordView = ((WalletSheetDialog) ShadowDialog.getLatestDialog()).getInputView();
        for (char c : "123456".toCharArray()) {
            passwordView.inputDigit(c);
        }
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment2);
        return password;
    }

    /** [user] opens the password packet screen from the wallet (its password packet button). */
    private PwdRpActivity openFromWallet(ServerState.UserRecord user) throws InterruptedException {
        signIn(user);
        new WalletViewModel(layout.getLastFragment(), false).onPwdRedPacketClick();
        waitFor(() -> layout.getLastFragment() instanceof PwdRpActivity);
        ShadowLooper.idleMainLooper();
        return (PwdRpActivity) layout.getLastFragment();
    }

    /** Types [password] and taps confirm; returns the dialog that shows then. */
    private Dialog enter(PwdRpActivity screen, String password) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        View view = screen.getFragmentView();
        ((EditText) view.findViewById(R.id.pwdEditView)).setText(password);
        view.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bobTakesAShareByItsPasswordAndSeesItsDetail() throws InterruptedException {
        String password = aliceSends("2");
        PwdRpActivity screen = openFromWallet(bob);

        Dialog envelope = enter(screen, password);
        assertTrue(texts(envelope.getWindow().getDecorView()).contains("Alice"));
        assertEquals(0, new BigDecimal("0.0002").compareTo(wallet.balanceOf(bob.id, "BTC")));
        // The received records now list the share.
        waitFor(() -> texts(screen.getFragmentView()).contains("0.00020000 BTC"));

        envelope.findViewById(R.id.openButton).performClick();
        waitFor(() -> layout.getLastFragment() instanceof PwdRpDetailActivity);
        // The detail: Alice's packet of 2 shares, Bob's share and Bob among its receivers.
        View detail = layout.getLastFragment().getFragmentView();
        waitFor(() -> texts(detail).contains("Pwd rp send from: Alice") && texts(detail).contains("Bob"));
        assertEquals("0.00020000", ((TextView) detail.findViewById(R.id.amountView)).getText().toString());
    }

    @Test
    public void aWrongPasswordAndASecondTakeAreRefused() throws InterruptedException {
        String password = aliceSends("2");
        PwdRpActivity screen = openFromWallet(bob);

        assertTrue(texts(enter(screen, "nothing1").getWindow().getDecorView()).contains("Wrong red packet password"));
        assertEquals(0, BigDecimal.ZERO.compareTo(wallet.balanceOf(bob.id, "BTC")));

        enter(screen, password).dismiss();
        assertTrue(texts(enter(screen, password).getWindow().getDecorView()).contains("You have already taken this red packet"));
        assertEquals(0, new BigDecimal("0.0002").compareTo(wallet.balanceOf(bob.id, "BTC")));
    }

    @Test
    public void aliceSeesWhoTookHerPacketAndHerYearsRecord() throws InterruptedException {
        String password = aliceSends("2");
        enter(openFromWallet(bob), password).dismiss();

        // Her sent records list the packet, one of its two shares taken; its detail names Bob.
        PwdRpActivity home = openFromWallet(alice);
        tap(home.getFragmentView(), "Sent redpacket");
        waitFor(() -> texts(home.getFragmentView()).contains("Pwd rp status 1: 1, 2"));
        RecyclerListView sent = visibleList(home.getFragmentView());
        UiTestSupport.clickRow(sent, 0);
        waitFor(() -> layout.getLastFragment() instanceof PwdRpDetailActivity);
        View detail = layout.getLastFragment().getFragmentView();
        waitFor(() -> texts(detail).contains("Bob") && texts(detail).contains("Pwd rp status: 2, 0.00040000, BTC"));
        assertTrue(detail.findViewById(R.id.viewPwdView).isShown());
        layout.getLastFragment().finishFragment();

        // The send screen's record: the year's packets received (none), then sent (this one).
        home.getFragmentView().findViewById(R.id.sendNormalContainer).performClick();
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment);
        UiTestSupport.clickText(layout.getLastFragment().getActionBar(), "Rpm record");
        waitFor(() -> layout.getLastFragment() instanceof org.welnovel.ui.PwdRpHistoryActivity);
        View history = layout.getLastFragment().getFragmentView();
        waitFor(() -> "0".equals(((TextView) history.findViewById(R.id.receivedCountTextView)).getText().toString()));
        org.welnovel.ui.ActionBar.ActionBarMenuItem more = UiTestSupport.find(layout.getLastFragment().getActionBar(), org.welnovel.ui.ActionBar.ActionBarMenuItem.class, View::isShown);
        UiTestSupport.press(more);
        waitFor(() -> more.getPopupWindow() != null && more.getPopupWindow().isShowing());
        UiTestSupport.clickText(more.getPopupWindow().getContentView(), "Pwd rp send 1");
        waitFor(() -> texts(history).contains("0.00040000 BTC"));
        assertTrue(texts(history).contains("Pwd rp send count 1"));
    }

    private static void tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static RecyclerListView visibleList(View view) {
        if (view instanceof RecyclerListView && view.isShown()) {
            return (RecyclerListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerListView list = visibleList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
