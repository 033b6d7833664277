/*
 * Drives ConnectionsManager requests against an in-process LocalServer and checks that the replies
 * come from the server's state. Each test gets a fresh server in setUp. The send helper wraps the
 * callback API in a latch, so a test can wait for one reply. The signUp helper walks the login
 * sequence: sendCode, then a signIn that must fail as unoccupied, then signUp. Account numbers
 * select separate ConnectionsManager instances, so signing up on accounts 1 and 2 gives two users
 * who can then add each other and exchange messages.
 */
package org.welnovel.tgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsManagerTest {

    /**
     * Fresh for every test, so users and codes never carry over from one test to the next.
     */
    private LocalServer server;

    /** A request of the test's own, whose handler waits until the test lets it go. */
    public static class TL_waitForTest extends TLObject {
    }

    private static final class Reply {
        TLObject response;
        /**
         * Holds what the callback passed, response and error alike, so a test can assert on
         * either.
         */
        TLRPC.RpcError error;
    }

    @Before
    public void setUp() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
    }

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    /**
     * Blocks the test thread on a latch that the callback counts down, failing with "no reply"
     * after ten seconds.
     */
    private static Reply send(int account, TLObject request) throws InterruptedException {
        Reply reply = new Reply();
        CountDownLatch done = new CountDownLatch(1);
        ConnectionsManager.getInstance(account).sendRequest(request, (response, error) -> {
            reply.response = response;
            reply.error = error;
            done.countDown();
        });
        assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
        return reply;
    }

    /** Signs a new user up on the account through the requests the login screens send. */
    private TLRPC.User signUp(int account, String phone, String firstName) throws InterruptedException {
        TLRPC.TL_auth_sendCode sendCode = new TLRPC.TL_auth_sendCode();
        sendCode.phone_number = phone;
        TLRPC.TL_auth_sentCode sent = (TLRPC.TL_auth_sentCode) send(account, sendCode).response;
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = phone;
        signIn.phone_code_hash = sent.phone_code_hash;
        // The code is read from the server's inbox for this number, where the server put the code
        // it generated for sendCode.
        signIn.phone_code = server.smsInbox(phone);
        // A correct code for an unknown number fails with PHONE_NUMBER_UNOCCUPIED, which is the
        // cue to send signUp with the same hash.
        assertEquals("PHONE_NUMBER_UNOCCUPIED", send(account, signIn).error.text);
        TLRPC.TL_auth_signUp signUp = new TLRPC.TL_auth_signUp();
        signUp.phone_number = phone;
        signUp.phone_code_hash = sent.phone_code_hash;
        signUp.first_name = firstName;
        return ((TLRPC.TL_auth_authorization) send(account, signUp).response).user;
    }

    @Test
    public void replyIsComputedFromServerState() throws InterruptedException {
        TLRPC.User alice = signUp(1, "+1 555 0101", "Alice");
        TLRPC.User bob = signUp(2, "+1 555 0102", "Bob");

        TLRPC.TL_contacts_addContact add = new TLRPC.TL_contacts_addContact();
        add.id = new TLRPC.TL_inputUser();
        add.id.user_id = bob.id;
        // The access_hash from Bob's sign-up is sent along with his id, since the input user
        // carries both.
        add.id.access_hash = bob.access_hash;
        assertNull(send(1, add).error);

        TLRPC.TL_contacts_contacts contacts = (TLRPC.TL_contacts_contacts) send(1, new TLRPC.TL_contacts_getContacts()).response;
        assertEquals(1, contacts.contacts.size());
        assertEquals(bob.id, contacts.contacts.get(0).user_id);
        // Only Alice added Bob, so the contact is not mutual.
        assertFalse(contacts.contacts.get(0).mutual);
        assertEquals("Bob", contacts.users.get(0).first_name);

        TLRPC.TL_users_getUsers getSelf = new TLRPC.TL_users_getUsers();
        getSelf.id.add(new TLRPC.InputUserSelf());
        // A users.getUsers request for InputUserSelf answers with a Vector whose first object is
        // the caller's own user.
        TLRPC.User self = (TLRPC.User) ((TLRPC.Vector) send(1, getSelf).response).objects.get(0);
        assertEquals(alice.id, self.id);
        assertTrue(self.self);
        assertFalse("premium stays unpaid", self.premium);
        TLRPC.TL_help_premiumStatus premium = (TLRPC.TL_help_premiumStatus) send(1, new TLRPC.TL_help_getPremiumStatus()).response;
        assertFalse(premium.paid);

        TLRPC.TL_messages_sendMessage message = new TLRPC.TL_messages_sendMessage();
        message.peer = new TLRPC.TL_inputPeerUser();
        message.peer.user_id = alice.id;
        message.message = "hello";
        message.random_id = 7;
        // Sent from account 2, which is Bob, to Alice's id.
        assertNull(send(2, message).error);
        TLRPC.TL_messages_dialogs dialogs = (TLRPC.TL_messages_dialogs) send(1, new TLRPC.TL_messages_getDialogs()).response;
        assertEquals(1, dialogs.dialogs.size());
        assertEquals(bob.id, dialogs.dialogs.get(0).id);
        // Alice's dialog list holds one dialog, keyed by Bob's id, with the unread message as its
        // message.
        assertEquals(1, dialogs.dialogs.get(0).unread_count);
        assertEquals("hello", dialogs.messages.get(0).message);
    }

    @Test
    public void errorReplyReachesDelegateAsError() throws InterruptedException {
        TLRPC.TL_auth_sendCode sendCode = new TLRPC.TL_auth_sendCode();
        sendCode.phone_number = "+1 555 0199";
        TLRPC.TL_auth_sentCode sent = (TLRPC.TL_auth_sentCode) send(3, sendCode).response;
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = sendCode.phone_number;
        signIn.phone_code_hash = sent.phone_code_hash;
        String code = server.smsInbox(sendCode.phone_number);
        // Picks a code that differs from the one the server sent: "11111" when the real code is
        // "00000", and "00000" otherwise.
        signIn.phone_code = code.equals("00000") ? "11111" : "00000";
        Reply wrong = send(3, signIn);
        assertNull(wrong.response);
        assertNotNull(wrong.error);
        assertEquals(400, wrong.error.code);
        assertEquals("PHONE_CODE_INVALID", wrong.error.text);

        // Account 3 never finished signing in, so a request that needs a user is refused with 401.
        Reply unauthorized = send(3, new TLRPC.TL_contacts_getContacts());
        assertNull(unauthorized.response);
        assertEquals(401, unauthorized.error.code);
    }

    @Test
    public void cancelledRequestDeliversNothing() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        // The handler blocks until release opens or ten seconds pass, then answers true; later
        // requests on the account wait behind it, which the check below relies on.
        server.registerUnauthorized(TL_waitForTest.class, (call, req) -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
            }
            return new TLRPC.TL_boolTrue();
        });
        ConnectionsManager manager = ConnectionsManager.getInstance(4);
        AtomicInteger delivered = new AtomicInteger();
        manager.sendRequest(new TL_waitForTest(), (response, error) -> delivered.incrementAndGet());
        TLRPC.TL_auth_sendCode sendCode = new TLRPC.TL_auth_sendCode();
        sendCode.phone_number = "+1 555 0142";
        int token = manager.sendRequest(sendCode, (response, error) -> delivered.addAndGet(100));
        // Cancelled while still queued behind the blocked request.
        manager.cancelRequest(token, true);
        release.countDown();

        // A request sent after the cancelled one is answered only after it was skipped.
        assertNotNull(send(4, new TL_waitForTest()).response);
        // Only the first request's callback ran, adding 1; had the cancelled one run too, the
        // total would be 101.
        assertEquals(1, delivered.get());
        // An empty inbox shows that sendCode never reached the server.
        assertEquals("", server.smsInbox(sendCode.phone_number));
    }
}
