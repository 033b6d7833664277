package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.press;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletCoreHandlers;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.OpenFragmentHelperKt;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.pwlib.PasswordInput;
import org.welnovel.ui.walletactivities.PaySettingsFragment;
import org.welnovel.ui.walletactivities.SetPasswordActivity;
import org.welnovel.ui.wallet.model.WalletManager;

import java.math.BigDecimal;
import kankan.wheel.widget.WheelView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletCoreTest {

    private LocalServer server;
    private ServerState.UserRecord alice;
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

    /** Taps a view, or the nearest of its parents that takes taps. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Alice signed in, holding 2.5 ETH, her payment password 123456; the wallet page has read her wallet. */
    private void signIn() throws InterruptedException {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        alice = state.addUser("15550401", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(UserConfig.selectedAccount).setClientActivated(true);
        WalletHandlers.of(server).deposit(alice.id, "ETH", "2.5");
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        layout = Robolectric.buildActivity(LaunchActivity.class).setup().get().getActionBarLayout();
        AtomicBoolean loaded = new AtomicBoolean();
        WalletManager.requestWalletMainInfo(UserConfig.selectedAccount, info -> {
            loaded.set(true);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE, token -> Unit.INSTANCE, () -> Unit.INSTANCE);
        waitFor(loaded::get);
    }

    /** Opens a coin's screen as the coin page does: with the coin type. */
    private BaseFragment openForEth(BaseFragment screen) {
        Bundle args = new Bundle();
        args.putString("coinType", "ETH");
        screen.setArguments(args);
        assertTrue(layout.presentFragment(screen));
        return screen;
    }

    private BigDecimal balance() {
        return WalletHandlers.of(server).balanceOf(alice.id, "ETH");
    }

    @Test
    public void chargeShowsTheServersDepositAddress() throws InterruptedException {
        signIn();
        // The wallet home's helper opens it without arguments.
        OpenFragmentHelperKt.openWalletHome(layout);
        assertTrue(layout.getLastFragment() instanceof ChargeActivity);
        BaseFragment charge = openForEth(new ChargeActivity());
        waitFor(() -> findText(charge.getFragmentView(), "0x") != null);
    }

    @Test
    public void withdrawMovesTheBalanceOnlyWithThePaymentPassword() throws InterruptedException {
        signIn();
        OpenFragmentHelperKt.openWallet(layout);
        assertTrue(layout.getLastFragment() instanceof WithdrawActivity);
        BaseFragment withdraw = openForEth(new WithdrawActivity());
        View view = withdraw.getFragmentView();
        waitFor(() -> findText(view, "2.5") != null);
        // The form's fields: address, memo, amount.
        List<EditText> fields = new ArrayList<>();
        edits(view, fields);
        fields.get(0).setText("0x52908400098527886e0f7030069857d2e4169ee7");
        fields.get(2).setText("1");
        String confirm = LocaleController.getString("ConfirmWithdraw", R.string.ConfirmWithdraw);

        // A wrong password moves nothing.
        findText(view, confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordInput)).setText("000000");
        waitFor(() -> !dialog.isShowing());
        assertEquals(new BigDecimal("2.5"), balance());

        // More than the balance is refused by the server.
        fields.get(2).setText("5");
        findText(view, confirm).performClick();
        Dialog tooMuch = ShadowDialog.getLatestDialog();
        ((EditText) tooMuch.findViewById(R.id.passwordInput)).setText("123456");
        waitFor(() -> !tooMuch.isShowing() && ShadowDialog.getLatestDialog() != tooMuch);
        assertEquals(new BigDecimal("2.5"), balance());
        ShadowDialog.getLatestDialog().dismiss();

        fields.get(2).setText("1");
        findText(view, confirm).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.passwordInput)).setText("123456");
        waitFor(() -> balance().compareTo(new BigDecimal("1.5")) == 0);
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                LocaleController.getString("success", R.string.wallet_withdraw_success)) != null);
    }

    @Test
    public void walletSettingsChangeTheDefaultCurrencyOnTheServer() throws InterruptedException {
        signIn();
        // The main screen's wallet button opens it so.
        assertTrue(layout.presentFragment(new WalletSettingActivity()));
        View view = layout.getLastFragment().getFragmentView();
        TextView currency = view.findViewById(R.id.currencyValue);
        waitFor(() -> "CNY".equals(currency.getText().toString()));

        // The currency row's wheel: USD, then done.
        tap(currency);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.rpmPayTypeView)).setCurrentItem(1);
        sheet.findViewById(R.id.sheet_done).performClick();
        waitFor(() -> "USD".equals(currency.getText().toString()));

        // Opened again, the page reads the server's choice.
        layout.closeLastFragment(false);
        assertTrue(layout.presentFragment(new WalletSettingActivity()));
        TextView again = layout.getLastFragment().getFragmentView().findViewById(R.id.currencyValue);
        waitFor(() -> "USD".equals(again.getText().toString()));
    }

    @Test
    public void transferSendsTheCoinToASavedAddressOnlyWithThePaymentPassword() throws InterruptedException {
        signIn();
        // 22.5 ETH now, and Bob's deposit address among Alice's saved addresses.
        WalletHandlers.of(server).deposit(alice.id, "ETH", "20");
        AtomicBoolean loaded = new AtomicBoolean();
        WalletManager.requestWalletMainInfo(UserConfig.selectedAccount, info -> {
            loaded.set(true);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE, token -> Unit.INSTANCE, () -> Unit.INSTANCE);
        waitFor(loaded::get);
        ServerState.UserRecord bob = server.state().addUser("15550402", "Bob", "");
        String bobs = WalletCoreHandlers.depositAddressOf(server, bob.id, "ETH");
        WalletCoreHandlers.saveAddress(server, alice.id, "ETH", bobs, "Bob");

        // The coin's page: its transfer icon opens the transfer screen.
        View coinPage = openForEth(new AssetDetailActivity()).getFragmentView();
        waitFor(() -> ((TextView) coinPage.findViewById(R.id.amountText)).getText().toString().startsWith("22.5"));
        coinPage.findViewById(R.id.transferIcon).performClick();
        waitFor(() -> layout.getLastFragment() instanceof TransferFragment);
        ViewGroup view = (ViewGroup) layout.getLastFragment().getFragmentView();
        TextView address = view.findViewById(R.id.tvAddressValue);
        EditText amount = view.findViewById(R.id.amountInput);
        TextView tips = view.findViewById(R.id.tvTips1);
        View button = view.getChildAt(view.getChildCount() - 1);
        waitFor(() -> bobs.equals(address.getText().toString()));
        assertTrue(findText(view, LocaleController.getString("available", R.string.wallet_available) + " 22.5") != null);

        // More than the balance: the tip says so and the button stays off.
        amount.setText("30");
        waitFor(() -> tips.isShown() && LocaleController.getString("BalanceLow", R.string.BalanceLow).equals(tips.getText().toString()));
        assertTrue(!button.isEnabled());

        // A wrong password sends nothing.
        amount.setText("10");
        waitFor(button::isEnabled);
        button.performClick();
        Dialog wrong = ShadowDialog.getLatestDialog();
        ((EditText) wrong.findViewById(R.id.passwordInput)).setText("000000");
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                LocaleController.getString("enterWrong", R.string.enter_wrong)) != null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, new BigDecimal("22.5").compareTo(balance()));

        // The right one: 10 ETH leave Alice's wallet and reach Bob's.
        button.performClick();
        Dialog right = ShadowDialog.getLatestDialog();
        ((EditText) right.findViewById(R.id.passwordInput)).setText("123456");
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                LocaleController.getString("wallet_transfer_done", R.string.wallet_transfer_done)) != null);
        assertEquals(0, new BigDecimal("12.5").compareTo(balance()));
        assertEquals(0, BigDecimal.TEN.compareTo(WalletHandlers.of(server).balanceOf(bob.id, "ETH")));
        waitFor(() -> findText(view, LocaleController.getString("available", R.string.wallet_available) + " 12.5") != null);
    }

    private static RecyclerListView list(View view) {
        if (view instanceof RecyclerListView) {
            return (RecyclerListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps row [row] of the list of the top screen once it shows, and waits for the screen it opens. */
    private void tapRow(int row, Class<?> opens) throws InterruptedException {
        RecyclerListView rows = list(layout.getLastFragment().getFragmentView());
        waitFor(() -> rows.getChildCount() > row);
        press(rows.getChildAt(row));
        waitFor(() -> opens.isInstance(layout.getLastFragment()));
    }

    @Test
    public void walletSettingsChangeThePaymentPassword() throws InterruptedException {
        signIn();
        assertTrue(layout.presentFragment(new WalletSettingActivity()));
        layout.getLastFragment().getFragmentView().findViewById(R.id.paySettingRow).performClick();
        waitFor(() -> layout.getLastFragment() instanceof PaySettingsFragment);
        tapRow(0, WalletPasswordSettingActivity.class);
        layout.getLastFragment().getFragmentView().findViewById(R.id.changePasswordText).performClick();
        waitFor(() -> layout.getLastFragment() instanceof SetPasswordActivity);

        // The old password, then the new one twice: the server holds the new one.
        PasswordInput input = layout.getLastFragment().getFragmentView().findViewById(R.id.inputPassword);
        TextView prompt = layout.getLastFragment().getFragmentView().findViewById(R.id.paypasswordPromt);
        input.setText("123456");
        waitFor(() -> "Set pwd".equals(prompt.getText().toString()) && input.length() == 0);
        input.setText("222222");
        waitFor(() -> input.length() == 0);
        input.setText("222222");
        waitFor(() -> WalletHandlers.of(server).passwordIs(alice.id, "222222"));
    }
}
