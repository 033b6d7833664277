/*
 * Resets a forgotten payment password through the UI against an in-process LocalServer. The e-mail
 * page asks for a code, the test reads that code straight from the server's pending codes, and it
 * first sends a wrong one to see it refused. It then sends the right code and enters the new
 * password twice on SetPasswordActivity. The server is polled until it accepts the new password.
 * Two helpers compute the WCAG contrast ratio used to check the OK button's colours.
 */
package org.welnovel.ui.walletactivities;

import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.top;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.walletactivities.WalletFragmentTest.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.myviews.pwlib.PasswordInput;

import hppz.izmzo.tezssysh.R;

/** A forgotten payment password: a code sent to the pay e-mail lets a new one be set. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class EmailVerificationFragmentTest {

    /**
     * Reuses WalletFragmentTest's address, so the prompt check and the codeKey lookups use the
     * same value.
     */
    private static final String EMAIL = WalletFragmentTest.EMAIL;

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static String code(LocalServer server, int userId) {
        // Looks the code up in the server's state by user and e-mail; it is null until the
        // get-code request has been handled.
        ServerState.PendingCode pending = server.state().codes.get(PayPasswordHandlers.codeKey(userId, EMAIL));
        return pending != null ? pending.code : null;
    }

    private static boolean isPassword(LocalServer server, String password) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 34;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = "{\"password\":\"" + password + "\"}";
        // Sends header 34 with the password in a JSON body; a CaptchaParams reply counts as a
        // match, and any other reply as a mismatch.
        return server.invoke(UserConfig.selectedAccount, req) instanceof TLRPC.CaptchaParams;
    }

    /** The contrast ratio of two colours (WCAG: relative luminance). */
    private static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        // The 0.05 offsets keep the ratio finite when one colour is black; white on black gives (1
        // + 0.05) / (0 + 0.05) = 21, and equal colours give 1.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {android.graphics.Color.red(color) / 255.0, android.graphics.Color.green(color) / 255.0, android.graphics.Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            // Linearises each 0..1 sRGB channel: small values are divided by 12.92 and the rest go
            // through the 2.4 power curve, so 255 maps to 1.0 and 0 maps to 0.
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        // The weights sum to 1, so white has luminance 1.0 and black 0.
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    @Test
    public void aCodeSentToThePayEmailResetsThePassword() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        // The way in binds the pay e-mail.
        PaymentManageFragment manage = WalletFragmentTest.openPaymentManagement(server, alice);
        ActionBarLayout layout = manage.getParentLayout();
        // Row 3 of payment management opens the e-mail verification page.
        clickRow(manage, 3);
        waitFor(() -> top(layout) instanceof EmailVerificationFragment);

        BaseFragment page = top(layout);
        View view = page.getFragmentView();
        TextView bound = view.findViewById(R.id.emailPrompt);
        waitFor(() -> EMAIL.equals(bound.getText().toString()));
        EditText emailInput = view.findViewById(R.id.emailInput);
        EditText codeInput = view.findViewById(R.id.inputVertifyCode);
        emailInput.setText(EMAIL);
        press(view.findViewById(R.id.getCode));
        // The code exists only after the server has handled the get-code press, so the test waits
        // for it.
        waitFor(() -> code(server, alice.id) != null);

        // A wrong code is refused.
        codeInput.setText("000000".equals(code(server, alice.id)) ? "111111" : "000000");
        // Six digits turn OK on: its white text stands out from its background (contrast at least 3:1).
        TextView ok = view.findViewById(R.id.vertifyCode);
        waitFor(ok::isEnabled);
        // getCurrent() picks the drawable for the button's present state, here enabled, whose
        // solid colour is read as the background.
        int background = ((android.graphics.drawable.GradientDrawable) ok.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(contrast(ok.getCurrentTextColor(), background) >= 3);
        press(view.findViewById(R.id.vertifyCode));
        // A refusal shows a dialog and leaves this page on top.
        waitFor(() -> page.getVisibleDialog() != null && top(layout) == page);
        // Dismissed so that the following presses reach the page rather than the dialog.
        page.getVisibleDialog().dismiss();

        codeInput.setText(code(server, alice.id));
        press(view.findViewById(R.id.vertifyCode));
        waitFor(() -> top(layout) instanceof SetPasswordActivity);
        PasswordInput input = top(layout).getFragmentView().findViewById(R.id.inputPassword);
        input.setText("333333");
        // The first entry empties the boxes for the confirmation; the same six digits are then
        // typed again.
        waitFor(() -> input.length() == 0);
        input.setText("333333");
        // The reset is asynchronous, so the server is polled until it accepts the new password.
        waitFor(() -> isPassword(server, "333333"));
    }
}
