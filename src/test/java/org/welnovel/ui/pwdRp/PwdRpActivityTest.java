/*
 * Tests the password red packet flow between two accounts on one LocalServer with wallet handlers.
 * Alice and Bob each get their own UserConfig account and their own LaunchActivity, called a
 * device here. signIn switches UserConfig.selectedAccount, and layout is replaced by each
 * openFromWallet, so the latest call decides both the active account and the screens acted on.
 * openSend builds a fresh server, funds Alice and opens the send screen. aliceSends sends a packet
 * and returns its password, and enter types a password on a packet screen and returns the dialog
 * that follows. Balances are compared with BigDecimal.compareTo, so scale does not matter:
 * "0.0006" equals "0.00060000".
 */
package org.welnovel.ui.pwdRp;

import static org.welnovel.ui.UiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

/** Alice sends a password red packet from her wallet, paid with her payment password; Bob opens the wallet's password packet screen and takes a share by its password. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class PwdRpActivityTest {

    /**
     * state, wallet, alice and bob are replaced by each openSend, which every test reaches through
     * aliceSends or directly.
     */
    private ServerState state;
    private WalletHandlers wallet;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    /**
     * The ActionBarLayout of the most recently opened device, which every wait and lookup uses.
     */
    private ActionBarLayout layout;
    /**
     * Every device opened in the test, so tearDown can remove each one's fragments.
     */
    private final ArrayList<ActionBarLayout> devices = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so this is the account selected when that test
     * starts.
     */
    private int aliceAccount = UserConfig.selectedAccount;

    @After
    public void tearDown() {
        // The screens leave the account's notifications, which outlive a test.
        for (ActionBarLayout device : devices) {
            device.removeAllFragments();
        }
        UserConfig.selectedAccount = aliceAccount;
        ConnectionsManager.setServer(null);
    }

    /**
     * Gives every wait in this class the same polling arguments, in place of the static
     * UiTestSupport.waitFor.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(250, 50, 10, condition);
    }

    /** The user's own device: Alice's the first account, Bob's another. */
    private void signIn(ServerState.UserRecord user) {
        // Bob takes account 1, or 2 when Alice's is 1, so the two never share an account; for
        // example, Alice on 0 puts Bob on 1.
        int account = user == alice ? aliceAccount : (aliceAccount == 1 ? 2 : 1);
        UserConfig.selectedAccount = account;
        // The server's session for that account is tied to the user, and the client's UserConfig
        // for that account gets the same user and is marked activated.
        state.session(account).userId = user.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(user, user.id));
        UserConfig.getInstance(account).setClientActivated(true);
    }

    /** Alice (0.001 BTC, payment password 123456) on the send screen of a normal password packet, once it shows her balance. */
    private View openSend() throws InterruptedException {
        return openSend(R.id.sendNormalContainer);
    }

    /** The same, from the home screen's button [button] (normal or lucky packet). */
    private View openSend(int button) throws InterruptedException {
        // A new server each call, so no earlier test's wallet or packets remain.
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550601", "Alice", "");
        bob = state.addUser("15550602", "Bob", "");
        wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.001");
        wallet.setPassword(alice.id, "123456");
        PwdRpActivity home = openFromWallet(alice);
        // Read through the selected account's controller, which signIn set to Alice's just above.
        waitFor(() -> PwdRpController.getInstance(UserConfig.selectedAccount).isPayPasswordSet());
        UiTestSupport.pressWhereDrawn(home.getFragmentView().findViewById(button));
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment);
        View view = layout.getLastFragment().getFragmentView();
        // The balance text naming the coin shows that the send screen has loaded.
        waitFor(() -> ((TextView) view.findViewById(R.id.balanceView)).getText().toString().contains("BTC"));
        return view;
    }

    /** Types [amount] a share and [count] shares, presses send and enters [password]; returns the dialog shown then, if any. */
    private Dialog send(View view, String amount, String count, String password) throws InterruptedException {
        ((EditText) view.findViewById(R.id.rpCountEditTextView)).setText(count);
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText(amount);
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.sendButton));
        // Sending with a valid amount and count opens the WalletSheetDialog that takes the payment
        // password.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        PayPasswordView passwordView = sheet.getInputView();
        // Cleared first so the typed digits do not follow any leftover input.
        passwordView.clearPassword();
        for (char c : password.toCharArray()) {
            passwordView.inputDigit(c);
        }
        // Input ends either with the sheet closing or with another dialog shown over it. Only that
        // other dialog is returned, for example the wrong-password alert; a plain close gives
        // null.
        waitFor(() -> !sheet.isShowing() || ShadowDialog.getLatestDialog() != sheet);
        return ShadowDialog.getLatestDialog() != sheet ? ShadowDialog.getLatestDialog() : null;
    }

    /** Alice sends a packet of [count] shares of 0.0002 BTC; its card shows the packet's password, which it returns. */
    private String aliceSends(String count) throws InterruptedException {
        View view = openSend();
        // The password is read from the send screen before sending and compared below with the one
        // shown on the next screen.
        String password = ((RpPwdView) view.findViewById(R.id.rpPwdView)).getPassword();
        // The count's field and the password stand beside their labels, not over them.
        assertTrue(UiTestSupport.rectOf(view.findViewById(R.id.rpCountTextView)).right <= UiTestSupport.rectOf(view.findViewById(R.id.rpCountEditTextView)).left);
        assertTrue(UiTestSupport.rectOf(view.findViewById(R.id.rpPwdTextView)).right <= UiTestSupport.rectOf(view.findViewById(R.id.rpPwdView)).left);
        assertTrue(UiTestSupport.rectOf(view.findViewById(R.id.rpPwdContainer)).contains(UiTestSupport.rectOf(view.findViewById(R.id.rpPwdView))));
        assertFalse(password.isEmpty());
        // Two shares of 0.0002 BTC take 0.0004 from Alice's 0.001, leaving 0.0006.
        send(view, "0.0002", count, "123456");
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment2);
        assertEquals(password, ((RpPwdView) layout.getLastFragment().getFragmentView().findViewById(R.id.pwdView)).getPassword());
        return password;
    }

    /** [user], on a device of their own, presses the wallet tab, then its password packet button. */
    private PwdRpActivity openFromWallet(ServerState.UserRecord user) throws InterruptedException {
        signIn(user);
        // Each call makes a new LaunchActivity, a separate device, and its layout becomes the one
        // all later steps use.
        layout = Robolectric.buildActivity(LaunchActivity.class).setup().get().getActionBarLayout();
        devices.add(layout);
        // Straight after setup the only fragment is the main screen, which holds the bottom bar.
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        UiTestSupport.press(main.getBottomBar().getWalletTab());
        waitFor(() -> UiTestSupport.text(main.getFragmentView(), "Pwd red packet") != null);
        // The wallet page's web3Layout, an empty frame that takes no touch, lies over the page (so no pressWhereDrawn).
        UiTestSupport.press(UiTestSupport.text(main.getFragmentView(), "Pwd red packet"));
        waitFor(() -> layout.getLastFragment() instanceof PwdRpActivity);
        return (PwdRpActivity) layout.getLastFragment();
    }

    /** Types [password] and taps confirm; returns the dialog that shows then. */
    private Dialog enter(PwdRpActivity screen, String password) throws InterruptedException {
        // Kept so the wait below needs a dialog newer than any already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        View view = screen.getFragmentView();
        ((EditText) view.findViewById(R.id.pwdEditView)).setText(password);
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.confirmButton));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bobTakesAShareByItsPasswordAndSeesItsDetail() throws InterruptedException {
        String password = aliceSends("2");
        PwdRpActivity screen = openFromWallet(bob);

        Dialog envelope = enter(screen, password);
        assertTrue(texts(envelope.getWindow().getDecorView()).contains("Alice"));
        // Alice: 0.001 minus 2 × 0.0002 is 0.0006; Bob has exactly one share.
        assertEquals(0, new BigDecimal("0.0006").compareTo(wallet.balanceOf(alice.id, "BTC")));
        assertEquals(0, new BigDecimal("0.0002").compareTo(wallet.balanceOf(bob.id, "BTC")));
        // The received records now list the share.
        waitFor(() -> texts(screen.getFragmentView()).contains("0.00020000 BTC"));

        UiTestSupport.pressWhereDrawn(envelope.findViewById(R.id.openButton));
        waitFor(() -> layout.getLastFragment() instanceof PwdRpDetailActivity);
        // The detail: Alice's packet of 2 shares, Bob's share and Bob among its receivers.
        View detail = layout.getLastFragment().getFragmentView();
        waitFor(() -> texts(detail).contains("Pwd rp send from: Alice") && texts(detail).contains("Bob"));
        // The share is shown with eight decimals.
        assertEquals("0.00020000", ((TextView) detail.findViewById(R.id.amountView)).getText().toString());

        // Its wallet link leaves the packet screens for the main screen.
        UiTestSupport.pressWhereDrawn(detail.findViewById(R.id.walletView));
        waitFor(() -> layout.getLastFragment() instanceof MainActivity_V2);
        // The walletView press clears the packet screens from the stack and leaves only the main
        // screen.
        assertEquals(1, layout.getFragmentCount());
    }

    @Test
    public void aWrongPasswordAndASecondTakeAreRefused() throws InterruptedException {
        String password = aliceSends("2");
        PwdRpActivity screen = openFromWallet(bob);

        // "nothing1" matches no packet's password, and Bob's balance stays zero.
        assertTrue(texts(enter(screen, "nothing1").getWindow().getDecorView()).contains("Wrong red packet password"));
        assertEquals(0, BigDecimal.ZERO.compareTo(wallet.balanceOf(bob.id, "BTC")));

        // The first correct take's dialog is closed so the next enter waits for a new one.
        enter(screen, password).dismiss();
        assertTrue(texts(enter(screen, password).getWindow().getDecorView()).contains("You have already taken this red packet"));
        // The refused second take left Bob with a single share.
        assertEquals(0, new BigDecimal("0.0002").compareTo(wallet.balanceOf(bob.id, "BTC")));
    }

    @Test
    public void aliceSeesWhoTookHerPacketAndHerYearsRecord() throws InterruptedException {
        String password = aliceSends("2");
        // Bob takes one of the two shares; openFromWallet(alice) below then makes Alice's new
        // device the current layout.
        enter(openFromWallet(bob), password).dismiss();

        // Her sent records list the packet, one of its two shares taken; its detail names Bob.
        PwdRpActivity home = openFromWallet(alice);
        UiTestSupport.clickText(home.getFragmentView(), "Sent redpacket");
        waitFor(() -> texts(home.getFragmentView()).contains("Pwd rp status 1: 1, 2"));
        // The first RecyclerListView that is shown; the sent records' list is read from it.
        RecyclerListView sent = visibleList(home.getFragmentView());
        UiTestSupport.clickRow(sent, 0);
        waitFor(() -> layout.getLastFragment() instanceof PwdRpDetailActivity);
        View detail = layout.getLastFragment().getFragmentView();
        // The detail lists both shares and the packet's total: 2 × 0.0002 = 0.0004 BTC.
        waitFor(() -> texts(detail).contains("Bob") && texts(detail).contains("Pwd rp status: 2, 0.00040000, BTC"));
        assertTrue(detail.findViewById(R.id.viewPwdView).isShown());
        // Back from the detail to Alice's packet home.
        layout.getLastFragment().getParentActivity().onBackPressed();
        waitFor(() -> layout.getLastFragment() == home);

        // The send screen's record: the year's packets received (none), then sent (this one).
        UiTestSupport.pressWhereDrawn(home.getFragmentView().findViewById(R.id.sendNormalContainer));
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment);
        UiTestSupport.clickText(layout.getLastFragment().getActionBar(), "Rpm record");
        waitFor(() -> layout.getLastFragment() instanceof org.welnovel.ui.PwdRpHistoryActivity);
        View history = layout.getLastFragment().getFragmentView();
        // Alice took no packets, so her received count is 0.
        waitFor(() -> "0".equals(((TextView) history.findViewById(R.id.receivedCountTextView)).getText().toString()));
        // Only a shown menu item is picked.
        org.welnovel.ui.ActionBar.ActionBarMenuItem more = UiTestSupport.find(layout.getLastFragment().getActionBar(), org.welnovel.ui.ActionBar.ActionBarMenuItem.class, View::isShown);
        UiTestSupport.press(more);
        waitFor(() -> more.getPopupWindow() != null && more.getPopupWindow().isShowing());
        // Switches the record from received to sent packets.
        UiTestSupport.clickText(more.getPopupWindow().getContentView(), "Pwd rp send 1");
        // The sent packet's total, 0.0004 BTC, and a count of one packet.
        waitFor(() -> texts(history).contains("0.00040000 BTC"));
        assertTrue(texts(history).contains("Pwd rp send count 1"));
    }

    @Test
    public void anEmptyCountAWrongPaymentPasswordAndTooSmallABalanceSendNothing() throws InterruptedException {
        // Only the amount is filled; the count stays empty.
        View view = openSend();
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.0001");
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.sendButton));
        // With the count empty, send opens no payment sheet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);

        // With 654321, not Alice's 123456, the sheet closes into an alert that counts the tries
        // left.
        Dialog wrong = send(view, "0.0001", "1", "654321");
        assertTrue(texts(wrong.getWindow().getDecorView()).contains("Wrong payment password, 4 tries left"));
        wrong.dismiss();

        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.002");
        // 0.002 BTC is more than Alice's 0.001, so a balance alert shows instead of the payment
        // sheet.
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.sendButton));
        waitFor(() -> ShadowDialog.getLatestDialog() != wrong && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Pwd rp balance not enough"));
        // Alice's balance is still the full 0.001 after both refused sends.
        assertEquals(0, new BigDecimal("0.001").compareTo(wallet.balanceOf(alice.id, "BTC")));

        // The amount's unit opens the coin picker; ETH picked, the screen counts in ETH.
        Dialog notEnough = ShadowDialog.getLatestDialog();
        notEnough.dismiss();
        // The unit view opens the coin picker dialog.
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.rpAmountUnitView));
        waitFor(() -> ShadowDialog.getLatestDialog() != notEnough && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        waitFor(() -> UiTestSupport.text(picker.getWindow().getDecorView(), "ETH") != null);
        UiTestSupport.clickText(picker.getWindow().getDecorView(), "ETH");
        // Waits for the picker to close and the unit to switch to ETH.
        waitFor(() -> !picker.isShowing() && ((TextView) view.findViewById(R.id.rpAmountUnitView)).getText().toString().equals("ETH"));
        // Back to BTC (the account keeps the coin picked, as the next send screen shows).
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.rpAmountUnitView));
        // Waits for a new picker, not the one just closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "BTC");
        // The balance naming BTC again shows the switch back took effect.
        waitFor(() -> ((TextView) view.findViewById(R.id.balanceView)).getText().toString().contains("BTC"));
    }

    @Test
    public void aLuckyPacketsShareOverTheSingleLimitIsPromptedInUsd() throws InterruptedException {
        // The lucky packet's send screen, reached through its own home button.
        View view = openSend(R.id.sendLuckContainer);
        // 0.006 BTC is 258 USD, all of it one share: over the 200 USD a share may be.
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.006");
        ((EditText) view.findViewById(R.id.rpCountEditTextView)).setText("1");
        // The prompt shows as soon as the fields are filled; nothing is pressed.
        assertEquals("Prompt max single: 200, USD", ((TextView) view.findViewById(R.id.promptView)).getText().toString());
    }

    @Test
    public void rechargeForTooSmallABalanceOpensTheChargeOfThePacketsCoin() throws InterruptedException {
        View view = openSend();
        // ETH picked in the coin picker: Alice has none.
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.rpAmountUnitView));
        // Waits until the shown dialog is the picker with its ETH item.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && UiTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ETH") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        UiTestSupport.clickText(picker.getWindow().getDecorView(), "ETH");
        // The balance line now names ETH, and Alice holds none.
        waitFor(() -> !picker.isShowing() && ((TextView) view.findViewById(R.id.balanceView)).getText().toString().contains("ETH"));

        ((EditText) view.findViewById(R.id.rpCountEditTextView)).setText("1");
        ((EditText) view.findViewById(R.id.rpAmountEditTextView)).setText("0.01");
        // A share of 0.01 ETH against no ETH balance brings the dialog whose Recharge item is
        // pressed next.
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.sendButton));
        waitFor(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Recharge");
        waitFor(() -> layout.getLastFragment() instanceof org.welnovel.ui.wallet.ChargeActivity);
        View charge = layout.getLastFragment().getFragmentView();
        waitFor(() -> texts(charge).contains("ETH"));
        // The charge page is for ETH only, the packet's coin, not Alice's funded BTC.
        assertFalse(texts(charge).contains("BTC"));
        // Back to BTC (the account keeps the coin picked).
        layout.getLastFragment().getParentActivity().onBackPressed();
        // Back on the send screen, so view is again the screen whose unit is switched below.
        waitFor(() -> layout.getLastFragment() instanceof PwdRpSendFragment);
        // Kept so the wait below needs a picker newer than the last dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        UiTestSupport.pressWhereDrawn(view.findViewById(R.id.rpAmountUnitView));
        waitFor(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "BTC");
        waitFor(() -> ((TextView) view.findViewById(R.id.balanceView)).getText().toString().contains("BTC"));
    }

    /**
     * Searches depth first for the first RecyclerListView that is shown, the view itself included;
     * it returns null when none is found.
     */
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
