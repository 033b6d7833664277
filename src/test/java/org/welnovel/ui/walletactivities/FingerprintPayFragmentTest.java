/*
 * Turns fingerprint payment on through the UI against an in-process LocalServer, with
 * Robolectric's fingerprint manager set to report hardware and one enrolled finger. The test opens
 * the pay settings' biological payment row and taps its switch until the password pad opens. It
 * enters a wrong password and checks that the server's fingerpay flag stays 0, then enters the
 * right one. It then checks that the success toast appears, the flag becomes 1 and the pad closes.
 */
package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.welnovel.ui.UiTestSupport.waitFor;
import static org.welnovel.ui.UiTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.FingerprintPayFragment;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.pwlib.PasswordInput;


import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
public class FingerprintPayFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static int fingerpay(LocalServer server) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = 23;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = "{\"action\":\"get\"}";
        TLRPC.CaptchaParams res = (TLRPC.CaptchaParams) server.invoke(UserConfig.selectedAccount, req);
        // Sends header 23 with action "get" and reads result.status.fingerpay; a missing key
        // counts as 0. A reply that is not a CaptchaParams fails the cast and so the test.
        JsonObject status = JsonParser.parseString(res.data).getAsJsonObject().getAsJsonObject("result").getAsJsonObject("status");
        return status.has("fingerpay") ? status.get("fingerpay").getAsInt() : 0;
    }

    @Test
    public void thePaymentPasswordTurnsFingerprintPayOnAtTheServer() throws InterruptedException {
        // The device's reader (Robolectric's fingerprint manager) with one finger enrolled.
        Context app = RuntimeEnvironment.getApplication();
        // The feature flag is set first so the app finds the fingerprint hardware at all; the
        // hardware and enrolment flags come after.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        // One enrolled finger, so the device counts as ready for fingerprint pay.
        reader.setDefaultFingerprints(1);

        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = WalletFragmentTest.alice(server);
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        // From the start: the wallet tab's pay settings, their "Biological payment" row.
        PaySettingsFragment settings = WalletFragmentTest.openPaySettings(5);
        ActionBarLayout layout = settings.getParentLayout();
        clickRow(settings, "Biological payment");
        waitFor(() -> top(layout) instanceof FingerprintPayFragment);
        FingerprintPayFragment fragment = (FingerprintPayFragment) top(layout);
        RecyclerListView list = find(fragment.getFragmentView(), RecyclerListView.class);
        waitFor(() -> list.getChildCount() == 1);

        // Once the server's state has come, a tap on the row opens the password pad.
        for (int i = 0; i < 25 && top(layout) == fragment; i++) {
            clickRow(list, 0);
            org.welnovel.ui.UiTestSupport.poll(10, 0, 20, () -> top(layout) != fragment);
        }
        waitFor(() -> top(layout) instanceof PasswordVerifyFragment);
        PasswordInput input = top(layout).getFragmentView().findViewById(R.id.passwordInputView);

        // A wrong password is refused with an alert and leaves the way off; the user tries again.
        BaseFragment pad = top(layout);
        input.setText("654321");
        // The refusal shows as a dialog on the pad; the test waits until it is actually showing.
        waitFor(() -> pad.getVisibleDialog() != null && pad.getVisibleDialog().isShowing());
        // The wrong password must leave the server's flag at 0.
        assertEquals(0, fingerpay(server));
        View alert = pad.getVisibleDialog().getWindow().getDecorView();
        press(text(alert, "Retry"));
        // Retry empties the six boxes, so the next entry starts from nothing.
        waitFor(() -> input.length() == 0);

        // The right one, encrypted under the key exchange, turns it on and closes the pad.
        input.setText("123456");
        waitFor(() -> "Open fingerprint pay success".equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the toast, because the toast appears only once the server has answered.
        assertEquals(1, fingerpay(server));
        waitFor(() -> top(layout) == fragment);
    }
}
