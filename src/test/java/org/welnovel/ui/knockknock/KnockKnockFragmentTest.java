package org.welnovel.ui.knockknock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.KnockHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.knockknock.view.MatchDoorView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

/** Knock-knock (opened with -Dstart.fragment, as no screen opens it): Alice knocks while Bob waits; matched, they chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KnockKnockFragmentTest extends UiTestSupport {

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aliceIsMatchedWithWaitingBobAndHerMessageReachesHim() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550301", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550302", "Bob", "");
        KnockHandlers.Knock knock = KnockHandlers.of(state);
        knock.waiting.add(bob.id);

        MainActivity_V2 main = openContacts(server, alice);
        KnockKnockFragment page = new KnockKnockFragment();
        main.presentFragment(page);
        waitFor(() -> main.getParentLayout().getLastFragment() == page);
        MatchDoorView door = find(page.getFragmentView(), MatchDoorView.class, v -> true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !door.getAnimating());
        tap(door);
        tap(door);

        waitFor(() -> Integer.valueOf(bob.id).equals(knock.partners.get(alice.id)));
        assertFalse(knock.waiting.contains(bob.id));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shows(page.getFragmentView(), "Knock enter safehouse"));

        EditText field = find(page.getFragmentView(), EditText.class, View::isShown);
        field.setText("Hello Bob");
        press(text(page.getFragmentView(), "Send"));
        waitFor(() -> knock.inbox(bob.id).size() == 1);
        assertEquals("Hello Bob", knock.inbox(bob.id).get(0).get("text").getAsString());
        waitFor(() -> shows(page.getFragmentView(), "Hello Bob"));

        // Bob asks to be friends (as the server keeps his request); Alice taps Add in the notice.
        knock.friendRequests.add(bob.id);
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("code", 0);
        request.addProperty("type", 11);
        knock.inbox(alice.id).add(request);
        // The page asks the server for what came each second.
        waitFor(20, 1100, 20, () -> shows(page.getFragmentView(), "Your partner wants to be friends"));
        TextView notice = find(page.getFragmentView(), TextView.class, v -> v.isShown() && v.getText().toString().contains("Your partner wants to be friends"));
        int at = notice.getText().toString().indexOf("Add") + 1;
        float x = notice.getTotalPaddingLeft() + notice.getLayout().getPrimaryHorizontal(at);
        float y = notice.getTotalPaddingTop() + notice.getLayout().getLineBaseline(notice.getLayout().getLineForOffset(at)) - 4;
        long t = SystemClock.uptimeMillis();
        notice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> state.isContact(alice.id, bob.id) && state.isContact(bob.id, alice.id));
        waitFor(20, 1100, 20, () -> shows(page.getFragmentView(), "Knock become friend"));
    }
}
