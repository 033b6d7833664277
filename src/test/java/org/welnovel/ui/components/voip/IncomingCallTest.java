package org.welnovel.ui.components.voip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;
import static org.welnovel.ui.main.ContactsViewTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.IncomingCallState;
import org.welnovel.messenger.voip.VoIPService;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.VoIPActivity;

/**
 * Bob calls Alice while her main screen is in front: the call screen opens over it. A class of its own,
 * since the main screen of an earlier test in the same process would still listen on the account's
 * notification center and take the call.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private static final int BOB_ACCOUNT = 3;

    private ServiceController<VoIPService> serviceController;

    @After
    public void tearDown() {
        if (serviceController != null) {
            serviceController.destroy();
        }
        ConnectionsManager.setServer(null);
    }

    @Test
    public void bobsCallOpensTheCallScreenOverTheMainScreen() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550401", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550402", "Bob", "Stone");
        state.session(BOB_ACCOUNT).userId = bob.id;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // No drawing over other apps: the call screen may open only because the app is in front.
        ShadowSettings.setCanDrawOverlays(false);
        openContacts(server, alice);

        // Bob's device asks the server for a call to Alice; the pushed call starts her call service.
        TLRPC.TL_phone_requestCall request = new TLRPC.TL_phone_requestCall();
        request.user_id = new TLRPC.TL_inputUser();
        request.user_id.user_id = alice.id;
        request.g_a_hash = new byte[32];
        request.protocol = new TLRPC.TL_phoneCallProtocol();
        server.invoke(BOB_ACCOUNT, request);
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        serviceController = Robolectric.buildService(VoIPService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        VoIPService service = serviceController.get();
        waitFor(() -> service.getCallState() == VoIPService.STATE_WAITING_INCOMING);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ArrayList<String> opened = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(next.getComponent()));
        }
        assertTrue(opened.toString(), opened.contains(String.valueOf(new ComponentName(app, VoIPActivity.class))));
        assertFalse(IncomingCallState.getInstance().isPending());
    }
}
