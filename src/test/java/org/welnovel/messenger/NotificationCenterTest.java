/*
 * Checks the per-account NotificationCenter's delivery rules, using a Recorder observer that logs
 * each call and the thread it ran on. The first test covers fan-out to every observer of one id,
 * duplicate registration, passing of arguments, posting from a background thread, and removal. The
 * second covers an observer that, from inside its own delivery, removes observers and posts a
 * nested notification. Each test uses a different account number, so its observers are registered
 * on a different instance.
 */
package org.welnovel.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    /** Records what it receives, and runs an action on each delivery. */
    private static class Recorder implements NotificationCenter.NotificationCenterDelegate {
        /**
         * One entry per delivery holding the id, the account and the argument array, in that
         * order, as the tests read them back by index.
         */
        final List<Object[]> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        /**
         * Optional action run inside the delivery, which lets a test change the center while it is
         * broadcasting.
         */
        Runnable onReceive;

        @Override
        public void didReceivedNotification(int id, int account, Object... args) {
            received.add(new Object[]{id, account, args});
            threads.add(Thread.currentThread());
            if (onReceive != null) {
                onReceive.run();
            }
        }
    }

    @Test
    public void deliversToEveryObserverOfTheIdOnTheMainThread() throws Exception {
        NotificationCenter center = NotificationCenter.getInstance(2);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder other = new Recorder();
        center.addObserver(first, NotificationCenter.dialogsNeedReload);
        center.addObserver(second, NotificationCenter.dialogsNeedReload);
        // Registering first again for the same id must not double its delivery; its count below
        // stays at one.
        center.addObserver(first, NotificationCenter.dialogsNeedReload);
        center.addObserver(other, NotificationCenter.chatUpdated);

        // Posted from the test thread, which Robolectric runs as the main thread, so delivery
        // happens before this call returns.
        center.postNotificationName(NotificationCenter.dialogsNeedReload, 5L, "x");

        assertEquals(1, first.received.size());
        assertEquals(1, second.received.size());
        assertEquals(0, other.received.size());
        assertEquals(NotificationCenter.dialogsNeedReload, first.received.get(0)[0]);
        // The account slot carries 2, the number this center was taken for.
        assertEquals(2, first.received.get(0)[1]);
        assertArrayEquals(new Object[]{5L, "x"}, (Object[]) first.received.get(0)[2]);

        Thread poster = new Thread(() -> center.postNotificationName(NotificationCenter.chatUpdated, 1));
        poster.start();
        poster.join();
        // A post from another thread is queued rather than delivered at once; it runs only when
        // the main looper is idled, and then on that looper's thread.
        assertEquals(0, other.received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, other.received.size());
        assertSame(Looper.getMainLooper().getThread(), other.threads.get(0));

        center.removeObserver(first, NotificationCenter.dialogsNeedReload);
        center.postNotificationName(NotificationCenter.dialogsNeedReload);
        assertEquals(1, first.received.size());
        // second gets the new post, while first, once removed, does not.
        assertEquals(2, second.received.size());
    }

    @Test
    public void removalAndPostingWhilePostingTakeEffectAtOnce() {
        NotificationCenter center = NotificationCenter.getInstance(3);
        Recorder remover = new Recorder();
        Recorder removed = new Recorder();
        Recorder nested = new Recorder();
        center.addObserver(remover, NotificationCenter.messagesDeleted);
        center.addObserver(removed, NotificationCenter.messagesDeleted);
        center.addObserver(nested, NotificationCenter.messagesRead);
        remover.onReceive = () -> {
            center.removeObserver(removed, NotificationCenter.messagesDeleted);
            center.removeObserver(remover, NotificationCenter.messagesDeleted);
            center.postNotificationName(NotificationCenter.messagesRead, 7);
        };

        // remover runs first: it removes both itself and removed, and posts messagesRead, all
        // before this call returns.
        center.postNotificationName(NotificationCenter.messagesDeleted);

        assertEquals(1, remover.received.size());
        // removed was registered but is never called, so the removal took effect within the same
        // broadcast.
        assertEquals(0, removed.received.size());
        // The nested post was delivered at once, not deferred until the outer broadcast ended.
        assertEquals(1, nested.received.size());
        assertTrue(!center.isBroadcasting());

        // Both observers are gone now, so a repeat post reaches neither.
        center.postNotificationName(NotificationCenter.messagesDeleted);
        assertEquals(1, remover.received.size());
        assertEquals(0, removed.received.size());
    }
}
