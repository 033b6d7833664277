package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;

import hppz.izmzo.tezssysh.R;

/** The payment management page's "forgot the payment password" opens the code page (it threw before). */
@RunWith(RobolectricTestRunner.class)
public class PaymentManageActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void forgotPasswordOpensTheCodePage() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        PaymentManageActivity page = new PaymentManageActivity();
        assertTrue(layout.presentFragment(page));
        RecyclerListView list = findList(page.getFragmentView());
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "忘记支付密码")) {
                org.welnovel.ui.UiTestSupport.clickRow(list, list.getChildAdapterPosition(list.getChildAt(i)));
                break;
            }
        }
        waitFor(() -> page.getVisibleDialog() instanceof AlertDialog2);
        ((AlertDialog2) page.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> layout.fragmentsStack.get(layout.fragmentsStack.size() - 1) instanceof PaymentVerifyCodeActivity);
        BaseFragment codePage = layout.fragmentsStack.get(layout.fragmentsStack.size() - 1);
        assertTrue(codePage.getFragmentView().findViewById(R.id.userPhone) instanceof TextView);
    }

    private static RecyclerListView findList(View view) {
        if (view instanceof RecyclerListView) {
            return (RecyclerListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
