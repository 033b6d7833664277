/*
 * Robolectric tests and shared helpers for the money wallet's home, run against an in-process
 * LocalServer that ConnectionsManager is pointed at. alice() registers and signs in the user.
 * call() sends wallet requests straight to the server to seed state such as the bound card, the
 * pay e-mail and withdrawals. openMoneyWallet() then drives the UI from launch to the wallet home,
 * through a red packet that is refused for a low balance. openPaymentManagement() builds on
 * openMoneyWallet(), while openPaySettings() takes its own route from the main screen's wallet
 * tab; callers set up the server with alice() before opening any screen, and tearDown clears it
 * after each test.
 */
package org.welnovel.ui.walletactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.openOnlyChat;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.showsWhole;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.text;
import static org.welnovel.ui.UiTestSupport.texts;
import static org.welnovel.ui.UiTestSupport.top;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.localserver.WalletPayHandlers;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.myviews.PayPasswordView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.redpacket.RedPacketConfirmFragment;
import org.welnovel.ui.wallet.WalletSettingActivity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

/**
 * The money wallet's home: the balance the server holds and the month's orders. Also the ways in that the wallet
 * tests share: the home (only a CNY red packet refused for a low balance offers it) and the pay settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class WalletFragmentTest {

    /**
     * The pay e-mail that openMoneyWallet binds; the getcode step and the setemail step must use
     * the same address, since the code is looked up by user and address.
     */
    public static final String EMAIL = "alice@example.com";

    @After
    public void tearDown() {
        // Unhooks the server that alice() installed, so a later test in the same process does not
        // send its requests to this test's LocalServer.
        ConnectionsManager.setServer(null);
    }

    /**
     * Polls until the condition holds: up to 500 rounds, each running the main looper's pending
     * tasks and then sleeping 20 ms, so about 10 seconds in all for work that finishes on other
     * threads. A last idle runs after the loop, and the assertion fails the test if the condition
     * is still false, so callers never go on after a timeout.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Presses the view, again while the page says it is still loading (up to 5 presses), until [opened] holds. */
    public static void pressUntil(View view, BooleanSupplier opened) throws InterruptedException {
        // Each round presses once and then polls; a press that lands while the page is still
        // loading is repeated, at most 5 times in all, and the final assertion fails the test if
        // the page never opened.
        for (int i = 0; i < 5 && !opened.getAsBoolean(); i++) {
            press(view);
            org.welnovel.ui.UiTestSupport.poll(100, 0, 20, opened);
        }
        assertTrue(opened.getAsBoolean());
    }

    /** Asks the server, as Alice's wallet does, for the wallet call [id] with [json]; its answer's data. */
    public static String call(LocalServer server, long id, String json) {
        // Builds the same request the wallet sends: the call id picks the server's handler, and
        // the JSON travels in the data field of a CaptchaParams.
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = id;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = json;
        // Goes straight to the server for the selected account, skipping the UI; any answer that
        // is not a WalletRequest gives null, so a caller that parses the result fails at that
        // point.
        Object res = server.invoke(org.welnovel.messenger.UserConfig.selectedAccount, req);
        return res instanceof TLRPC3.WalletRequest ? ((TLRPC3.WalletRequest) res).data.data : null;
    }

    /** Alice on the server, signed in on this device. */
    public static ServerState.UserRecord alice(LocalServer server) {
        // Set first, so every later request of the test, from these helpers or from the launched
        // activity, reaches this LocalServer.
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550111", "Alice", "");
        signIn(server.state(), alice);
        return alice;
    }

    /** Alice binds her card 6222020011112222 at ICBC (password 123456). */
    public static void bindCard(LocalServer server) {
        // The request carries the payment password, so callers set that password on the server
        // before binding; the tests then read the new account's id back from BOUND_ACCOUNTS.
        call(server, WalletPayHandlers.BIND_ACCOUNT, "{\"type\":2,\"password\":\"123456\",\"name\":\"6222020011112222\",\"bankCode\":\"ICBC\"}");
    }

    /**
     * The money wallet's home, as Alice (payment password 123456) reaches it from the start: the pay e-mail bound,
     * her chat with Bob, who wrote to her, a CNY red packet of 100 (more than she holds) paid with her password,
     * and the "Balance low" alert's Recharge. Returned once it shows her balance.
     */
    public static WalletFragment openMoneyWallet(LocalServer server, ServerState.UserRecord alice) throws InterruptedException {
        ServerState state = server.state();
        // A second user who has written to the signed-in one gives her exactly one chat, which
        // openOnlyChat then opens.
        ServerState.UserRecord bob = state.addUser("15550112", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi", 0);
        // Set before launch; the red packet page must end up showing CNY as its pay type, which
        // the wait below requires.
        state.digitalRedPackets = false;
        RedpacketManager.getInstance(org.welnovel.messenger.UserConfig.selectedAccount).setCurrentCurrency("");
        // Binding the pay e-mail takes two calls in order: getcode stores a code on the server,
        // and setemail sends that code back, read from state.codes under codeKey(user id,
        // address).
        call(server, PayPasswordHandlers.EMAIL_CALL, "{\"action\":\"getcode\",\"email\":\"" + EMAIL + "\"}");
        call(server, PayPasswordHandlers.EMAIL_CALL, "{\"action\":\"setemail\",\"email\":\"" + EMAIL + "\",\"code\":\""
                + state.codes.get(PayPasswordHandlers.codeKey(alice.id, EMAIL)).code + "\"}");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        openOnlyChat(activity);
        BaseFragment chat = top(layout);
        // Finds the chat's attach button by its content description; a view that has none is
        // compared as an empty string, so contentEquals is never given null.
        press(find(chat.getFragmentView(), v -> "Attach media".contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The attach menu is a dialog whose Redpacket item may not exist yet when it first shows,
        // so the wait checks both that it is showing and that the item's text is present.
        waitFor(() -> menu.isShowing() && text(menu.getWindow().getDecorView(), "Redpacket") != null);
        press(text(menu.getWindow().getDecorView(), "Redpacket"));
        // Waits for a new top fragment whose pay type field reads CNY, so the amount typed next is
        // in the money wallet's currency.
        waitFor(() -> top(layout) != chat && top(layout).getFragmentView() != null
                && top(layout).getFragmentView().findViewById(R.id.rpmPayType) != null
                && "CNY".contentEquals(((TextView) top(layout).getFragmentView().findViewById(R.id.rpmPayType)).getText()));
        View screen = top(layout).getFragmentView();
        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("100");
        View send = screen.findViewById(R.id.btnRedSend);
        // 100 is above every balance these tests deposit (25.5), which is why the payment is
        // refused and Recharge is offered below.
        waitFor(send::isEnabled);
        // Scrolls the form so that the send button's bottom is in view before the button is
        // pressed.
        screen.findViewById(R.id.redLayout).scrollTo(0, send.getBottom());
        press(send);
        waitFor(() -> top(layout) instanceof RedPacketConfirmFragment);
        PayPasswordView password = find(top(layout).getFragmentView(), PayPasswordView.class);
        // Enters the six digits one at a time into the pad, as a user would.
        for (char c : "123456".toCharArray()) {
            password.inputDigit(c);
        }
        // Waits for the dialog that holds Recharge, not for any dialog, because the attach menu
        // was an earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Recharge") != null);
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // On failure, the message lists every text the alert holds.
        assertTrue(texts(alert), texts(alert).contains("Balance low"));
        press(text(alert, "Recharge"));
        waitFor(() -> top(layout) instanceof WalletFragment);
        WalletFragment home = (WalletFragment) top(layout);
        TextView balance = home.getFragmentView().findViewById(R.id.coinBagView);
        // The balance is filled in after the page opens; the ￥ prefix shows that it has arrived.
        waitFor(() -> balance.getText().toString().startsWith("￥"));
        return home;
    }

    /** The money wallet's home, then its bar's item: payment management, once its rows show. */
    public static PaymentManageFragment openPaymentManagement(LocalServer server, ServerState.UserRecord alice) throws InterruptedException {
        WalletFragment home = openMoneyWallet(server, alice);
        ActionBarLayout layout = home.getParentLayout();
        // Item 1 of the home's action bar menu opens payment management, so the index depends on
        // the order of that menu.
        press(home.getActionBar().getMenu().getItem(1));
        waitFor(() -> top(layout) instanceof PaymentManageFragment);
        androidx.recyclerview.widget.RecyclerView list = top(layout).getFragmentView().findViewById(R.id.listView);
        // Returns only once the list has laid out more than three rows.
        waitFor(() -> list.getChildCount() > 3);
        return (PaymentManageFragment) top(layout);
    }

    /** From the start: the main screen's wallet tab, its bar's settings, then "Wallet pay setting" once its rows are read. */
    public static PaySettingsFragment openPaySettings(int rows) throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        // At launch the main screen is the last fragment in the layout, and its action bar is
        // where the wallet tab's settings item appears.
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        org.welnovel.ui.UiTestSupport.openWalletTab(activity);
        // A Supplier, not a stored view, so the item is looked up again on each poll: the shown
        // menu item holding an image created from the icon_nav_setting resource.
        java.util.function.Supplier<View> settings = () -> find(main.getActionBar(), ActionBarMenuItem.class, item -> item.isShown()
                && find(item, android.widget.ImageView.class, i -> i.getDrawable() != null
                && org.robolectric.Shadows.shadowOf(i.getDrawable()).getCreatedFromResId() == R.drawable.icon_nav_setting) != null);
        waitFor(() -> settings.get() != null);
        press(settings.get());
        waitFor(() -> top(layout) instanceof WalletSettingActivity && text(top(layout).getFragmentView(), "Wallet pay setting") != null);
        press(text(top(layout).getFragmentView(), "Wallet pay setting"));
        waitFor(() -> top(layout) instanceof PaySettingsFragment);
        PaySettingsFragment page = (PaySettingsFragment) top(layout);
        androidx.recyclerview.widget.RecyclerView list = find(page.getFragmentView(), androidx.recyclerview.widget.RecyclerView.class);
        // Waits for exactly the number of rows the caller expects, since that count changes with
        // what the server has been given.
        waitFor(() -> list.getChildCount() == rows);
        return page;
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void showsTheBalanceAndTheMonthsWithdrawalTheServerHolds() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = alice(server);
        WalletHandlers wallet = WalletHandlers.of(server);
        // Seeds 25.5 CNY; after the withdrawal of 10 below, the home must show ￥15.50.
        wallet.deposit(alice.id, "CNY", "25.5");
        wallet.setPassword(alice.id, "123456");
        bindCard(server);
        // Reads the id of the first bound account from the server's answer (data[0].accountId) to
        // use in the withdrawal.
        long account = com.google.gson.JsonParser.parseString(call(server, WalletPayHandlers.BOUND_ACCOUNTS, "{}")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("accountId").getAsLong();
        // The amount is in hundredths: 1000 withdraws 10.00, taking the balance from 25.5 to 15.5.
        call(server, WalletPayHandlers.WITHDRAW, "{\"password\":\"123456\",\"accountId\":" + account + ",\"amount\":1000}");

        WalletFragment home = openMoneyWallet(server, alice);
        ActionBarLayout layout = home.getParentLayout();
        assertEquals("￥15.50", ((TextView) home.getFragmentView().findViewById(R.id.coinBagView)).getText().toString());

        // The details: the month's total and the withdrawal.
        press(home.getFragmentView().findViewById(R.id.tvWallet));
        waitFor(() -> top(layout) instanceof WalletMoneyDetailFragment);
        BaseFragment details = top(layout);
        ArrayList<String> shown = new ArrayList<>();
        // Re-reads every text on each poll, because the rows arrive after the page opens; the
        // month's total is checked only once the withdrawal row is present.
        waitFor(() -> {
            shown.clear();
            texts(details.getFragmentView(), shown);
            return shown.contains("-10.00");
        });
        // The month's row uses the ¥ sign (U+00A5), not the full-width ￥ of the home's balance.
        assertTrue(shown.toString(), shown.contains("\u00A510.00"));
        // At xxhdpi too, the order's row keeps its type above its time, and the month's row shows its totals whole.
        View order = (View) text(details.getFragmentView(), "-10.00").getParent();
        TextView type = order.findViewById(R.id.typeView);
        TextView when = order.findViewById(R.id.timeView);
        assertTrue(type.getBottom() <= when.getTop() && showsWhole(type) && showsWhole(when));
        TextView spent = text(details.getFragmentView(), "\u00A510.00");
        assertTrue(showsWhole(spent) && showsWhole(((View) spent.getParent()).findViewById(R.id.incomeView)));

        // The filter sheet: red packets list nothing (the statement holds a withdrawal), withdrawals list it again.
        View loading = details.getFragmentView().findViewById(R.id.loadingView);
        org.welnovel.ui.UiTestSupport.clickText(details.getActionBar(), "Filter select");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        org.welnovel.ui.UiTestSupport.clickText(sheet.getWindow().getDecorView(), "Money filter read pack");
        // Waits for the sheet to close and for the reload to end, so the check below sees the
        // filtered list and not one still loading.
        waitFor(() -> !sheet.isShowing() && loading.getVisibility() != View.VISIBLE);
        assertTrue(text(details.getFragmentView(), "-10.00") == null);
        org.welnovel.ui.UiTestSupport.clickText(details.getActionBar(), "Filter select");
        // Each press opens a new sheet dialog, so the wait asks for one other than the first
        // sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        org.welnovel.ui.UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Money filter withdraw");
        waitFor(() -> text(details.getFragmentView(), "-10.00") != null);

        // The row opens the withdrawal's details: its number and time come from the server.
        press(text(details.getFragmentView(), "-10.00"));
        waitFor(() -> top(layout) instanceof TransactionDetailsFragment);
        TextView number = top(layout).getFragmentView().findViewById(R.id.transactionNumberView);
        TextView time = top(layout).getFragmentView().findViewById(R.id.transactionTimeView);
        // Both fields fill only when the server's details arrive, so the wait is for non-empty
        // texts.
        waitFor(() -> number.getText().length() > 0 && time.getText().length() > 0);
    }
}
