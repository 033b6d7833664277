package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PcLoginHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;

@RunWith(RobolectricTestRunner.class)
public class PcLoginFragmentTest extends UiTestSupport {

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
        signIn(state, alice);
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
