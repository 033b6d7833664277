package org.welnovel.ui.knockknock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.KnockHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.knockknock.view.MatchDoorView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

/**
 * Knock-knock from the discovery page's entry: its guide shows over the door; Alice knocks while Bob waits; matched,
 * they chat; Bob asks to be friends and Alice's Add makes them contacts.
 */
// a phone's height: the discovery page's entries down to knock-knock show
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KnockKnockFragmentTest extends UiTestSupport {

    private LaunchActivity activity;

    /** The page closes after each case, which ends its knock session (the session is the app's one for all pages). */
    @After
    public void tearDown() {
        if (activity != null) {
            activity.getActionBarLayout().removeAllFragments();
        }
    }

    @Test
    public void aliceIsMatchedWithWaitingBobAndHerMessageReachesHim() throws Exception {
        aliceIsMatchedWithBob();
        assertFalse(knock.waiting.contains(bob.id));
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];

        EditText field = find(page.getFragmentView(), EditText.class, View::isShown);
        pressWhereDrawn(field);
        field.setText("Hello Bob");
        pressWhereDrawn(text(page.getFragmentView(), "Send"));
        waitFor(() -> knock.inbox(bob.id).size() == 1);
        assertEquals("Hello Bob", knock.inbox(bob.id).get(0).get("text").getAsString());
        waitFor(() -> shows(page.getFragmentView(), "Hello Bob"));

        // Bob's answer (input: the server's inbox) stands on the left, Alice's message on the right.
        com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("type", 0);
        reply.addProperty("text", "Hi Alice");
        knock.inbox(alice.id).add(reply);
        waitFor(20, 1100, 20, () -> shows(page.getFragmentView(), "Hi Alice"));
        TextView in = text(page.getFragmentView(), "Hi Alice");
        TextView out = text(page.getFragmentView(), "Hello Bob");
        int[] inAt = new int[2];
        int[] outAt = new int[2];
        in.getLocationInWindow(inAt);
        out.getLocationInWindow(outAt);
        assertTrue(in.getWidth() > 0 && inAt[0] + in.getWidth() <= outAt[0] && inAt[1] >= outAt[1] + out.getHeight());

        // Bob asks to be friends (as the server keeps his request); Alice presses Add in the notice.
        knock.friendRequests.add(bob.id);
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("code", 0);
        request.addProperty("type", 11);
        knock.inbox(alice.id).add(request);
        // The page asks the server for what came each second.
        waitFor(20, 1100, 20, () -> shows(page.getFragmentView(), "Your partner wants to be friends"));
        TextView notice = find(page.getFragmentView(), TextView.class, v -> v.isShown() && v.getText().toString().contains("Your partner wants to be friends"));
        int add = notice.getText().toString().indexOf("Add") + 1;
        notice.getLocationInWindow(at);
        pressAt(window, at[0] + notice.getTotalPaddingLeft() + notice.getLayout().getPrimaryHorizontal(add),
                at[1] + notice.getTotalPaddingTop() + notice.getLayout().getLineBaseline(notice.getLayout().getLineForOffset(add)) - 4, notice, 50);
        waitFor(() -> state.isContact(alice.id, bob.id) && state.isContact(bob.id, alice.id));
        waitFor(20, 1100, 20, () -> shows(page.getFragmentView(), "Knock become friend"));

        // the bar's back, above the chat, asks before leaving it
        pressWhereDrawn(page.getActionBar().getBackButton());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Knock exit tip"));
    }

    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    private KnockHandlers.Knock knock;
    private KnockKnockFragment page;

    /** Alice opens knock-knock from discovery and knocks on the door while Bob waits: they are matched, the chat shows. */
    private void aliceIsMatchedWithBob() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550301", "Alice", "");
        bob = state.addUser("15550302", "Bob", "");
        knock = KnockHandlers.of(state);
        knock.waiting.add(bob.id);

        signIn(state, alice);
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> text(main.getFragmentView(), "Knock knock") != null);
        pressWhereDrawn(text(main.getFragmentView(), "Knock knock"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof KnockKnockFragment);
        page = (KnockKnockFragment) activity.getActionBarLayout().getLastFragment();
        View window = activity.getWindow().getDecorView();
        // the page's own guide: knock twice on the door
        waitFor(() -> shows(window, "Knock double click into") && shows(window, "Got it"));

        MatchDoorView door = find(page.getFragmentView(), MatchDoorView.class, v -> true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !door.getAnimating());
        int[] at = new int[2];
        door.getLocationInWindow(at);
        float x = at[0] + door.getWidth() / 2f;
        float y = at[1] + door.getHeight() / 2f;
        pressAt(window, x, y, door, 50);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        waitFor(() -> Integer.valueOf(bob.id).equals(knock.partners.get(alice.id)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shows(page.getFragmentView(), "Knock enter safehouse"));
    }

    @Test
    public void whenBobLeavesThePageOffersARematchAndAsksTheServerNoMore() throws Exception {
        aliceIsMatchedWithBob();
        // Bob leaves: the server ends the pair and tells Alice (code 3).
        knock.partners.remove(alice.id);
        knock.partners.remove(bob.id);
        com.google.gson.JsonObject left = new com.google.gson.JsonObject();
        left.addProperty("code", 3);
        knock.inbox(alice.id).add(left);
        View rematch = page.getFragmentView().findViewById(org.welnovel.messenger.R.id.reMatch);
        waitFor(20, 1100, 20, () -> knock.inbox(alice.id).isEmpty() && rematch.isShown());
        // The chat is over: what the server keeps for Alice later is not fetched.
        com.google.gson.JsonObject late = new com.google.gson.JsonObject();
        late.addProperty("code", 0);
        late.addProperty("type", 0);
        late.addProperty("text", "Still there?");
        knock.inbox(alice.id).add(late);
        assertFalse(poll(5, 1100, 20, () -> knock.inbox(alice.id).isEmpty()));
        assertFalse(shows(page.getFragmentView(), "Still there?"));
    }

    @Test
    public void aPictureFromBobOpensInTheViewer() throws Exception {
        aliceIsMatchedWithBob();
        // Bob's picture (input: the server's file and Alice's inbox); Alice's page fetches it.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        knock.media.put("knock_" + bob.id + "_0", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        com.google.gson.JsonObject picture = new com.google.gson.JsonObject();
        picture.addProperty("code", 0);
        picture.addProperty("type", 1);
        picture.addProperty("text", "knock_" + bob.id + "_0");
        picture.addProperty("fid", "knock_" + bob.id + "_0");
        picture.addProperty("width", 40);
        picture.addProperty("height", 30);
        knock.inbox(alice.id).add(picture);
        // the picture, fetched, shows in the chat
        waitFor(20, 1100, 20, () -> find(page.getFragmentView(), v -> v.getId() == org.welnovel.messenger.R.id.imageIn && v.isShown()
                && ((org.welnovel.ui.components.BackupImageView) v).getBitmap() != null) != null);
        pressWhereDrawn(find(page.getFragmentView(), v -> v.getId() == org.welnovel.messenger.R.id.imageIn && v.isShown()));
        waitFor(() -> MomentMediaViewer.getInstance().isVisible());
    }
}
