package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.openWalletTab;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.text;
import static org.welnovel.ui.UiTestSupport.top;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.databinding.DataBindingUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletCoreHandlers;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.databinding.ActivityWithdrawBinding;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.PcLoginFragmentTest;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.pwlib.PasswordInput;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.ptactivities.QrScanActivity;
import org.welnovel.ui.walletactivities.PaySettingsFragment;
import org.welnovel.ui.walletactivities.SetPasswordActivity;

import java.math.BigDecimal;
import kankan.wheel.widget.WheelView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletCoreTest {

    private LocalServer server;
    private ServerState.UserRecord alice;
    private LaunchActivity activity;
    private ActionBarLayout layout;

    @After
    public void tearDown() {
        if (layout != null) {
            layout.removeAllFragments();
        }
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void edits(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Alice signed in, holding [eth] ETH, her payment password 123456. */
    private void prepare(String eth) {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        alice = state.addUser("15550401", "Alice", "");
        signIn(state, alice);
        WalletHandlers.of(server).deposit(alice.id, "ETH", eth);
        WalletHandlers.of(server).setPassword(alice.id, "123456");
    }

    /** The app started: the wallet page of the main screen. */
    private View openWalletPage() throws InterruptedException {
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        return openWalletTab(activity);
    }

    /** The wallet page's total (in yuan), then My assets' row of [coinType]: the coin's page, once it shows Alice's [amount]. */
    private View openCoinPage(String coinType, String amount, String total) throws InterruptedException {
        View root = openWalletPage();
        waitFor(() -> text(root, total) != null);
        press(text(root, total));
        waitFor(() -> top(layout) instanceof MyAssetFragment && text(top(layout).getFragmentView(), coinType) != null);
        press(text(top(layout).getFragmentView(), coinType));
        waitFor(() -> top(layout) instanceof AssetDetailActivity);
        View coin = top(layout).getFragmentView();
        waitFor(() -> ((TextView) coin.findViewById(R.id.amountText)).getText().toString().startsWith(amount));
        return coin;
    }

    /** Presses the icon of the coin's page and waits for the screen it opens. */
    private View pressIcon(View coinPage, int icon, Class<?> opens) throws InterruptedException {
        press(coinPage.findViewById(icon));
        waitFor(() -> opens.isInstance(top(layout)));
        return top(layout).getFragmentView();
    }

    /** Types the password into the password dialog once it shows. */
    private static void typePassword(String password) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput)).setText(password);
    }

    /** Presses OK on the alert once it shows the message. */
    private static void closeAlert(String message) throws InterruptedException {
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        press(text(alert.getWindow().getDecorView(), LocaleController.getString("OK", R.string.OK)));
        waitFor(() -> !alert.isShowing());
    }

    private BigDecimal balance() {
        return WalletHandlers.of(server).balanceOf(alice.id, "ETH");
    }

    /** Back from the coin's page: My assets' ETH row and total, then the wallet page's total, show the server's [eth] ETH. */
    private void backShows(String eth, String total) throws InterruptedException {
        activity.onBackPressed();
        waitFor(() -> top(layout) instanceof MyAssetFragment && text(top(layout).getFragmentView(), eth) != null);
        assertTrue(text(top(layout).getFragmentView(), total) != null);
        activity.onBackPressed();
        waitFor(() -> top(layout) instanceof MainActivity_V2 && text(top(layout).getFragmentView(), total) != null);
    }

    @Test
    public void withdrawMovesTheBalanceOnlyWithThePaymentPassword() throws Exception {
        prepare("2.5");
        String to = "0x52908400098527886e0f7030069857d2e4169ee7";
        PcLoginFragmentTest.codeInGallery(to);
        // 2.5 ETH at 2300 USD and 7.2 yuan a dollar.
        View view = pressIcon(openCoinPage("ETH", "2.5", "41400"), R.id.withdrawIcon, WithdrawActivity.class);
        waitFor(() -> findText(view, "2.5") != null);
        // The form's fields: address, memo, amount.
        List<EditText> fields = new ArrayList<>();
        edits(view, fields);
        // The scan button, then the gallery's picture of the address's code: the address field shows it.
        press(((ActivityWithdrawBinding) DataBindingUtil.getBinding(view)).btnScan);
        waitFor(() -> top(layout) instanceof QrScanActivity);
        PcLoginFragmentTest.pickFromGallery(activity, (QrScanActivity) top(layout));
        waitFor(() -> top(layout) instanceof WithdrawActivity && to.equals(fields.get(0).getText().toString()));
        fields.get(2).setText("1");
        String confirm = LocaleController.getString("ConfirmWithdraw", R.string.ConfirmWithdraw);

        // A wrong password moves nothing (once the check's loading is gone).
        press(findText(view, confirm));
        typePassword("000000");
        closeAlert(LocaleController.getString("enterWrong", R.string.enter_wrong));
        assertEquals(new BigDecimal("2.5"), balance());

        press(findText(view, confirm));
        typePassword("123456");
        waitFor(() -> balance().compareTo(new BigDecimal("1.5")) == 0);
        closeAlert(LocaleController.getString("success", R.string.wallet_withdraw_success));
        // The alert's OK closes the form: the coin's page shows what is left.
        waitFor(() -> top(layout) instanceof AssetDetailActivity
                && ((TextView) top(layout).getFragmentView().findViewById(R.id.amountText)).getText().toString().startsWith("1.5"));
        // 1.5 ETH at 2300 USD and 7.2 yuan a dollar.
        backShows("1.500000", "24840");
    }

    /** The settings icon on the bar over the wallet page: the wallet settings, once they show the currency. */
    private TextView openWalletSettings() throws InterruptedException {
        press(find(top(layout).getActionBar(), ActionBarMenuItem.class, item -> item.isShown() && find(item, ImageView.class,
                i -> i.getDrawable() != null && Shadows.shadowOf(i.getDrawable()).getCreatedFromResId() == R.drawable.icon_nav_setting) != null));
        waitFor(() -> top(layout) instanceof WalletSettingActivity);
        TextView currency = top(layout).getFragmentView().findViewById(R.id.currencyValue);
        waitFor(() -> currency.getText().length() > 0);
        return currency;
    }

    @Test
    public void walletSettingsChangeTheDefaultCurrencyAndThePaymentPasswordOnTheServer() throws InterruptedException {
        prepare("2.5");
        openWalletPage();
        TextView currency = openWalletSettings();
        assertEquals("CNY", currency.getText().toString());

        // The currency row's wheel: USD, then done.
        press(currency);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.rpmPayTypeView)).setCurrentItem(1);
        press(sheet.findViewById(R.id.sheet_done));
        waitFor(() -> "USD".equals(currency.getText().toString()));

        // Opened again, the page reads the server's choice.
        activity.onBackPressed();
        waitFor(() -> top(layout) instanceof MainActivity_V2);
        assertEquals("USD", openWalletSettings().getText().toString());

        // Wallet pay setting -> Set pwd -> Change pwd: the old password, then the new one twice; the server holds the new one.
        press(top(layout).getFragmentView().findViewById(R.id.paySettingRow));
        waitFor(() -> top(layout) instanceof PaySettingsFragment);
        waitFor(() -> find(top(layout).getFragmentView(), v -> v instanceof RecyclerListView && ((RecyclerListView) v).getChildCount() > 0) != null);
        clickRow(top(layout), 0);
        waitFor(() -> top(layout) instanceof WalletPasswordSettingActivity);
        press(top(layout).getFragmentView().findViewById(R.id.changePasswordText));
        waitFor(() -> top(layout) instanceof SetPasswordActivity);
        PasswordInput input = top(layout).getFragmentView().findViewById(R.id.inputPassword);
        TextView prompt = top(layout).getFragmentView().findViewById(R.id.paypasswordPromt);
        input.setText("123456");
        waitFor(() -> "Set pwd".equals(prompt.getText().toString()) && input.length() == 0);
        input.setText("222222");
        waitFor(() -> input.length() == 0);
        input.setText("222222");
        waitFor(() -> WalletHandlers.of(server).passwordIs(alice.id, "222222"));
    }

    @Test
    public void transferSendsTheCoinToAPickedSavedAddressOnlyWithThePaymentPassword() throws InterruptedException {
        // 22.5 ETH, and Bob's and Carol's deposit addresses among Alice's saved addresses.
        prepare("22.5");
        ServerState.UserRecord bob = server.state().addUser("15550402", "Bob", "");
        String bobs = WalletCoreHandlers.depositAddressOf(server, bob.id, "ETH");
        WalletCoreHandlers.saveAddress(server, alice.id, "ETH", bobs, "Bob");
        ServerState.UserRecord carol = server.state().addUser("15550403", "Carol", "");
        String carols = WalletCoreHandlers.depositAddressOf(server, carol.id, "ETH");
        WalletCoreHandlers.saveAddress(server, alice.id, "ETH", carols, "Carol");

        // The coin's page: its transfer icon opens the transfer screen.
        ViewGroup view = (ViewGroup) pressIcon(openCoinPage("ETH", "22.5", "372600"), R.id.transferIcon, TransferFragment.class);
        TextView address = view.findViewById(R.id.tvAddressValue);
        EditText amount = view.findViewById(R.id.amountInput);
        TextView tips = view.findViewById(R.id.tvTips1);
        View button = view.getChildAt(view.getChildCount() - 1);
        waitFor(() -> bobs.equals(address.getText().toString()));
        // The first saved address is offered; the address opens the saved ones, and Carol's is picked.
        UiTestSupport.pressWhereDrawn(address);
        waitFor(() -> top(layout) instanceof SelectAddressFragment && text(top(layout).getFragmentView(), carols) != null);
        UiTestSupport.clickText(top(layout).getFragmentView(), carols);
        waitFor(() -> top(layout) instanceof TransferFragment && carols.equals(address.getText().toString()));
        assertTrue(findText(view, LocaleController.getString("available", R.string.wallet_available) + " 22.5") != null);

        // More than the balance: the tip says so and the button stays off.
        amount.setText("30");
        waitFor(() -> tips.isShown() && LocaleController.getString("BalanceLow", R.string.BalanceLow).equals(tips.getText().toString()));
        assertTrue(!button.isEnabled());

        // Below the coin's range (one smallest unit of ETH, six decimals, up to 10000): the tip names it and the button stays off.
        amount.setText("0");
        waitFor(() -> tips.isShown() && tips.getText().toString().equals("Wallet amount range: 0.000001, 10000"));
        assertTrue(!button.isEnabled());

        // A wrong password sends nothing.
        amount.setText("1.25");
        waitFor(button::isEnabled);
        press(button);
        typePassword("000000");
        closeAlert(LocaleController.getString("enterWrong", R.string.enter_wrong));
        assertEquals(0, new BigDecimal("22.5").compareTo(balance()));

        // The right one: 1.25 ETH leave Alice's wallet and reach Carol's.
        press(button);
        typePassword("123456");
        closeAlert(LocaleController.getString("wallet_transfer_done", R.string.wallet_transfer_done));
        assertEquals(0, new BigDecimal("21.25").compareTo(balance()));
        assertEquals(0, new BigDecimal("1.25").compareTo(WalletHandlers.of(server).balanceOf(carol.id, "ETH")));
        waitFor(() -> findText(view, LocaleController.getString("available", R.string.wallet_available) + " 21.25") != null);

        // Back on the coin's page, it shows what is left.
        activity.onBackPressed();
        waitFor(() -> top(layout) instanceof AssetDetailActivity
                && ((TextView) top(layout).getFragmentView().findViewById(R.id.amountText)).getText().toString().startsWith("21.25"));
        backShows("21.250000", "351900");
    }

    @Test
    public void transferFromASecondaryCoinsPageSendsThatCoin() throws InterruptedException {
        // 150 USDT-TRC20 (not a main coin) besides 2.5 ETH, and Bob's USDT-TRC20 deposit address among Alice's saved addresses.
        prepare("2.5");
        WalletHandlers.of(server).deposit(alice.id, "USDT-TRC20", "150");
        ServerState.UserRecord bob = server.state().addUser("15550402", "Bob", "");
        String bobs = WalletCoreHandlers.depositAddressOf(server, bob.id, "USDT-TRC20");
        WalletCoreHandlers.saveAddress(server, alice.id, "USDT-TRC20", bobs, "Bob");

        // The USDT-TRC20 page's transfer icon: the transfer screen holds that coin and its balance.
        ViewGroup view = (ViewGroup) pressIcon(openCoinPage("USDT-TRC20", "150", "42480"), R.id.transferIcon, TransferFragment.class);
        TextView address = view.findViewById(R.id.tvAddressValue);
        View button = view.getChildAt(view.getChildCount() - 1);
        waitFor(() -> text(view, "USDT-TRC20") != null && bobs.equals(address.getText().toString()));
        assertTrue(findText(view, LocaleController.getString("available", R.string.wallet_available) + " 150") != null);

        // 20.5 USDT-TRC20 with the payment password leave Alice's wallet and reach Bob's.
        ((EditText) view.findViewById(R.id.amountInput)).setText("20.5");
        waitFor(button::isEnabled);
        press(button);
        typePassword("123456");
        closeAlert(LocaleController.getString("wallet_transfer_done", R.string.wallet_transfer_done));
        assertEquals(0, new BigDecimal("129.5").compareTo(WalletHandlers.of(server).balanceOf(alice.id, "USDT-TRC20")));
        assertEquals(0, new BigDecimal("20.5").compareTo(WalletHandlers.of(server).balanceOf(bob.id, "USDT-TRC20")));
    }
}
