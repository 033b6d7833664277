/*
 * Feeds MessagesController2 a server reply holding one user and one megagroup. It checks lookups
 * by id, by username in a different case and by an unknown id. It then checks that a cached copy
 * of the same user leaves the server's copy in place.
 */
package org.welnovel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.tgnet.TLRPC;

@RunWith(RobolectricTestRunner.class)
public class MessagesController2Test {

    @Test
    public void aServerReplyFillsUsersAndChatsAndCacheDoesNotOverwrite() {
        MessagesController2 controller = MessagesController2.getInstance(1);

        TLRPC.User user = new TLRPC.User();
        user.id = 4242;
        user.first_name = "Ann";
        user.username = "ann";
        TLRPC.Chat group = new TLRPC.Chat();
        group.id = 77;
        group.title = "Group";
        group.megagroup = true;
        TLRPC.Updates reply = new TLRPC.Updates();
        reply.users.add(user);
        reply.chats.add(group);

        controller.processUpdates(reply, false);

        assertSame(user, controller.getUser(4242));
        // "ANN" finds the user stored as "ann", so username lookup ignores case.
        assertSame(user, controller.getUser("ANN"));
        assertSame(group, controller.getChat(77));
        // The chat, marked as a megagroup above, also appears in the groups list.
        assertTrue(controller.groups.contains(group));
        // An id that no reply contained yields null rather than a placeholder user.
        assertNull(controller.getUser(4243));

        // A user read from the local cache does not replace the one the server sent.
        TLRPC.User cached = new TLRPC.User();
        cached.id = 4242;
        cached.first_name = "Old";
        // The second argument, true, marks this copy as read from the local cache.
        controller.putUser(cached, true);
        assertEquals("Ann", controller.getUser(4242).first_name);
        // Display names are built from the kept server copy, so they still show "Ann".
        assertEquals("Ann", UserObject.getUserName(controller.getUser(4242)));
    }
}
