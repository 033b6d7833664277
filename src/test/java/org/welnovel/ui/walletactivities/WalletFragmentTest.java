package org.welnovel.ui.walletactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.LaunchActivity;

import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

/** The money wallet's home: the balance the server holds. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheBalanceTheServerHolds() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).deposit(alice.id, "CNY", "25.5");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        WalletFragment fragment = new WalletFragment();
        assertTrue(layout.presentFragment(fragment));
        TextView balance = fragment.getFragmentView().findViewById(R.id.coinBagView);
        waitFor(() -> balance.getText().toString().startsWith("￥"));
        assertEquals("￥25.50", balance.getText().toString());
    }
}
