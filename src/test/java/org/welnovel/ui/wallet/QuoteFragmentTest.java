package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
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
import org.welnovel.messenger.databinding.QuotesActivityLayoutBinding;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentTest {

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

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        RecyclerView list = findList(quotes.getFragmentView());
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
