package org.welnovel.ui.wallet;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;


import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest extends UiTestSupport {

    @Test
    public void showsTheCoinHeldOnTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).deposit(alice.id, "ETH", "2.5");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("coinType", "ETH");
        AssetDetailActivity screen = new AssetDetailActivity();
        screen.setArguments(args);
        assertTrue(activity.getActionBarLayout().presentFragment(screen));

        TextView amount = screen.getFragmentView().findViewById(R.id.amountText);
        TextView available = screen.getFragmentView().findViewById(R.id.availableText);
        waitFor(() -> amount.getText().toString().startsWith("2.5"));
        assertTrue(available.getText().toString(), available.getText().toString().contains("2.5"));
    }
}
