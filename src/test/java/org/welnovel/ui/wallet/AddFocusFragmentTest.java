package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.wallet.adapter.AddFocusAdapter;

import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class AddFocusFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static int focusOf(RecyclerView list, int row) {
        return ((AddFocusAdapter) list.getAdapter()).getData().get(row).focus_status;
    }

    @Test
    public void followsAndUnfollowsACoinOnTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AddFocusFragment screen = new AddFocusFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(screen));
        RecyclerView list = screen.getFragmentView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        // A new wallet follows the main coins (BTC, ETH), not the USDT ones.
        assertEquals("BTC", ((TextView) list.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        assertEquals(1, focusOf(list, 0));
        assertEquals("USDT-TRC20", ((TextView) list.getChildAt(2).findViewById(R.id.nameText)).getText().toString());
        assertEquals(0, focusOf(list, 2));

        // The row's button follows the coin; the list then shows what the server keeps.
        RecyclerView.Adapter<?> before = list.getAdapter();
        list.getChildAt(2).findViewById(R.id.focusButton).performClick();
        waitFor(() -> list.getAdapter() != before && list.getChildCount() > 2);
        assertEquals(1, focusOf(list, 2));

        RecyclerView.Adapter<?> followed = list.getAdapter();
        View button = list.getChildAt(2).findViewById(R.id.focusButton);
        button.performClick();
        waitFor(() -> list.getAdapter() != followed && list.getChildCount() > 2);
        assertEquals(0, focusOf(list, 2));
    }
}
