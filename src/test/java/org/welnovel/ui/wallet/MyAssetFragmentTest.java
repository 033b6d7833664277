package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class MyAssetFragmentTest extends UiTestSupport {

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheWalletsCoinsAndTotalFromTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).deposit(alice.id, "ETH", "2.5");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MyAssetFragment screen = new MyAssetFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(screen));

        // One row per coin the server lists; the total is 2.5 ETH at 2300 USD and 7.2 CNY per USD.
        RecyclerView list = screen.getFragmentView().findViewById(R.id.assetList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        waitFor(() -> showsText(screen.getFragmentView(), "41400"));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
