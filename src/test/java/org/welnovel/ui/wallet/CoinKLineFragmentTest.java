package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.wallet.model.WalletManager;
import org.welnovel.ui.wallet.view.KLineView;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class CoinKLineFragmentTest extends UiTestSupport {

    @Test
    public void showsTheCoinsQuoteFromTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AtomicBoolean loaded = new AtomicBoolean();
        WalletManager.requestWalletMainInfo(UserConfig.selectedAccount, info -> {
            loaded.set(true);
            return kotlin.Unit.INSTANCE;
        }, e -> kotlin.Unit.INSTANCE, token -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
        waitFor(loaded::get);

        CoinKLineFragment screen = new CoinKLineFragment();
        Bundle args = new Bundle();
        args.putString("coin_type", "BTC");
        args.putBoolean("focused", true);
        screen.setArguments(args);
        assertTrue(activity.getActionBarLayout().presentFragment(screen));
        ViewGroup root = (ViewGroup) screen.getFragmentView();
        TextView price = (TextView) root.getChildAt(1);
        TextView priceInYuan = (TextView) root.getChildAt(2);
        waitFor(() -> !"--".equals(price.getText().toString()));

        // The yuan line is the server's price divided by the wallet's rate (dollars per yuan); the chart holds the
        // day's candle of the quote.
        BigDecimal rate = new BigDecimal(WalletManager.getWalletConfig().cny_rate);
        assertEquals("≈¥" + WalletManager.formatPrice(new BigDecimal(price.getText().toString()).divide(rate, 8, java.math.RoundingMode.HALF_UP)),
                priceInYuan.getText().toString());
        KLineView chart = root.findViewById(R.id.klineView);
        assertEquals(1, chart.getEntries().size());

        // A tap on the price shows the chart in yuan.
        assertFalse(chart.getExchangeEnabled());
        price.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(chart.getExchangeEnabled());
    }
}
