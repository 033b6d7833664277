/*
 * Drives the sign-in screen inside a LaunchActivity against an in-process LocalServer, with the
 * selected account's activation cleared so that this screen opens first. The codes the server
 * sends are read back from the "SMS" log tag by smsCode, which other tests in the package also
 * use. The three tests cover a refused empty number and a wrong code, a phone sign-up that
 * activates the account and moves past the screen, and an email sign-up reached through the mode
 * button. waitFor polls for each change that the asynchronous requests cause.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest extends UiTestSupport {

    /** The code in the last text the SMS stand-in logged for the number or address, or "" while none came. */
    static String smsCode(String to) {
        // Searched from the newest entry back, so a code sent again wins over an older one.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).msg.contains(to + ": ")) {
                // The code is the text after the last space, so a message ending in ": 4821" gives
                // "4821".
                return sms.get(i).msg.substring(sms.get(i).msg.lastIndexOf(' ') + 1);
            }
        }
        return "";
    }

    @Test
    public void anEmptyNumberAndAWrongCodeAreRefused() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        int account = UserConfig.selectedAccount;
        // Marks the selected account not activated, so the launch opens on the sign-in screen, as
        // the second test checks.
        UserConfig.getInstance(account).setClientActivated(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View root = activity.getActionBarLayout().getLastFragment().getFragmentView();
        EditText countryCode = root.findViewById(R.id.etCountryCode);
        EditText number = root.findViewById(R.id.etAccount);
        // Waits until the screen has filled in a country code before the test types its own.
        waitFor(() -> countryCode.length() > 0);

        countryCode.setText("1");
        number.setText("");
        // With an empty number, the send-code button stays disabled.
        assertFalse(root.findViewById(R.id.tvVerifyTimer).isEnabled());

        number.setText("5550124");
        press(root.findViewById(R.id.tvVerifyTimer));
        waitFor(() -> !smsCode("15550124").isEmpty());
        String sent = smsCode("15550124");
        ((EditText) root.findViewById(R.id.etVerifyCode)).setText(sent.equals("11111") ? "22222" : "11111");
        press(root.findViewById(R.id.btnNext));
        waitFor(() -> "Verification code error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.getInstance(account).isClientActivated());
        // No user was created for the number; the server keys users by country code and number
        // joined as one digit string.
        assertEquals(null, server.state().usersByPhone.get("15550124"));
    }

    @Test
    public void aNewAccountSignsUpWithTheCodeSentToItsPhone() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        int account = UserConfig.selectedAccount;
        UserConfig.getInstance(account).setClientActivated(false);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment first = activity.getActionBarLayout().getLastFragment();
        assertTrue(first instanceof AccountInfoActivity);
        View root = first.getFragmentView();
        EditText countryCode = root.findViewById(R.id.etCountryCode);
        EditText number = root.findViewById(R.id.etAccount);
        EditText code = root.findViewById(R.id.etVerifyCode);
        waitFor(() -> countryCode.length() > 0);

        countryCode.setText("1");
        number.setText("5550123");
        press(root.findViewById(R.id.tvVerifyTimer));
        waitFor(() -> !smsCode("15550123").isEmpty());
        // Types exactly the code the server logged for this number.
        code.setText(smsCode("15550123"));
        // Waits for the Next button to become enabled once a code has been typed.
        waitFor(() -> root.findViewById(R.id.btnNext).isEnabled());
        press(root.findViewById(R.id.btnNext));
        waitFor(() -> UserConfig.getInstance(account).isClientActivated());

        Integer userId = server.state().usersByPhone.get("15550123");
        assertNotNull(userId);
        // The server's session for this account and the client's stored user id both name the new
        // user.
        assertEquals(userId.intValue(), server.state().session(account).userId);
        assertEquals(userId.intValue(), UserConfig.getInstance(account).getClientUserId());
        // Once signed in, the sign-in screen is replaced by the next fragment.
        waitFor(() -> !(activity.getActionBarLayout().getLastFragment() instanceof AccountInfoActivity));
    }

    @Test
    public void aNewAccountSignsUpByEmailInstead() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        int account = UserConfig.selectedAccount;
        UserConfig.getInstance(account).setClientActivated(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The btnBindByPhone button switches the same screen into its TYPE_BIND_EMAIL mode.
        press(activity.getActionBarLayout().getLastFragment().getFragmentView().findViewById(R.id.btnBindByPhone));
        waitFor(() -> ((AccountInfoActivity) activity.getActionBarLayout().getLastFragment()).getType() == AccountInfoActivity.TYPE_BIND_EMAIL);
        View root = activity.getActionBarLayout().getLastFragment().getFragmentView();
        EditText address = root.findViewById(R.id.etAccount);

        address.setText("alice@example");
        press(root.findViewById(R.id.tvVerifyTimer));
        // The first address is refused on the page with a toast.
        waitFor(() -> "Enter valid email".equals(ShadowToast.getTextOfLatestToast()));

        address.setText("alice@example.com");
        press(root.findViewById(R.id.tvVerifyTimer));
        // Email codes are read from the same log tag, keyed by the address instead of a number.
        waitFor(() -> !smsCode("alice@example.com").isEmpty());
        ((EditText) root.findViewById(R.id.etVerifyCode)).setText(smsCode("alice@example.com"));
        waitFor(() -> root.findViewById(R.id.btnNext).isEnabled());
        press(root.findViewById(R.id.btnNext));
        waitFor(() -> UserConfig.getInstance(account).isClientActivated());
        // The new user record holds the typed address as its email.
        assertEquals("alice@example.com", server.state().users.get(server.state().session(account).userId).email);
    }
}
