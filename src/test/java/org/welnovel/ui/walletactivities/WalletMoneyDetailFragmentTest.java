package org.welnovel.ui.walletactivities;

import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.localserver.WalletPayHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/** The money wallet's details: the month's totals and its orders, as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoneyDetailFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static String call(LocalServer server, long id, String json) {
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = id;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = json;
        return ((TLRPC3.WalletRequest) server.invoke(UserConfig.selectedAccount, req)).data.data;
    }

    private static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheMonthsWithdrawal() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "CNY", "25.5");
        wallet.setPassword(alice.id, "123456");
        call(server, WalletPayHandlers.BIND_ACCOUNT, "{\"type\":2,\"password\":\"123456\",\"name\":\"6222020011112222\",\"bankCode\":\"ICBC\"}");
        long account = JsonParser.parseString(call(server, WalletPayHandlers.BOUND_ACCOUNTS, "{}")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("accountId").getAsLong();
        call(server, WalletPayHandlers.WITHDRAW, "{\"password\":\"123456\",\"accountId\":" + account + ",\"amount\":1000}");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        WalletFragment home = new WalletFragment();
        assertTrue(layout.presentFragment(home));
        home.getFragmentView().findViewById(R.id.tvWallet).performClick();
        BaseFragment details = layout.fragmentsStack.get(layout.fragmentsStack.size() - 1);
        assertTrue(details instanceof WalletMoneyDetailFragment);
        ArrayList<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            texts(details.getFragmentView(), shown);
            return shown.contains("-10.00");
        });
        assertTrue(shown.toString(), shown.contains("\u00A510.00"));

        // The row opens the withdrawal's details: its number and time come from the server.
        org.welnovel.ui.UiTestSupport.press(org.welnovel.ui.UiTestSupport.text(details.getFragmentView(), "-10.00"));
        BaseFragment order = layout.fragmentsStack.get(layout.fragmentsStack.size() - 1);
        assertTrue(order instanceof TransactionDetailsFragment);
        android.widget.TextView number = order.getFragmentView().findViewById(R.id.transactionNumberView);
        android.widget.TextView time = order.getFragmentView().findViewById(R.id.transactionTimeView);
        waitFor(() -> number.getText().length() > 0 && time.getText().length() > 0);
    }
}
