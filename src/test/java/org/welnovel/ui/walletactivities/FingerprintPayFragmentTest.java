package org.welnovel.ui.walletactivities;

import static org.welnovel.ui.UiTestSupport.top;
import static org.welnovel.ui.UiTestSupport.waitFor;
import static org.welnovel.ui.UiTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.FingerprintPayFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.pwlib.PasswordInput;


import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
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
        JsonObject status = JsonParser.parseString(res.data).getAsJsonObject().getAsJsonObject("result").getAsJsonObject("status");
        return status.has("fingerpay") ? status.get("fingerpay").getAsInt() : 0;
    }

    @Test
    public void thePaymentPasswordTurnsFingerprintPayOnAtTheServer() throws InterruptedException {
        // The device's reader (Robolectric's fingerprint manager) with one finger enrolled.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);

        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        WalletHandlers.of(server).setPassword(alice.id, "123456");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        FingerprintPayFragment fragment = new FingerprintPayFragment();
        assertTrue(layout.presentFragment(fragment));
        RecyclerListView list = find(fragment.getFragmentView(), RecyclerListView.class);
        waitFor(() -> list.getChildCount() == 1);

        // A tap on the row opens the password pad.
        for (int i = 0; i < 25 && top(layout) == fragment; i++) {
            org.welnovel.ui.UiTestSupport.clickRow(list, 0);
            org.welnovel.ui.UiTestSupport.poll(10, 0, 20, () -> top(layout) != fragment);
        }
        waitFor(() -> top(layout) instanceof PasswordVerifyFragment);
        PasswordInput input = top(layout).getFragmentView().findViewById(R.id.passwordInputView);

        // A wrong password leaves the way off.
        input.setText("654321");
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(0, fingerpay(server));

        // The right one, encrypted under the key exchange, turns it on.
        input.setText("123456");
        waitFor(() -> "Open fingerprint pay success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, fingerpay(server));
    }
}
