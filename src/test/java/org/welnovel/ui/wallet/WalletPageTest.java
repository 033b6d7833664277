package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import hppz.izmzo.tezssysh.R;

/** The wallet page of the main screen, as a user reaches it from the start: its total, My assets, a coin's page, its k-line, the quotes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletPageTest extends UiTestSupport {

    private ActionBarLayout layout;
    private View root;

    /** Alice holds 2.5 ETH (2300 USD) and 0.1 BTC (43000 USD) and opens the wallet tab. */
    private void openWalletPage() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550301", "Alice", "");
        signIn(state, alice);
        WalletHandlers.of(server).deposit(alice.id, "ETH", "2.5");
        WalletHandlers.of(server).deposit(alice.id, "BTC", "0.1");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        main.getBottomBar().getWalletTab().performClick();
        root = main.getFragmentView();
    }

    @Test
    public void theTotalOpensMyAssetsWhoseRowOpensTheCoinAndItsPriceTheKLine() throws InterruptedException {
        openWalletPage();
        // 2.5 * 2300 * 7.2 + 0.1 * 43000 * 7.2 yuan, with its unit.
        waitFor(() -> text(root, "72360") != null && text(root, "CNY") != null);
        press(text(root, "72360"));
        BaseFragment assets = top(layout);
        assertTrue(assets instanceof MyAssetFragment);
        waitFor(() -> text(assets.getFragmentView(), "2.500000") != null);
        assertNotNull(text(assets.getFragmentView(), "≈ 41400 ¥"));

        press(text(assets.getFragmentView(), "ETH"));
        BaseFragment coin = top(layout);
        assertTrue(coin instanceof AssetDetailActivity);
        assertEquals("ETH", coin.getArguments().getString("coinType"));
        TextView market = coin.getFragmentView().findViewById(R.id.marketText);
        waitFor(() -> market.getText().toString().contains("16560.00"));
        press(market);
        assertTrue(top(layout) instanceof CoinKLineFragment);
        // The yuan line: 2300 USD at 7.2 yuan per dollar.
        waitFor(() -> shows(top(layout).getFragmentView(), "≈¥16560.00"));
    }

    @Test
    public void aFollowedCoinsRowOpensItsPageAndMoreOpensTheQuotesInYuan() throws InterruptedException {
        openWalletPage();
        // The followed coins with their prices in yuan: BTC at 43000 USD is 309600 yuan.
        waitFor(() -> text(root, "¥309600.00") != null);
        press(text(root, "¥309600.00"));
        BaseFragment coin = top(layout);
        assertTrue(coin instanceof AssetDetailActivity);
        assertEquals("BTC", coin.getArguments().getString("coinType"));
        assertTrue(coin.getArguments().getBoolean("focused"));
        coin.finishFragment(false);

        press(text(root, "More"));
        BaseFragment quotes = top(layout);
        assertTrue(quotes instanceof QuoteFragment);
        waitFor(() -> shows(quotes.getFragmentView(), "¥309,600.00") || shows(quotes.getFragmentView(), "¥309600.00"));
    }
}
