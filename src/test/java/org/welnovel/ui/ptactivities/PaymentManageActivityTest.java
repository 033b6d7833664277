package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.transaction.TransactionStatusFragment;
import org.welnovel.ui.transaction.TransactionSuccessFragment;

import hppz.izmzo.tezssysh.R;

/**
 * The payment management page's "forgot the payment password" opens the code page (it threw before). Its one way in:
 * a cancelled deal's "View in wallet" opens the money wallet, whose bar item opens the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class PaymentManageActivityTest extends UiTestSupport {

    @Test
    public void forgotPasswordOpensTheCodePage() throws InterruptedException {
        // Alice (0.5 BTC, payment password 123456), and Bob, who wrote to her.
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550112", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi", 0);
        signIn(state, alice);
        WalletHandlers.of(server).deposit(alice.id, "BTC", "0.5");
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        openOnlyChat(activity);
        ChatActivity chat = (ChatActivity) top(layout);

        // Her chat's attach menu: she offers Bob a deal, pays it, then cancels it from its card.
        press(find(chat.getChatActivityEnterView(), v -> "Attach media".contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guaranteed transactions") != null);
        press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guaranteed transactions"));
        waitFor(() -> top(layout).getFragmentView() != null && top(layout).getFragmentView().findViewById(R.id.et_account_from) != null);
        View offer = top(layout).getFragmentView();
        EditText from = offer.findViewById(R.id.et_account_from);
        TextView confirm = offer.findViewById(R.id.btnConfirm);
        waitFor(() -> {
            from.setText("0.1");
            return confirm.isEnabled();
        });
        ((EditText) offer.findViewById(R.id.et_account_to)).setText("0.12");
        press(confirm);
        // 0.12 asked is above the market's rate: Alice confirms the gap, then types her password.
        press(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        for (char c : "123456".toCharArray()) {
            ((WalletSheetDialog) ShadowDialog.getLatestDialog()).getInputView().inputDigit(c);
        }
        waitFor(() -> top(layout) instanceof TransactionSuccessFragment);
        press(top(layout).getFragmentView().findViewById(R.id.btnOk));
        waitFor(() -> top(layout) == chat);
        waitFor(100, 200, 10, () -> find(chat.chatListView, TextView.class,
                v -> v.isShown() && v.getText().toString().startsWith("Guaranteed transactions")) != null);
        press(find(chat.chatListView, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("Guaranteed transactions")));
        waitFor(() -> top(layout) instanceof TransactionStatusFragment && text(top(layout).getFragmentView(), "Cancel the deal") != null);
        View status = top(layout).getFragmentView();
        press(text(status, "Cancel the deal"));
        press(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> text(status, "View in wallet") != null);

        // The money wallet, its payment management, the forgot row, the alert's OK: the code page.
        press(text(status, "View in wallet"));
        waitFor(() -> top(layout) instanceof WalletActivity);
        press(text(top(layout).getActionBar(), "支付管理"));
        waitFor(() -> top(layout) instanceof PaymentManageActivity);
        PaymentManageActivity page = (PaymentManageActivity) top(layout);
        waitFor(() -> text(page.getFragmentView(), "忘记支付密码") != null);
        clickRow(page, "忘记支付密码");
        waitFor(() -> page.getVisibleDialog() instanceof AlertDialog2);
        press(((AlertDialog2) page.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> top(layout) instanceof PaymentVerifyCodeActivity);
        assertTrue(top(layout).getFragmentView().findViewById(R.id.userPhone) instanceof TextView);
    }
}
