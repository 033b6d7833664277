/*
 * Drives a call from Alice's app through the in-process LocalServer that ConnectionsManager is
 * pointed at, while Bob's side is played by requests sent under his account and by messages in the
 * call's room. aliceCallsBob sets up the server, taps through Alice's contacts, starts the service
 * and call screen the app asked for, and fills the shared fields. bobsPhoneRings and each test
 * body read those fields, so aliceCallsBob must run first. tearDown destroys any service still
 * held and detaches the server.
 */
package org.welnovel.ui.components.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.find;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;
import static org.welnovel.ui.main.ContactsViewTest.shows;
import static org.welnovel.ui.main.ContactsViewTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.welnovel.localserver.CallHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.voip.VoIPBaseService;
import org.welnovel.messenger.voip.VoIPService;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.VoIPActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;

/**
 * Alice calls Bob from her contacts' long-press menu; the call goes through the server replacement,
 * where Bob's device (played here by its requests and its room messages) receives and accepts it;
 * the floating call view shows while Alice is away from the call screen and goes when Bob hangs up.
 */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class VoIPCallTest {

    /**
     * Server session slot whose user is set to Bob, so every request invoked with this account
     * acts as Bob's device.
     */
    private static final int BOB_ACCOUNT = 3;

    @After
    public void tearDown() {
        // A test that destroys the service itself sets the controller to null, so it is not
        // destroyed a second time here.
        if (serviceController != null) {
            serviceController.destroy();
        }
        // Detaching the server keeps later tests in the same process from reaching this one's
        // state.
        ConnectionsManager.setServer(null);
    }

    /**
     * Robolectric's main looper runs posted work only when time is advanced; this moves its clock
     * by ms and runs whatever falls due.
     */
    private static void idle(int ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The server finds a call by its id together with its access hash, both copied from the
     * record.
     */
    private static TLRPC.TL_inputPhoneCall peer(CallHandlers.PhoneCallRecord r) {
        TLRPC.TL_inputPhoneCall peer = new TLRPC.TL_inputPhoneCall();
        peer.id = r.id;
        peer.access_hash = r.accessHash;
        return peer;
    }

    /**
     * Filled by aliceCallsBob and read by the helpers and tests below.
     */
    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    private ServiceController<VoIPService> serviceController;
    private VoIPService service;
    private ActivityController<VoIPActivity> screenController;
    private View callScreen;
    private CallHandlers.PhoneCallRecord record;

    /** Alice long-presses Bob in her contacts and picks the voice call; the call waits for Bob on the server. */
    private void aliceCallsBob() throws Exception {
        aliceCallsBob("Chat voice call");
    }

    /** The same with the menu's entry of this label. */
    private void aliceCallsBob(String entry) throws Exception {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550401", "Alice", "");
        bob = state.addUser("15550402", "Bob", "Stone");
        // Bob must be among Alice's contacts for his row to appear in her list.
        state.contactsOf(alice.id).add(bob.id);
        state.session(BOB_ACCOUNT).userId = bob.id;
        Application app = RuntimeEnvironment.getApplication();
        // Granting audio and camera lets both voice and video calls start without a permission
        // prompt, and allowing overlays lets the floating call view appear.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);

        MainActivity_V2 main = openContacts(server, alice);
        View root = main.getFragmentView();
        waitFor(() -> shows(root, "Bob Stone"));
        View row = find(root, TextView.class, v -> v.isShown() && v.getText().toString().contains("Bob Stone"));
        // Climbs from the name's text view to the list's direct child, the whole row that takes
        // the long press.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        UiTestSupport.longPressForDialog(row);
        idle(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View item = find(sheet.getWindow().getDecorView(), TextView.class, v -> v.getText().toString().contains(entry));
        // The entry's label is not itself clickable, so this climbs to the nearest clickable
        // ancestor.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        UiTestSupport.pressWhereDrawn(item);
        idle(500);

        // The system starts the service CallHelper asked for, and the call screen it opens.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(VoIPService.class.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1, as the system would for a first start.
        serviceController = Robolectric.buildService(VoIPService.class, started).create().startCommand(0, 1);
        service = serviceController.get();
        screenController = Robolectric.buildActivity(VoIPActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        callScreen = screenController.get().getWindow().getDecorView();
        idle(2500);
        waitFor(() -> service.getCallState() == VoIPService.STATE_WAITING);
        // A fresh server holds only this call, so the first record is it.
        record = CallHandlers.of(state).calls.values().iterator().next();
        assertEquals(alice.id, record.adminId);
        assertEquals(bob.id, record.participantId);
        assertEquals(CallHandlers.REQUESTED, record.state);
    }

    /** Bob's device tells the server that the call rings there. */
    private void bobsPhoneRings() throws Exception {
        TLRPC.TL_phone_receivedCall received = new TLRPC.TL_phone_receivedCall();
        received.peer = peer(record);
        server.invoke(BOB_ACCOUNT, received);
        // Waits until both the service state and the text on the call screen show the ringing.
        waitFor(() -> service.getCallState() == VoIPService.STATE_RINGING && shows(callScreen, "Ringing"));
    }

    @Test
    public void aliceCallsBobWhoAcceptsThenHangsUp() throws Exception {
        aliceCallsBob();
        bobsPhoneRings();
        // Bob accepts with his half of the key, then joins the call's room and answers Alice's offer.
        TLRPC.messages_DhConfig dh = (TLRPC.messages_DhConfig) server.invoke(BOB_ACCOUNT, new TLRPC.TL_messages_getDhConfig());
        // Diffie-Hellman on Bob's side: p from the server's config, a 2000-bit secret b from a
        // Random seeded with 7 so runs repeat, and g_b = g^b mod p.
        BigInteger p = new BigInteger(1, dh.p);
        BigInteger b = new BigInteger(2000, new Random(7));
        TLRPC.TL_phone_acceptCall accept = new TLRPC.TL_phone_acceptCall();
        accept.peer = peer(record);
        accept.g_b = BigInteger.valueOf(dh.g).modPow(b, p).toByteArray();
        server.invoke(BOB_ACCOUNT, accept);
        waitFor(() -> record.state == CallHandlers.CONFIRMED);
        // Bob's key is g_a^b mod p. Both keys are compared as unsigned BigIntegers because
        // toByteArray can add a leading zero sign byte, so the raw arrays may differ in length
        // even when the values match.
        byte[] bobKey = new BigInteger(1, record.gA).modPow(b, p).toByteArray();
        byte[] aliceKey = service.getEncryptionKey();
        assertEquals(new BigInteger(1, bobKey), new BigInteger(1, aliceKey));

        // The room is named by the call id without its sign; for example, id -42 gives room "42".
        String roomId = String.valueOf(Math.abs(record.id));
        // Collects each message delivered to Bob in the room; Alice's offer is expected first.
        ArrayList<String> fromAlice = new ArrayList<>();
        assertFalse(CallHandlers.join(state, roomId, "bob", fromAlice::add));
        CallHandlers.registerMember(state, roomId, "bob");
        waitFor(() -> fromAlice.size() >= 2);
        assertEquals("offer", new JSONObject(fromAlice.get(0)).getString("type"));
        // An SDP answer and then one host candidate, sent as JSON text the way Bob's device would
        // send them, move Alice's call to established.
        CallHandlers.send(state, roomId, "bob", new JSONObject().put("type", "answer").put("sdp", "v=0").toString());
        CallHandlers.send(state, roomId, "bob", new JSONObject().put("type", "candidate").put("label", 0)
                .put("id", "audio").put("candidate", "candidate:1 1 udp 1 127.0.0.2 9 typ host").toString());
        waitFor(() -> service.getCallState() == VoIPBaseService.STATE_ESTABLISHED && shows(callScreen, "In call"));

        // Alice leaves the call screen: the floating call view shows the call's time.
        screenController.userLeaving();
        // Gives the app time to show the floating view after the call screen is left.
        idle(1500);
        FloatingCallView floating = FloatWindowManager.getInstance().getCallView();
        assertTrue(floating != null && floating.getVisibility() == View.VISIBLE);
        // The call has run only a few seconds, so its time is expected to show "0:0".
        assertTrue(shows(floating, "0:0"));

        // Bob hangs up: Alice's call ends, and the floating view goes with it.
        TLRPC.TL_phone_discardCall discard = new TLRPC.TL_phone_discardCall();
        discard.peer = peer(record);
        discard.reason = new TLRPC.TL_phoneCallDiscardReasonHangup();
        server.invoke(BOB_ACCOUNT, discard);
        waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(VoIPBaseService.STATE_ENDED, service.getCallState());
        assertTrue(screenController.get().isFinishing());
        // Destroyed here so the shared instance and the floating window can be checked as gone;
        // set to null so tearDown skips it.
        serviceController.destroy();
        serviceController = null;
        assertFalse(FloatWindowManager.getInstance().isShowing());
        assertEquals(null, VoIPService.getSharedInstance());
    }

    @Test
    public void aVideoCallReachesTheServerAsOne() throws Exception {
        aliceCallsBob("Chat video call");
        // The server records whether the request asked for video.
        assertTrue(record.video);
        bobsPhoneRings();
        assertTrue(shows(callScreen, "Bob Stone"));
    }

    @Test
    public void aliceCancelsWhileBobsPhoneRings() throws Exception {
        aliceCallsBob();
        bobsPhoneRings();
        // Ending the call while Bob's phone still rings is expected to end up as a cancellation on
        // the server, not a hangup.
        UiTestSupport.pressWhereDrawn(find(callScreen, TextView.class, v -> v.isShown() && "End call".contentEquals(v.getText())));
        waitFor(() -> record.state == CallHandlers.DISCARDED);
        assertTrue(record.reason instanceof TLRPC.TL_phoneCallDiscardReasonCancelled);
        waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf() && screenController.get().isFinishing());
        assertEquals(VoIPBaseService.STATE_ENDED, service.getCallState());
    }
}
