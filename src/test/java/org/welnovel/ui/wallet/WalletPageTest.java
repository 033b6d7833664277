package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.databinding.QuotesActivityLayoutBinding;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.wallet.view.KLineView;

import hppz.izmzo.tezssysh.R;

/** The wallet page of the main screen, as a user reaches it from the start: its total, My assets, a coin's page, its k-line, the quotes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletPageTest extends UiTestSupport {

    private LaunchActivity activity;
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
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        root = openWalletTab(activity);
    }

    /** The screen of the class, once it is on top. */
    private BaseFragment opened(Class<?> screen) throws InterruptedException {
        waitFor(500, 0, 20, () -> screen.isInstance(top(layout)));
        return top(layout);
    }

    @Test
    public void theTotalOpensMyAssetsWhoseRowOpensTheCoinItsChargeAndItsKLine() throws InterruptedException {
        openWalletPage();
        // 2.5 * 2300 * 7.2 + 0.1 * 43000 * 7.2 yuan, with its unit.
        waitFor(500, 0, 20, () -> text(root, "72360") != null && text(root, "CNY") != null);
        press(text(root, "72360"));
        View assets = opened(MyAssetFragment.class).getFragmentView();
        // One row per coin the server lists.
        RecyclerView list = assets.findViewById(R.id.assetList);
        waitFor(500, 0, 20, () -> text(assets, "2.500000") != null && list.getAdapter().getItemCount() == 4);
        // The bar's title ends where its "Wallet transactions" item begins.
        assertTrue(rectOf(top(layout).getActionBar().getTitleTextView()).right <= rectOf(text(top(layout).getActionBar(), "Wallet transactions")).left);
        assertNotNull(text(assets, "≈ 41400 ¥"));

        press(text(assets, "ETH"));
        BaseFragment coin = opened(AssetDetailActivity.class);
        assertEquals("ETH", coin.getArguments().getString("coinType"));
        TextView market = coin.getFragmentView().findViewById(R.id.marketText);
        TextView available = coin.getFragmentView().findViewById(R.id.availableText);
        waitFor(500, 0, 20, () -> market.getText().toString().contains("16560.00"));
        assertTrue(((TextView) coin.getFragmentView().findViewById(R.id.amountText)).getText().toString().startsWith("2.5"));
        assertTrue(available.getText().toString(), available.getText().toString().contains("2.5"));

        // Its charge icon: the server's deposit address of the coin.
        press(coin.getFragmentView().findViewById(R.id.chargeIcon));
        View charge = opened(ChargeActivity.class).getFragmentView();
        waitFor(500, 0, 20, () -> find(charge, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("0x")) != null);
        activity.onBackPressed();
        waitFor(500, 0, 20, () -> top(layout) == coin);

        press(market);
        ViewGroup kline = (ViewGroup) opened(CoinKLineFragment.class).getFragmentView();
        // The yuan line: 2300 USD at 7.2 yuan per dollar; the chart holds the day's candle of the quote.
        waitFor(500, 0, 20, () -> shows(kline, "≈¥16560.00"));
        KLineView chart = kline.findViewById(R.id.klineView);
        assertEquals(1, chart.getEntries().size());
        // A tap on the price shows the chart in yuan.
        assertFalse(chart.getExchangeEnabled());
        press(((ViewGroup) kline.getChildAt(0)).getChildAt(0));
        waitFor(chart::getExchangeEnabled);
    }

    @Test
    public void myAssetsShowsNoReceivedMoneyRowWhileItsSwitchIsOff() throws InterruptedException {
        openWalletPage();
        waitFor(500, 0, 20, () -> text(root, "72360") != null);
        press(text(root, "72360"));
        View assets = opened(MyAssetFragment.class).getFragmentView();
        waitFor(500, 0, 20, () -> text(assets, "2.500000") != null);
        // The card's receive row follows the view model's showReceiveMoney (off), its balance row stays.
        assertNull(text(assets, LocaleController.getString("ReceivedMoney", R.string.ReceivedMoney)));
        assertNotNull(text(assets, LocaleController.getString("Balance", R.string.Balance)));
    }

    private static String firstPair(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.pairNameView)).getText().toString();
    }

    @Test
    public void aFollowedCoinsRowOpensItsPageAndMoreOpensTheQuotesSortedByName() throws InterruptedException {
        openWalletPage();
        // The followed coins with their prices in yuan: BTC at 43000 USD is 309600 yuan.
        waitFor(500, 0, 20, () -> text(root, "¥309600.00") != null);
        press(text(root, "¥309600.00"));
        BaseFragment coin = opened(AssetDetailActivity.class);
        assertEquals("BTC", coin.getArguments().getString("coinType"));
        assertTrue(coin.getArguments().getBoolean("focused"));
        activity.onBackPressed();
        waitFor(500, 0, 20, () -> text(root, "More") != null);
        // The Quote section's "More" shows whole, its arrow beside it, not over it.
        View arrow = root.findViewById(R.id.wallet_focus_more);
        TextView more = find(root, TextView.class, v -> v.isShown() && "More".contentEquals(v.getText()) && v.getParent() == arrow.getParent());
        assertTrue(showsWhole(more) && rectOf(more).right < rectOf(arrow).left);

        press(more);
        View quotes = opened(QuoteFragment.class).getFragmentView();
        waitFor(500, 0, 20, () -> shows(quotes, "¥309,600.00") || shows(quotes, "¥309600.00"));
        // The name column: one press sorts A to Z, a second one Z to A.
        RecyclerView list = find(quotes, RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        // The column heads show whole, each inside the row.
        QuotesActivityLayoutBinding heads = (QuotesActivityLayoutBinding) DataBindingUtil.getBinding(quotes);
        for (TextView head : new TextView[]{heads.btnNameFilter, heads.btnVolumeFilter, heads.btnPriceFilter, heads.btnQuoteChangeFilter}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(head.getText().toString(), showsWhole(head) && head.getGlobalVisibleRect(seen) && seen.width() == head.getWidth());
        }
        TextView byName = heads.btnNameFilter;
        press(byName);
        waitFor(() -> firstPair(list).startsWith("BTC /"));
        press(byName);
        waitFor(() -> firstPair(list).startsWith("USDT-TRC20 /"));
        // Back stops the quotes' polling.
        activity.onBackPressed();
        waitFor(500, 0, 20, () -> !(top(layout) instanceof QuoteFragment));
    }
}
