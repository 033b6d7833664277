/*
 * Drives the payment-password screens against an in-process LocalServer and checks the results by
 * asking the server directly. One test changes an existing password: a wrong old one is refused,
 * the right one switches the page to setting a new password, and that password is entered twice.
 * The other starts with no password, sets one only when both entries match, and then follows the
 * alert to a second SetPasswordActivity. That page binds the pay e-mail with the code the server
 * issued, and the success alert's OK closes it.
 */
package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.pressWhereDrawn;
import static org.welnovel.ui.UiTestSupport.text;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.myviews.pwlib.PasswordInput;

import hppz.izmzo.tezssysh.R;

/** The payment password: changed from the money wallet's payment management, set first from the pay settings, then the pay e-mail. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class SetPasswordActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static int passwordState(LocalServer server) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 6;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = "{}";
        TLRPC.CaptchaParams res = (TLRPC.CaptchaParams) server.invoke(UserConfig.selectedAccount, req);
        // Sends header 6 with an empty JSON body and reads password_state; these tests see 0
        // before a password is set and 1 after.
        return JsonParser.parseString(res.data).getAsJsonObject().get("password_state").getAsInt();
    }

    /** Whether [password] is the wallet's payment password now (code 34, the password as typed). */
    private static boolean isPassword(LocalServer server, String password) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 34;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = "{\"password\":\"" + password + "\"}";
        // A CaptchaParams reply counts as a match; any other reply means the password is not the
        // current one.
        return server.invoke(UserConfig.selectedAccount, req) instanceof TLRPC.CaptchaParams;
    }

    @Test
    public void changesThePasswordOnceTheOldOneIsRight() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        // Preset so the page asks for the old password before a new one.
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        // The money wallet's payment management, its password row.
        PaymentManageFragment manage = WalletFragmentTest.openPaymentManagement(server, alice);
        ActionBarLayout layout = manage.getParentLayout();
        // Row 2 of payment management opens the password page.
        clickRow(manage, 2);
        waitFor(() -> top(layout) instanceof SetPasswordActivity);
        BaseFragment page = top(layout);
        PasswordInput input = page.getFragmentView().findViewById(R.id.inputPassword);
        TextView prompt = page.getFragmentView().findViewById(R.id.paypasswordPromt);

        // A wrong old password is refused with the tries left.
        input.setText("111111");
        waitFor(() -> page.getVisibleDialog() != null);
        // Dismissed so the boxes can take the next entry.
        page.getVisibleDialog().dismiss();

        input.setText("123456");
        // Both conditions must hold: the prompt shows the new-password step and the boxes have
        // been emptied, otherwise the new digits would land in the old-password step.
        waitFor(() -> "Set pwd".equals(prompt.getText().toString()) && input.length() == 0);
        input.setText("222222");
        // The first entry of the new password empties the boxes for its confirmation.
        waitFor(() -> input.length() == 0);
        input.setText("222222");
        waitFor(() -> isPassword(server, "222222"));
        // After the change the old password must no longer match.
        assertTrue(!isPassword(server, "123456"));
    }

    @Test
    public void setsThePasswordOnceBothEntriesMatch() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);

        // No password yet: the pay settings' only row sets one.
        PaySettingsFragment settings = WalletFragmentTest.openPaySettings(1);
        // With no password set, the row is found by its "Set pwd" title.
        clickRow(settings, "Set pwd");
        ActionBarLayout layout = settings.getParentLayout();
        waitFor(() -> top(layout) instanceof SetPasswordActivity);
        BaseFragment page = top(layout);
        PasswordInput input = page.getFragmentView().findViewById(R.id.inputPassword);
        TextView prompt = page.getFragmentView().findViewById(R.id.paypasswordPromt);
        // The page shows the six boxes, not the e-mail fields.
        waitFor(input::isShown);
        assertTrue(!page.getFragmentView().findViewById(R.id.emailInput).isShown() && !page.getFragmentView().findViewById(R.id.doneButton).isShown());

        // A confirmation that differs starts over and sets nothing.
        input.setText("123456");
        // The first entry is held and the boxes empty for the confirmation.
        waitFor(() -> input.length() == 0);
        input.setText("654321");
        waitFor(() -> "Password do not match".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The mismatch must leave the server with no password, state 0.
        assertEquals(0, passwordState(server));

        input.setText("123456");
        waitFor(() -> input.length() == 0);
        input.setText("123456");
        // Matching entries make the server's state 1.
        waitFor(() -> passwordState(server) == 1);

        // No pay e-mail yet: the alert offers to set one. Its page shows the e-mail fields and not the boxes, and binds
        // the e-mail with the code the server sent to it.
        waitFor(() -> page.getVisibleDialog() instanceof AlertDialog2);
        // The positive button accepts the offer to set a pay e-mail.
        press(((AlertDialog2) page.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The e-mail step is a new SetPasswordActivity instance, so it is told apart from the
        // first page by identity.
        waitFor(() -> top(layout) instanceof SetPasswordActivity && top(layout) != page);
        View email = top(layout).getFragmentView();
        waitFor(() -> email.findViewById(R.id.emailInput).isShown());
        assertTrue(!email.findViewById(R.id.inputPassword).isShown() && !email.findViewById(R.id.paypasswordPromt).isShown());
        ((EditText) email.findViewById(R.id.emailInput)).setText(WalletFragmentTest.EMAIL);
        // pressWhereDrawn taps the button at its on-screen position.
        pressWhereDrawn(email.findViewById(R.id.getCode));
        ServerState.PendingCode[] code = new ServerState.PendingCode[1];
        // The one-element array lets the lambda keep the code it found, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (code[0] = server.state().codes.get(PayPasswordHandlers.codeKey(alice.id, WalletFragmentTest.EMAIL))) != null);
        ((EditText) email.findViewById(R.id.inputVertifyCode)).setText(code[0].code);
        pressWhereDrawn(email.findViewById(R.id.doneButton));
        // The bind is confirmed through the server's e-mail "check" call, whose reply must contain
        // the address.
        waitFor(() -> WalletFragmentTest.call(server, PayPasswordHandlers.EMAIL_CALL, "{\"action\":\"check\"}").contains(WalletFragmentTest.EMAIL));
        // The alert says so; its OK closes the page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wallet set pwd success") != null);
        press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        // The OK press leaves a fragment other than SetPasswordActivity on top.
        waitFor(() -> !(top(layout) instanceof SetPasswordActivity));
    }
}
