package org.welnovel.ui.walletactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.LaunchActivity;

import hppz.izmzo.tezssysh.R;

/** The receive-money settings: the amount one payment may ask for, within the server's limits. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMoneySettingFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void anAmountOutsideTheServersLimitsIsRefused() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        ReceiveMoneySettingFragment page = new ReceiveMoneySettingFragment(new Bundle());
        assertTrue(layout.presentFragment(page));
        EditText amount = page.getFragmentView().findViewById(R.id.etAmount);
        TextView confirm = page.getFragmentView().findViewById(R.id.tvConfirm);
        TextView error = page.getFragmentView().findViewById(R.id.tvError);

        // Once the limits (1.00 to 50000.00) have come, an amount within them may be confirmed.
        waitFor(() -> {
            amount.setText("20");
            return confirm.isEnabled();
        });
        amount.setText("60000");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().contains("50000.00"));
        amount.setText("0.5");
        assertTrue(!confirm.isEnabled() && error.getText().toString().contains("1.0"));
    }
}
