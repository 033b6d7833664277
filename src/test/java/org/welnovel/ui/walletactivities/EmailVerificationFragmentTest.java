package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.pwlib.PasswordInput;

import hppz.izmzo.tezssysh.R;

/** A forgotten payment password: a code sent to the pay e-mail lets a new one be set. */
@RunWith(RobolectricTestRunner.class)
public class EmailVerificationFragmentTest {

    private static final String EMAIL = "alice@example.com";

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void emailCall(LocalServer server, String json) {
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = PayPasswordHandlers.EMAIL_CALL;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = json;
        server.invoke(UserConfig.selectedAccount, req);
    }

    private static String code(LocalServer server, int userId) {
        ServerState.PendingCode pending = server.state().codes.get(PayPasswordHandlers.codeKey(userId, EMAIL));
        return pending != null ? pending.code : null;
    }

    private static boolean isPassword(LocalServer server, String password) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 34;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = "{\"password\":\"" + password + "\"}";
        return server.invoke(UserConfig.selectedAccount, req) instanceof TLRPC.CaptchaParams;
    }

    @Test
    public void aCodeSentToThePayEmailResetsThePassword() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        emailCall(server, "{\"action\":\"getcode\",\"email\":\"" + EMAIL + "\"}");
        emailCall(server, "{\"action\":\"setemail\",\"email\":\"" + EMAIL + "\",\"code\":\"" + code(server, alice.id) + "\"}");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        WalletFragment home = new WalletFragment();
        assertTrue(layout.presentFragment(home));
        TextView balance = home.getFragmentView().findViewById(R.id.coinBagView);
        waitFor(() -> balance.getText().toString().startsWith("￥"));
        org.welnovel.ui.UiTestSupport.press(home.getActionBar().getMenu().getItem(1));
        waitFor(() -> top(layout) instanceof PaymentManageFragment);
        RecyclerListView list = top(layout).getFragmentView().findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > 3);
        org.welnovel.ui.UiTestSupport.clickRow(list, 3);
        waitFor(() -> top(layout) instanceof EmailVerificationFragment);

        BaseFragment page = top(layout);
        View view = page.getFragmentView();
        TextView bound = view.findViewById(R.id.emailPrompt);
        waitFor(() -> EMAIL.equals(bound.getText().toString()));
        EditText emailInput = view.findViewById(R.id.emailInput);
        EditText codeInput = view.findViewById(R.id.inputVertifyCode);
        emailInput.setText(EMAIL);
        view.findViewById(R.id.getCode).performClick();
        waitFor(() -> code(server, alice.id) != null);

        // A wrong code is refused.
        codeInput.setText("000000".equals(code(server, alice.id)) ? "111111" : "000000");
        view.findViewById(R.id.vertifyCode).performClick();
        waitFor(() -> page.getVisibleDialog() != null && top(layout) == page);
        page.getVisibleDialog().dismiss();

        codeInput.setText(code(server, alice.id));
        view.findViewById(R.id.vertifyCode).performClick();
        waitFor(() -> top(layout) instanceof SetPasswordActivity);
        PasswordInput input = top(layout).getFragmentView().findViewById(R.id.inputPassword);
        input.setText("333333");
        waitFor(() -> input.length() == 0);
        input.setText("333333");
        waitFor(() -> isPassword(server, "333333"));
    }
}
