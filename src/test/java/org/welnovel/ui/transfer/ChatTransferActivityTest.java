package org.welnovel.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.WalletSheetDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** A transfer to a chat's peer: paid with the payment password, the peer's balance grows. */
@RunWith(RobolectricTestRunner.class)
public class ChatTransferActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static void collect(View view, ArrayList<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void paysThePeerFromTheWallet() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550112", "Bob", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.5");
        wallet.setPassword(alice.id, "123456");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        Bundle args = new Bundle();
        args.putInt("user_id", bob.id);
        ChatTransferActivity page = new ChatTransferActivity();
        page.setArguments(args);
        assertTrue(layout.presentFragment(page));

        ArrayList<View> views = new ArrayList<>();
        collect(page.getFragmentView(), views);
        EditText amount = (EditText) views.stream().filter(v -> v instanceof EditText).findFirst().get();
        TextView confirm = (TextView) views.stream().filter(v -> v instanceof TextView && v.hasOnClickListeners()
                && "Transfer".contentEquals(((TextView) v).getText())).findFirst().get();
        // The coin list loads first (BTC, with its balance); then 0.1 of it is sent.
        waitFor(() -> {
            amount.setText("0.1");
            return confirm.isEnabled() && amount.getText().toString().equals("0.1");
        });
        confirm.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        for (char c : "123456".toCharArray()) {
            sheet.getInputView().inputDigit(c);
        }
        waitFor(() -> wallet.balanceOf(bob.id, "BTC").signum() > 0);
        assertEquals(0, new BigDecimal("0.1").compareTo(wallet.balanceOf(bob.id, "BTC")));
        assertEquals(0, new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }
}
