/*
 * Checks that asking again for a login code through RegisterVerifyApi delivers the server's reply
 * to observers of the captchaVerifyResult notification on account 0. The test installs a fresh
 * in-process LocalServer and registers a lambda observer that stores the notification's first
 * argument. It then sends the request and drives the main looper until that argument arrives or
 * the rounds run out. Finally it removes the observer and asserts that the stored value is a
 * TL_auth_sentCode.
 */
package org.welnovel.ui.registeverify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;

import java.util.concurrent.atomic.AtomicReference;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegisterVerifyApiTest extends UiTestSupport {

    @Test
    public void aLoginCodeAskedAgainIsAnsweredThroughTheNotification() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        // Stays null until the notification comes; the wait loop below stops on that.
        AtomicReference<Object> answer = new AtomicReference<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> answer.set(args[0]);
        NotificationCenter.getInstance(0).addObserver(observer, NotificationCenter.captchaVerifyResult);

        RegisterVerifyApi.getInstance().sendLoginCode(0, "15550301");
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
        // all. Idling runs what was posted to the main thread, and the sleep gives time between
        // rounds.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The observer is removed before the assertion, so it is gone whether the assertion passes
        // or fails.
        NotificationCenter.getInstance(0).removeObserver(observer, NotificationCenter.captchaVerifyResult);
        // The failure message is the received value as text, for example "null" when nothing
        // arrived in time.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof TLRPC.TL_auth_sentCode);
    }
}
