package org.welnovel.ui.components.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.find;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;
import static org.welnovel.ui.main.ContactsViewTest.waitFor;
import static org.welnovel.ui.UiTestSupport.signIn;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.welnovel.localserver.CallHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.IncomingCallState;
import org.welnovel.messenger.voip.VoIPService;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.VoIPActivity;

/**
 * Bob calls Alice. With her main screen in front the call screen opens over it; she accepts, and both
 * ends hold the same key. With no screen in front the call rings on a notification whose decline ends
 * it. A class of its own, since the main screen of an earlier test in the same process would still
 * listen on the account's notification center and take the call.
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

    private LocalServer server;
    private ServerState state;
    private Application app;
    private BigInteger p;
    private BigInteger a;
    private byte[] gA;
    private VoIPService service;

    /** Alice and Bob on the server, Bob with a session; Alice may not draw over other apps. */
    private ServerState.UserRecord aliceAndBob() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        ServerState.UserRecord alice = state.addUser("15550401", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550402", "Bob", "Stone");
        state.session(BOB_ACCOUNT).userId = bob.id;
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(false);
        return alice;
    }

    /** Bob's device asks the server for a call to Alice; the pushed call starts her call service, which rings. */
    private void bobCalls(ServerState.UserRecord alice) throws Exception {
        TLRPC.messages_DhConfig dh = (TLRPC.messages_DhConfig) server.invoke(BOB_ACCOUNT, new TLRPC.TL_messages_getDhConfig());
        p = new BigInteger(1, dh.p);
        a = new BigInteger(2000, new Random(11));
        gA = BigInteger.valueOf(dh.g).modPow(a, p).toByteArray();
        TLRPC.TL_phone_requestCall request = new TLRPC.TL_phone_requestCall();
        request.user_id = new TLRPC.TL_inputUser();
        request.user_id.user_id = alice.id;
        request.g_a_hash = MessageDigest.getInstance("SHA-256").digest(gA);
        request.protocol = new TLRPC.TL_phoneCallProtocol();
        server.invoke(BOB_ACCOUNT, request);
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        serviceController = Robolectric.buildService(VoIPService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        service = serviceController.get();
        waitFor(() -> service.getCallState() == VoIPService.STATE_WAITING_INCOMING);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void bobsCallOpensTheCallScreenOverTheMainScreen() throws Exception {
        ServerState.UserRecord alice = aliceAndBob();
        // The call screen may open only because the app is in front.
        openContacts(server, alice);
        bobCalls(alice);

        ArrayList<String> opened = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(next.getComponent()));
        }
        assertTrue(opened.toString(), opened.contains(String.valueOf(new ComponentName(app, VoIPActivity.class))));
        assertFalse(IncomingCallState.getInstance().isPending());

        // Alice accepts on the call screen; Bob confirms with his half of the key: both ends hold the same key.
        VoIPActivity screen = Robolectric.buildActivity(VoIPActivity.class, new Intent(app, VoIPActivity.class)).setup().get();
        UiTestSupport.pressWhereDrawn(find(screen.getWindow().getDecorView(), TextView.class, v -> v.isShown() && "Accept".contentEquals(v.getText())));
        CallHandlers.PhoneCallRecord record = CallHandlers.of(state).calls.values().iterator().next();
        waitFor(() -> record.state == CallHandlers.ACCEPTED);
        TLRPC.TL_inputPhoneCall peer = new TLRPC.TL_inputPhoneCall();
        peer.id = record.id;
        peer.access_hash = record.accessHash;
        TLRPC.TL_phone_confirmCall confirm = new TLRPC.TL_phone_confirmCall();
        confirm.peer = peer;
        confirm.g_a = gA;
        server.invoke(BOB_ACCOUNT, confirm);
        waitFor(() -> service.getEncryptionKey() != null);
        assertEquals(new BigInteger(1, record.gB).modPow(a, p), new BigInteger(1, service.getEncryptionKey()));
    }

    @Test
    public void withNoScreenInFrontTheCallRingsOnANotificationWhoseDeclineEndsIt() throws Exception {
        ServerState.UserRecord alice = aliceAndBob();
        signIn(state, alice);
        bobCalls(alice);

        assertFalse(IncomingCallState.getInstance().isPending());
        Notification ringing = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("Bob Stone", ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ringing.actions[0].actionIntent.send();
        CallHandlers.PhoneCallRecord record = CallHandlers.of(state).calls.values().iterator().next();
        waitFor(() -> record.state == CallHandlers.DISCARDED && Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(record.reason instanceof TLRPC.TL_phoneCallDiscardReasonDeclined);
    }
}
