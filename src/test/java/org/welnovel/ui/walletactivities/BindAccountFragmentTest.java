package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.widget.EditText;
import android.widget.TextView;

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
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptcells.PaymentOptionCell;

import hppz.izmzo.tezssysh.R;

/** Binding a bank card from payment management: the card's details, the bank picked from the list, the password. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static String boundAccounts(LocalServer server) {
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = WalletPayHandlers.BOUND_ACCOUNTS;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = "{}";
        return ((TLRPC3.WalletRequest) server.invoke(UserConfig.selectedAccount, req)).data.data;
    }

    @Test
    public void bindsABankCardWithThePaymentPassword() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        WalletFragment home = new WalletFragment();
        assertTrue(layout.presentFragment(home));
        TextView balance = home.getFragmentView().findViewById(R.id.coinBagView);
        waitFor(() -> balance.getText().toString().startsWith("￥"));
        org.welnovel.ui.UiTestSupport.press(home.getActionBar().getMenu().getItem(1));
        waitFor(() -> top(layout) instanceof PaymentManageFragment);
        BaseFragment manage = top(layout);
        RecyclerListView rows = manage.getFragmentView().findViewById(R.id.listView);
        waitFor(() -> rows.getChildCount() > 1);
        org.welnovel.ui.UiTestSupport.clickRow(rows, 1);
        waitFor(() -> top(layout) instanceof BankDetailsFragment);
        // No card yet: the card page's add button opens the bind form.
        org.welnovel.ui.UiTestSupport.press(top(layout).getActionBar().getMenu().getItem(1));
        waitFor(() -> top(layout) instanceof BindAccountFragment);
        BaseFragment form = top(layout);
        EditText field = form.getFragmentView().findViewById(R.id.numberView);
        TextView next = form.getFragmentView().findViewById(R.id.nextView);

        field.setText("Shanghai branch");
        next.performClick();
        // The bank step opens the bank list; ICBC is the fifth bank (A, B, C, C, I).
        waitFor(() -> top(layout) instanceof BankSelectActivity);
        RecyclerListView banks = top(layout).getFragmentView().findViewById(R.id.listView);
        waitFor(() -> banks.getChildCount() == 5);
        org.welnovel.ui.UiTestSupport.clickRow(banks, 4);
        waitFor(() -> top(layout) == form && field.getText().toString().equals("Industrial and Commercial Bank of China"));
        next.performClick();
        field.setText("6222020011112222");
        next.performClick();
        field.setText("Alice");
        next.performClick();
        field.setText("123456");
        next.performClick();

        waitFor(() -> top(layout) == manage);
        waitFor(() -> boundAccounts(server).contains("6222020011112222"));
        assertTrue(boundAccounts(server).contains("\"bankCode\":\"ICBC\""));
        waitFor(() -> "Linked".equals(((PaymentOptionCell) rows.getChildAt(1)).getDescriptionView().getText().toString()));
    }
}
