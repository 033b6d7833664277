package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PcLoginHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PcLoginFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** PcLoginFragment as the QR scanner opens it for a scanned "pt://login?token=..." code. */
    private static PcLoginFragment scanned(LaunchActivity activity, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        PcLoginFragment fragment = new PcLoginFragment();
        fragment.setArguments(bundle);
        assertTrue(activity.presentFragment(fragment, true, true));
        return fragment;
    }

    @Test
    public void aScannedLoginCodeLogsTheComputerIn() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550401", "Alice", "");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        String token = PcLoginHandlers.newLoginToken(server);
        PcLoginFragment pc = scanned(activity, token);
        waitFor(() -> !pc.getTokenExpired());
        text(pc.getFragmentView(), "Login").performClick();
        waitFor(() -> PcLoginHandlers.confirmedBy(server, token) == alice.id);

        // The code was used: scanned again, it is refused and the screen offers to scan anew.
        PcLoginFragment again = scanned(activity, token);
        waitFor(() -> text(again.getFragmentView(), "Re scan") != null);
        assertTrue(again.getTokenExpired());
        assertEquals(alice.id, PcLoginHandlers.confirmedBy(server, token));
    }
}
