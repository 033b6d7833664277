package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.view.View;
import android.widget.LinearLayout;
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
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptcells.PaymentOptionCell;

import hppz.izmzo.tezssysh.R;

/** The bound bank card, from the wallet's home through the payment management page. */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void listsTheBoundCardWithItsLastDigits() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        TLRPC3.WalletRequest bind = new TLRPC3.WalletRequest();
        bind.id = WalletPayHandlers.BIND_ACCOUNT;
        bind.data = new TLRPC.CaptchaParams();
        bind.data.data = "{\"type\":2,\"password\":\"123456\",\"name\":\"6222020011112222\",\"bankCode\":\"ICBC\"}";
        server.invoke(UserConfig.selectedAccount, bind);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        WalletFragment home = new WalletFragment();
        assertTrue(layout.presentFragment(home));
        TextView balance = home.getFragmentView().findViewById(R.id.coinBagView);
        waitFor(() -> balance.getText().toString().startsWith("￥"));
        // The home's menu item opens payment management; its bank row shows the card bound.
        org.welnovel.ui.UiTestSupport.press(home.getActionBar().getMenu().getItem(1));
        waitFor(() -> top(layout) instanceof PaymentManageFragment);
        RecyclerListView list = top(layout).getFragmentView().findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > 1
                && "Linked".equals(((PaymentOptionCell) list.getChildAt(1)).getDescriptionView().getText().toString()));
        org.welnovel.ui.UiTestSupport.clickRow(list, 1);
        waitFor(() -> top(layout) instanceof BankDetailsFragment);

        View page = top(layout).getFragmentView();
        TextView bankName = page.findViewById(R.id.bankNameView);
        waitFor(() -> bankName.getText().length() > 0);
        assertEquals("Industrial and Commercial Bank of China", bankName.getText().toString());
        LinearLayout digits = page.findViewById(R.id.bankNumberContainer);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            shown.append(((TextView) digits.getChildAt(i)).getText());
        }
        assertEquals("************2222", shown.toString());
    }
}
