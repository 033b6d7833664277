/*
 * Drives the QR login screen end to end against a LocalServer and a QrLoginWebService. A session
 * is opened on the web service, and its JSON code is handed to QrLoginActivity as if it had been
 * scanned. The test then waits for the client's name, presses confirm and checks three things: the
 * session is marked agreed, the success toast shows and the screen closes. Scanning the same code
 * again must bring the failure toast, close the screen and leave the agreement as it was. tearDown
 * stops the service and clears ConnectionsManager's server, so no later test reaches this test's
 * server.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.waitFor;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.QrLoginWebService;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.R;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

@RunWith(RobolectricTestRunner.class)
public class QrLoginActivityTest {

    /**
     * Started inside the test and stopped in tearDown after each test.
     */
    private final QrLoginWebService web = new QrLoginWebService();

    @After
    public void tearDown() {
        web.stop();
        ConnectionsManager.setServer(null);
    }

    /** QrLoginActivity as the QR scanner opens it for a login code (its decoded text). */
    private static QrLoginActivity scanned(LaunchActivity activity, String text) {
        // The "text" argument carries the decoded code, the same JSON string that newSession
        // returned.
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        QrLoginActivity fragment = new QrLoginActivity();
        fragment.setArguments(bundle);
        // presentFragment returns false when the fragment was not pushed, and the test stops there
        // rather than reading a missing view.
        assertTrue(activity.presentFragment(fragment));
        return fragment;
    }

    @Test
    public void aScannedCodeLogsTheUserIntoTheClientThatShowedIt() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550501", "Alice", "");
        signIn(server.state(), alice);
        web.start();
        // The whole JSON string is the QR payload; only its session_id is read back, to look up
        // the session's state.
        String code = web.newSession("Example Shop", "");
        String sessionId = new JSONObject(code).getString("session_id");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        QrLoginActivity qr = scanned(activity, code);
        TextView name = qr.getFragmentView().findViewById(R.id.name);
        // The client name passed to newSession shows only once the screen has loaded the session,
        // so confirm is pressed after that.
        waitFor(() -> "Example Shop".contentEquals(name.getText()));
        org.welnovel.ui.UiTestSupport.press(qr.getFragmentView().findViewById(R.id.sure));
        // agreed may still be null before any answer, so it is compared with Boolean.TRUE rather
        // than unboxed.
        waitFor(() -> Boolean.TRUE.equals(web.session(sessionId).agreed));
        waitFor(() -> "Sdk login success".equals(ShadowToast.getTextOfLatestToast()));
        // The screen counts as closed once it is no longer the top fragment.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != qr);

        // The code was answered: scanned again, the service refuses it and the screen closes.
        QrLoginActivity again = scanned(activity, code);
        waitFor(() -> "Sdk login fail".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != again);
        // The refused second scan has not undone the first answer.
        assertEquals(Boolean.TRUE, web.session(sessionId).agreed);
    }
}
