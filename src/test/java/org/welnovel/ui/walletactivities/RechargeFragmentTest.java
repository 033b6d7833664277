/*
 * Tops up the wallet through RechargeFragment against an in-process LocalServer. One test taps the
 * first of three fixed amounts, which returns to the wallet home. It checks that a browsable
 * intent for the payment page was started and that the CNY balance is still zero. The other test
 * closes recharge on the server and checks that the page still stays open, lists a "Bank card"
 * channel and shows no amounts.
 */
package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.common.RecyclerListView;

import java.math.BigDecimal;

import hppz.izmzo.tezssysh.R;

/** A top-up from the wallet's home: it goes to the channel's payment page and adds nothing until paid there. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class RechargeFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    @Test
    public void aTopUpOpensThePaymentPageAndLeavesTheBalance() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        WalletFragment home = WalletFragmentTest.openMoneyWallet(server, alice);
        ActionBarLayout layout = home.getParentLayout();
        // pressUntil presses the recharge entry repeatedly until RechargeFragment is on top, since
        // the home may not react before it has loaded.
        WalletFragmentTest.pressUntil(home.getFragmentView().findViewById(R.id.layoutRecharge), () -> top(layout) instanceof RechargeFragment);
        BaseFragment page = top(layout);
        RecyclerListView amounts = page.getFragmentView().findViewById(R.id.rechargeFixedList);
        // Three fixed amounts must be laid out before one can be tapped.
        waitFor(() -> amounts.getChildCount() == 3);
        org.welnovel.ui.UiTestSupport.clickRow(amounts, 0);

        waitFor(() -> top(layout) == home);
        // getNextStartedActivity returns the next intent started from the activity and consumes
        // it; it returns null if none was started.
        Intent payPage = Shadows.shadowOf(home.getParentActivity()).getNextStartedActivity();
        assertNotNull(payPage);
        // The BROWSABLE category marks the intent as one that opens a link, here the channel's
        // payment page.
        assertTrue(payPage.hasCategory(Intent.CATEGORY_BROWSABLE));
        // compareTo rather than equals, so a zero stored with another scale, such as 0.00, still
        // counts as zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(WalletHandlers.of(server).balanceOf(alice.id, "CNY")));
    }

    @Test
    public void closedChannelsStillShowThePage() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        // Set before the page opens, so the page loads with recharge already closed on the server.
        WalletHandlers.of(server).rechargeOpen = false;

        WalletFragment home = WalletFragmentTest.openMoneyWallet(server, alice);
        ActionBarLayout layout = home.getParentLayout();
        WalletFragmentTest.pressUntil(home.getFragmentView().findViewById(R.id.layoutRecharge), () -> top(layout) instanceof RechargeFragment);
        BaseFragment page = top(layout);
        RecyclerListView channels = page.getFragmentView().findViewById(R.id.rechargeTypeList);
        RecyclerListView amounts = page.getFragmentView().findViewById(R.id.rechargeFixedList);
        // isLayoutRequested() false means the amounts list has finished a layout pass, so its zero
        // children are a settled result rather than a list not yet laid out.
        waitFor(() -> channels.getChildCount() == 2 && !amounts.isLayoutRequested());
        assertTrue(org.welnovel.ui.UiTestSupport.shows(channels, "Bank card"));
        assertEquals(0, amounts.getChildCount());
        // Closed channels do not send the user back; the page stays on top.
        assertTrue(top(layout) == page);
    }
}
