package org.welnovel.ui.ptactivities;

import static org.welnovel.ui.UiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.signIn;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.myviews.PayPasswordView;
import org.welnovel.ui.redpacket.RedPacketConfirmFragment;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

/** Alice sends Bob a red packet from the send screen, paid with her payment password; a wrong password and too small a balance are refused. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSendActivityTest {

    private LocalServer server;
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

    private void emailCall(String json) {
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = PayPasswordHandlers.EMAIL_CALL;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = json;
        server.invoke(UserConfig.selectedAccount, req);
    }

    /** Alice (0.001 BTC, 10 CNY, payment password 123456, pay e-mail set) opens the send screen of her chat with Bob (or of her group with Bob and Carol). */
    private RedPacketSendActivity open(boolean group) throws InterruptedException {
        return open(group, "BTC");
    }

    /** As open(group), with the coins of [currency]: "BTC" (the digital packets) or "CNY" (the legal-currency ones). */
    private RedPacketSendActivity open(boolean group, String currency) throws InterruptedException {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        alice = state.addUser("15550401", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550402", "Bob", "");
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).putUser(state.toUser(bob, alice.id), false);
        RedpacketManager.getInstance(account).setCurrentCurrency(currency);
        state.digitalRedPackets = currency.equals("BTC");
        MessagesController2.getInstance(account).getMainSettings().edit().putBoolean("rpm_enabled", currency.equals("BTC")).commit();
        wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.001");
        wallet.deposit(alice.id, "CNY", "10");
        wallet.setPassword(alice.id, "123456");
        emailCall("{\"action\":\"getcode\",\"email\":\"alice@example.com\"}");
        String code = state.codes.get(PayPasswordHandlers.codeKey(alice.id, "alice@example.com")).code;
        emailCall("{\"action\":\"setemail\",\"email\":\"alice@example.com\",\"code\":\"" + code + "\"}");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        Bundle args = new Bundle();
        args.putInt("id", bob.id);
        args.putInt("chatType", 1);
        if (group) {
            ServerState.UserRecord carol = state.addUser("15550403", "Carol", "");
            ServerState.ChatRecord chat = state.addChat(alice.id, "Friends", java.util.Arrays.asList(bob.id, carol.id));
            MessagesController2.getInstance(account).putChat(state.toChat(chat, alice.id), false);
            args.putBoolean("isChat", true);
            args.putInt("id", chat.id);
            args.putInt("chatType", 2);
            args.putInt("count", 3);
        }
        RedPacketSendActivity screen = new RedPacketSendActivity();
        screen.setArguments(args);
        assertTrue(layout.presentFragment(screen));
        View view = screen.getFragmentView();
        waitFor(() -> currency.contentEquals(((TextView) view.findViewById(R.id.rpmPayType)).getText()));
        return screen;
    }

    /** Types [amount], taps send and enters [password] in the pay sheet (which shows the total); returns the dialog shown then, if any. */
    private Dialog send(RedPacketSendActivity screen, String amount, String password) throws InterruptedException {
        View view = screen.getFragmentView();
        ((EditText) view.findViewById(R.id.redMoneyField)).setText(amount);
        ShadowLooper.idleMainLooper();
        assertTrue(view.findViewById(R.id.btnRedSend).isEnabled());
        view.findViewById(R.id.btnRedSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        String total = ((TextView) view.findViewById(R.id.countMoney)).getText().toString();
        assertTrue(texts(sheet.getWindow().getDecorView()).contains(total + "BTC"));
        PayPasswordView passwordView = sheet.getInputView();
        passwordView.clearPassword();
        for (char c : password.toCharArray()) {
            passwordView.inputDigit(c);
        }
        waitFor(() -> !sheet.isShowing() || ShadowDialog.getLatestDialog() != sheet);
        return ShadowDialog.getLatestDialog() != sheet ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void alicePaysAPacketToBobWithHerPassword() throws InterruptedException {
        RedPacketSendActivity screen = open(false);
        send(screen, "0.0005", "123456");
        waitFor(() -> !layout.fragmentsStack.contains(screen));
        assertEquals(0, new BigDecimal("0.0005").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void aWrongPasswordAndTooSmallABalanceAreRefused() throws InterruptedException {
        RedPacketSendActivity screen = open(false);
        screen.getFragmentView().findViewById(R.id.btnRedSend).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);

        Dialog wrong = send(screen, "0.0005", "654321");
        assertTrue(texts(wrong.getWindow().getDecorView()).contains("Pay password error: 4"));
        wrong.dismiss();

        Dialog low = send(screen, "0.002", "123456");
        assertTrue(texts(low.getWindow().getDecorView()).contains("Balance low"));
        assertEquals(0, new BigDecimal("0.001").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void aliceSendsHerGroupANormalPacketOfTwoShares() throws InterruptedException {
        RedPacketSendActivity screen = open(true);
        View view = screen.getFragmentView();
        view.findViewById(R.id.tvRedPacketsType).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.typeNormal).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(view).contains("Current common type"));

        ((EditText) view.findViewById(R.id.redMoneyField)).setText("0.0003");
        view.findViewById(R.id.btnRedSend).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);

        ((EditText) view.findViewById(R.id.redCountField)).setText("2");
        send(screen, "0.0003", "123456");
        waitFor(() -> !layout.fragmentsStack.contains(screen));
        assertEquals(0, new BigDecimal("0.0004").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    private static PayPasswordView findPasswordView(View view) {
        if (view instanceof PayPasswordView) {
            return (PayPasswordView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PayPasswordView found = findPasswordView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aliceSendsBobACnyPacketOnThePayScreen() throws InterruptedException {
        RedPacketSendActivity screen = open(false, "CNY");
        View view = screen.getFragmentView();
        ((EditText) view.findViewById(R.id.redMoneyField)).setText("1.5");
        view.findViewById(R.id.btnRedSend).performClick();
        waitFor(() -> layout.getLastFragment() instanceof RedPacketConfirmFragment);
        RedPacketConfirmFragment pay = (RedPacketConfirmFragment) layout.getLastFragment();
        assertTrue(texts(pay.getFragmentView()).contains("1.50"));
        for (char c : "123456".toCharArray()) {
            findPasswordView(pay.getFragmentView()).inputDigit(c);
        }
        waitFor(() -> new BigDecimal("8.5").compareTo(wallet.balanceOf(alice.id, "CNY")) == 0);
    }
}
