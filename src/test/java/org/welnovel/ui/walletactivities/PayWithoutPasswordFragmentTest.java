package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.welnovel.ui.UiTestSupport.waitFor;
import static org.welnovel.ui.UiTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.welnovel.ui.UiTestSupport.clickRow;



import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.Cells.NotificationsCheckCell;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.pwlib.PasswordInput;


import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class PayWithoutPasswordFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    /** The state of the payment ways as the server gives it to code 23 "get". */
    private static JsonObject payWays(LocalServer server) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 23;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = "{\"action\":\"get\"}";
        TLRPC.CaptchaParams res = (TLRPC.CaptchaParams) server.invoke(UserConfig.selectedAccount, req);
        return JsonParser.parseString(res.data).getAsJsonObject().getAsJsonObject("result").getAsJsonObject("status");
    }

    @Test
    public void turningOnAsksForThePasswordAndTheServerTurnsNoPasswordPayOn() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        // From the start: the wallet tab's pay settings, their "Pay without password" row.
        PaySettingsFragment settings = WalletFragmentTest.openPaySettings(3);
        ActionBarLayout layout = settings.getParentLayout();
        clickRow(settings, "Pay without password");
        waitFor(() -> top(layout) instanceof PayWithoutPasswordFragment);
        PayWithoutPasswordFragment fragment = (PayWithoutPasswordFragment) top(layout);
        RecyclerListView list = find(fragment.getFragmentView(), RecyclerListView.class);
        waitFor(() -> list.getChildCount() == 1);

        // Once the server's state has come, a tap on the row opens the password pad.
        for (int i = 0; i < 25 && top(layout) == fragment; i++) {
            clickRow(list, 0);
            org.welnovel.ui.UiTestSupport.poll(10, 0, 20, () -> top(layout) != fragment);
        }
        waitFor(() -> top(layout) instanceof PasswordVerifyFragment);
        // The pad asks for the password; the server sends no single-payment limit text to put under it.
        assertEquals("Verify pwd", ((android.widget.TextView) top(layout).getFragmentView().findViewById(R.id.verifyHintView)).getText().toString());
        PasswordInput input = top(layout).getFragmentView().findViewById(R.id.passwordInputView);
        input.setText("123456");

        // The password goes encrypted under a key exchange; the server turns the way on, the pad
        // closes and the row shows the switch on.
        waitFor(() -> payWays(server).get("nosecrectpay").getAsInt() == 1);
        waitFor(() -> top(layout) == fragment);
        waitFor(() -> ((NotificationsCheckCell) list.getChildAt(0)).isChecked());
        assertEquals(1, payWays(server).get("pwdpay").getAsInt());
    }
}
