/*
 * Drives bank-card binding through the real screens against an in-process LocalServer, for a user
 * whose payment password is preset to 123456. It checks the bank row's layout in payment
 * management, passes through the card page's empty state, and then fills the bind form step by
 * step. Every step reuses one EditText and one Next button: branch, bank (picked on
 * BankSelectActivity), card number, holder name, password. The test then checks what the server
 * stored and what the card page shows. ConnectionsManager's server is cleared after the test.
 */
package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.localserver.WalletPayHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptcells.PaymentOptionCell;

import hppz.izmzo.tezssysh.R;

/** Binding a bank card from payment management: the card's details, the bank picked from the list, the password; then the card's page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class BindAccountFragmentTest {

    @After
    public void tearDown() {
        // Clears the server set on ConnectionsManager so a later test does not reach this test's
        // LocalServer.
        ConnectionsManager.setServer(null);
    }

    private static String boundAccounts(LocalServer server) {
        // Asks the server directly with an empty JSON body, so the later assertions check what was
        // stored rather than what the screen shows.
        return WalletFragmentTest.call(server, WalletPayHandlers.BOUND_ACCOUNTS, "{}");
    }

    @Test
    public void bindsABankCardWithThePaymentPasswordAndShowsItsLastDigits() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        PaymentManageFragment manage = WalletFragmentTest.openPaymentManagement(server, alice);
        ActionBarLayout layout = manage.getParentLayout();
        RecyclerListView rows = manage.getFragmentView().findViewById(R.id.listView);
        // Each row: its title at the left, its status on the same line at the right.
        PaymentOptionCell bankRow = (PaymentOptionCell) rows.getChildAt(1);
        // getLocationInWindow fills each array with the view's x at index 0 and y at index 1.
        int[] title = new int[2];
        int[] status = new int[2];
        bankRow.getTitleView().getLocationInWindow(title);
        bankRow.getDescriptionView().getLocationInWindow(status);
        assertEquals("Unlinked", bankRow.getDescriptionView().getText().toString());
        // The status must start right of the title's right edge and end in the row's right half;
        // with a 360 px row and a title at x 16 that is 100 px wide, the status must start after
        // 116 and end past 180.
        assertTrue(status[0] > title[0] + bankRow.getTitleView().getWidth() && status[0] + bankRow.getDescriptionView().getWidth() > bankRow.getWidth() / 2);
        // The two vertical centres must agree within 2 px, the delta of this assertEquals
        // overload.
        assertEquals(title[1] + bankRow.getTitleView().getHeight() / 2, status[1] + bankRow.getDescriptionView().getHeight() / 2, 2);
        clickRow(rows, 1);
        waitFor(() -> top(layout) instanceof BankDetailsFragment);
        // No card yet: the page says so; its add button opens the bind form.
        View empty = top(layout).getFragmentView().findViewById(R.id.emptyView);
        waitFor(empty::isShown);
        // The action bar's second menu item is the one that leads to the bind form.
        press(top(layout).getActionBar().getMenu().getItem(1));
        waitFor(() -> top(layout) instanceof BindAccountFragment);
        // Held so that, after the bank list closes, the test can check that the same form instance
        // came back rather than a new one.
        BaseFragment form = top(layout);
        EditText field = form.getFragmentView().findViewById(R.id.numberView);
        TextView next = form.getFragmentView().findViewById(R.id.nextView);
        assertEquals("Next", next.getText().toString());

        field.setText("Shanghai branch");
        press(next);
        // The bank step opens the bank list of five banks (A, B, C, C, I).
        waitFor(() -> top(layout) instanceof BankSelectActivity);
        RecyclerListView banks = top(layout).getFragmentView().findViewById(R.id.listView);
        waitFor(() -> banks.getChildCount() == 5);
        // A word of its name filters the list down to ICBC's row, which is then picked.
        ((EditText) top(layout).getFragmentView().findViewById(R.id.filter_edit)).setText("Commercial");
        waitFor(() -> banks.getChildCount() == 1);
        assertEquals("Industrial and Commercial Bank of China", ((TextView) banks.getChildAt(0).findViewById(R.id.bankNameView)).getText().toString());
        clickRow(banks, 0);
        // Picking a bank must both close the list and write the bank's name into the shared field;
        // pressing Next before both hold would submit an earlier value.
        waitFor(() -> top(layout) == form && field.getText().toString().equals("Industrial and Commercial Bank of China"));
        press(next);
        // The next three steps take the card number, the holder's name and the payment password,
        // each confirmed with Next.
        field.setText("6222020011112222");
        press(next);
        field.setText("Alice");
        press(next);
        // Must match the password preset on the server above for the bind to go through.
        field.setText("123456");
        press(next);

        waitFor(() -> top(layout) == manage);
        // The bind request is asynchronous, so the test polls the server until the card number
        // appears.
        waitFor(() -> boundAccounts(server).contains("6222020011112222"));
        // Only the bank's name was picked on screen, yet the server stores its code, ICBC.
        assertTrue(boundAccounts(server).contains("\"bankCode\":\"ICBC\""));
        // The cell is fetched again on each poll because the list may rebind its rows after the
        // return.
        waitFor(() -> "Linked".equals(((PaymentOptionCell) rows.getChildAt(1)).getDescriptionView().getText().toString()));

        // The bank row now opens the card: its bank and its last digits.
        clickRow(rows, 1);
        waitFor(() -> top(layout) instanceof BankDetailsFragment);
        View page = top(layout).getFragmentView();
        TextView bankName = page.findViewById(R.id.bankNameView);
        waitFor(() -> bankName.getText().length() > 0);
        assertEquals("Industrial and Commercial Bank of China", bankName.getText().toString());
        LinearLayout digits = page.findViewById(R.id.bankNumberContainer);
        StringBuilder shown = new StringBuilder();
        // The masked number is split over several TextViews, so their texts are joined before
        // comparing.
        for (int i = 0; i < digits.getChildCount(); i++) {
            shown.append(((TextView) digits.getChildAt(i)).getText());
        }
        // Sixteen characters: twelve asterisks for the hidden digits, then 2222, the card number's
        // last four digits.
        assertEquals("************2222", shown.toString());
    }
}
