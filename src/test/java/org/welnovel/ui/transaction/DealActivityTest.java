package org.welnovel.ui.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.content.DialogInterface;
import android.os.Bundle;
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
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.wallet.model.TransactionResData;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import hppz.izmzo.tezssysh.R;

/**
 * A guaranteed deal: Alice offers Bob 0.1 BTC with her payment password; the deal holds it and its page shows it waiting.
 * Bob opens it (ReceiverPayActivity) and pays what it asks with his.
 */
@RunWith(RobolectricTestRunner.class)
public class DealActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    private ServerState state;
    private WalletHandlers wallet;
    private ActionBarLayout layout;

    /** Alice (0.5 BTC, payment password 123456) offers Bob 0.1 BTC for 0.12 BTC and types [password] on the pay sheet. */
    private DealActivity offer(String password) throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550111", "Alice", "");
        bob = state.addUser("15550112", "Bob", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.5");
        wallet.setPassword(alice.id, "123456");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        // Bob is a peer Alice knows (as a chat with him would have loaded him).
        MessagesController2.getInstance(UserConfig.selectedAccount).putUser(state.toUser(bob, alice.id), false);
        Bundle args = new Bundle();
        args.putInt("user_id", bob.id);
        DealActivity page = new DealActivity();
        page.setArguments(args);
        assertTrue(layout.presentFragment(page));
        EditText from = page.getFragmentView().findViewById(R.id.et_account_from);
        TextView confirm = page.getFragmentView().findViewById(R.id.btnConfirm);

        // The deal's coins load first (BTC, with its balance); then 0.1 of it is offered.
        waitFor(() -> {
            from.setText("0.1");
            return confirm.isEnabled() && from.getText().toString().equals("0.1");
        });
        EditText to = page.getFragmentView().findViewById(R.id.et_account_to);
        to.setText("0.12");
        confirm.performClick();
        // 0.12 asked is above the market's rate (1): Alice confirms the gap.
        ((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        for (char c : password.toCharArray()) {
            sheet.getInputView().inputDigit(c);
        }
        return page;
    }

    @Test
    public void aliceOffersBobADeal() throws Exception {
        DealActivity page = offer("123456");
        waitFor(() -> layout.getLastFragment() instanceof TransactionSuccessFragment);
        assertEquals(0, new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")));

        // The deal's page shows what Alice paid, waiting for Bob.
        Field result = DealActivity.class.getDeclaredField("transResult");
        result.setAccessible(true);
        Bundle status = new Bundle();
        status.putString(TransactionStatusFragment.KEY_ORDER_TRANS_ID, ((TransactionResData) result.get(page)).getTrans_id());
        TransactionStatusFragment statusPage = new TransactionStatusFragment();
        statusPage.setArguments(status);
        assertTrue(layout.presentFragment(statusPage));
        TextView paid = statusPage.getFragmentView().findViewById(R.id.tv_paid_amount);
        waitFor(() -> paid.getText().toString().contains("0.1 BTC"));
    }

    @Test
    public void aWrongPasswordOffersNothing() throws Exception {
        offer("654321");
        // The sheet closes and a dialog offers "Forgot password" or a retry; the balance stays.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(layout.getLastFragment() instanceof DealActivity);
        assertEquals(0, new BigDecimal("0.5").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    /**
     * After Alice's offer, Bob (holding [btc] BTC, payment password 654321) opens the deal as its
     * chat message would (its trans id): it shows what Alice paid and asks.
     */
    private ReceiverPayActivity openAsBob(String btc) throws Exception {
        DealActivity offered = offer("123456");
        waitFor(() -> layout.getLastFragment() instanceof TransactionSuccessFragment);
        Field result = DealActivity.class.getDeclaredField("transResult");
        result.setAccessible(true);
        wallet.deposit(bob.id, "BTC", btc);
        wallet.setPassword(bob.id, "654321");
        state.session(UserConfig.selectedAccount).userId = bob.id;
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(bob, bob.id));

        Bundle args = new Bundle();
        args.putString(ReceiverPayActivity.KEY_ORDER_TRANS_ID, ((TransactionResData) result.get(offered)).getTrans_id());
        ReceiverPayActivity page = new ReceiverPayActivity();
        page.setArguments(args);
        assertTrue(layout.presentFragment(page));
        TextView paid = page.getFragmentView().findViewById(R.id.tv_paid_amount);
        TextView asked = page.getFragmentView().findViewById(R.id.tv_receive_amount);
        waitFor(() -> paid.getText().toString().endsWith("paid 0.1 BTC") && asked.getText().toString().endsWith("pay 0.12 BTC"));
        return page;
    }

    /** Bob taps pay and types [password] on the pay sheet; returns the dialog that follows it, if any. */
    private AlertDialog2 pay(ReceiverPayActivity page, String password) throws Exception {
        page.getFragmentView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        // A retry finds the last try's digits on the pad: Bob deletes them first.
        while (!sheet.getPassword().isEmpty()) {
            sheet.getInputView().deleteDigit();
        }
        for (char c : password.toCharArray()) {
            sheet.getInputView().inputDigit(c);
        }
        waitFor(() -> !sheet.isShowing());
        return ShadowDialog.getLatestDialog() instanceof AlertDialog2 ? (AlertDialog2) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void bobPaysAlicesDeal() throws Exception {
        pay(openAsBob("0.3"), "654321");
        waitFor(() -> layout.getLastFragment() instanceof TransactionSuccessFragment);
        TextView done = layout.getLastFragment().getFragmentView().findViewById(R.id.tv_pay_successful);
        assertEquals(LocaleController.getString("PotatoPaymentSuccess", R.string.PotatoPaymentSuccess), done.getText().toString());
        // Bob paid the 0.12 asked and got the 0.1 held; Alice got the 0.12.
        assertEquals(0, new BigDecimal("0.28").compareTo(wallet.balanceOf(bob.id, "BTC")));
        assertEquals(0, new BigDecimal("0.52").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void aWrongPasswordOrTooSmallABalancePaysNothing() throws Exception {
        ReceiverPayActivity page = openAsBob("0.1");
        AlertDialog2 wrong = pay(page, "111111");
        waitFor(wrong::isShowing);
        assertEquals(LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                ((TextView) wrong.getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        wrong.dismiss();
        // The right password: 0.1 BTC is less than the 0.12 asked, a top-up is offered.
        AlertDialog2 low = pay(page, "654321");
        waitFor(low::isShowing);
        assertEquals(LocaleController.getString("Topup", R.string.Topup),
                ((TextView) low.getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        assertTrue(layout.getLastFragment() instanceof ReceiverPayActivity);
        assertEquals(0, new BigDecimal("0.1").compareTo(wallet.balanceOf(bob.id, "BTC")));
        assertEquals(0, new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }
}
