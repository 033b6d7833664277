package org.welnovel.ui.wallet;

import static org.welnovel.ui.UiTestSupport.waitFor;
import static org.welnovel.ui.UiTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.databinding.QuotesActivityLayoutBinding;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;


import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static String firstPair(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.pairNameView)).getText().toString();
    }

    @Test
    public void opensWithTheServersQuotesAndSortsThemByName() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        QuoteFragment quotes = new QuoteFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(quotes));
        RecyclerView list = find(quotes.getFragmentView(), RecyclerView.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);

        // The name column: one click sorts A to Z, a second one Z to A.
        QuotesActivityLayoutBinding binding = DataBindingUtil.getBinding(quotes.getFragmentView());
        TextView byName = binding.btnNameFilter;
        byName.performClick();
        waitFor(() -> firstPair(list).startsWith("BTC /"));
        byName.performClick();
        waitFor(() -> firstPair(list).startsWith("USDT-TRC20 /"));
        quotes.onPause();
    }
}
