/*
 * Checks that a text moment posted through one account's moments controller reaches another
 * account's feed by way of an in-process LocalServer. The test builds the server state directly:
 * two users, a one-way contact from the reader to the author, and one session per account number.
 * It then drives sendTextMoment and loadMomentsPage with callbacks that fill holders. The await
 * helper spins the main looper until a holder is filled, because the controller's replies are
 * delivered there.
 */
package org.welnovel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import srv.schema.MomentProto;

@RunWith(RobolectricTestRunner.class)
public class MomentsProtoControllerTest {

    @After
    public void tearDown() {
        // Sets the shared server back to null after each test, so the one installed here is not
        // left on ConnectionsManager for the next test.
        ConnectionsManager.setServer(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, about five seconds in all, and drains the
        // main looper each round so callbacks posted there can run and make the condition true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    @Test
    public void aPostedMomentIsReadBackThroughTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord ann = server.state().addUser("15550201", "Ann", "");
        ServerState.UserRecord bob = server.state().addUser("15550202", "Bob", "");
        // Bob lists Ann as a contact, which is what lets her moment appear in his feed below.
        server.state().contactsOf(bob.id).add(ann.id);
        // The session numbers match the account numbers later passed to getInstance, so account 1
        // acts as Ann and account 2 as Bob.
        server.state().session(1).userId = ann.id;
        server.state().session(2).userId = bob.id;

        MomentProto.SendMomentRequest.Builder request = MomentProto.SendMomentRequest.newBuilder()
                .setContent("Hello moments").setType(0).setPrivacy("1");
        AtomicReference<MomentDM> posted = new AtomicReference<>();
        MomentsProtoController.getInstance(1).sendTextMoment(request, m -> {
            posted.set(m);
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        await(() -> posted.get() != null);
        // A non-zero mid means the reply carried an id for the stored moment.
        assertTrue(posted.get().getMid() != 0);
        assertTrue(posted.get().isPublish()); // the server has it

        // Bob, who has Ann among his contacts, reads it back in his feed.
        List<MomentDM> feed = new ArrayList<>();
        // A holder rather than a plain local, because the lambda below can only write through an
        // effectively final reference.
        AtomicReference<Boolean> loaded = new AtomicReference<>(false);
        MomentsProtoController bobs = MomentsProtoController.getInstance(2);
        bobs.loadMomentsPage(true, 0L, 0, list -> {
            feed.addAll(list);
            loaded.set(true);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        await(loaded::get);
        assertEquals(1, feed.size());
        assertEquals("Hello moments", feed.get(0).getText());
        assertEquals(ann.id, feed.get(0).getUid());
        // Bob's controller also returns the moment from queryMoments, under the mid the author's
        // post received.
        assertEquals(posted.get().getMid(), bobs.queryMoments(1).get(0).getMid());
        // Its author is known to Bob's account, so the screens show it.
        assertEquals("Ann", MessagesController2.getInstance(2).getUser(ann.id).first_name);
        assertNotNull(feed.get(0).getComments());
    }
}
