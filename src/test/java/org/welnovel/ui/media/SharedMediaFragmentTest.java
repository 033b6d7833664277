/*
 * Checks that the shared-media picker's "Cloud disk" counts only the photos of the signed-in
 * user's chat with herself, using an in-process LocalServer. The test stores four photo messages:
 * three with Alice's id in both user arguments and one with Bob's id first. It signs Alice in on
 * the selected account, starts LaunchActivity and presents SharedMediaFragment over its last
 * fragment. After "Cloud disk" is clicked, it keeps laying the window out and collecting the
 * visible texts until a "Count photos" label shows. tearDown clears the server that
 * ConnectionsManager holds statically, so a later test never reaches this one's state.
 */
package org.welnovel.ui.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.SharedMediaFragment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
// the picker's tab outline has nine corner radii, which only the native Path takes (as a device does)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedMediaFragmentTest {

    @After
    public void tearDown() {
        // ConnectionsManager keeps the server in static state, so it must be reset after each test
        // or the next test would talk to this LocalServer.
        ConnectionsManager.setServer(null);
    }

    /**
     * The media carries only an empty Photo, which is all a message needs here to count among the
     * photos.
     */
    private static TLRPC.MessageMedia photo() {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.photo = new TLRPC.Photo();
        return media;
    }

    private static void texts(View view, ArrayList<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so the list holds
        // only texts the user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theCloudDiskShowsThePhotosOfTheUsersOwnChat() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550801", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550802", "Bob", "");
        // The three messages with Alice's id in both user arguments make up her own chat. The
        // fourth has Bob's id first, so a count of 4 would mean his photo was mixed in.
        state.addMessage(alice.id, alice.id, 0, "", 1).media = photo();
        state.addMessage(alice.id, alice.id, 0, "", 2).media = photo();
        state.addMessage(alice.id, alice.id, 0, "", 3).media = photo();
        state.addMessage(bob.id, alice.id, 0, "", 4).media = photo();
        int account = UserConfig.selectedAccount;
        // The server's session for the selected account and the app's UserConfig both name Alice,
        // and the client is marked activated, so the app and the server agree on who is signed in
        // before the activity starts.
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SharedMediaFragment picker = new SharedMediaFragment();
        picker.setArguments(new Bundle());
        // Nothing in the app opens this screen (no file under src/main names SharedMediaFragment): it is presented.
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(picker));
        // Runs the work posted by presenting the fragment, so the "Cloud disk" text exists when
        // the decor view is searched for it.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        org.welnovel.ui.UiTestSupport.clickText(root, "Cloud disk");
        ArrayList<String> shown = new ArrayList<>();
        // Polls for at most 100 rounds, each sleeping 20 ms, so about 2 s. Each round runs the
        // main looper, gives background loading time, then measures and lays out the decor view at
        // 1080 x 1920 so new rows get views. It then collects the texts again from scratch. The
        // loop ends at the first text containing "Count photos".
        for (int i = 0; i < 100 && !shown.toString().contains("Count photos"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown.clear();
            texts(root, shown);
        }
        // the three photos of the own chat, not Bob's
        assertTrue(shown.toString(), shown.toString().contains("Count photos: 3"));
        assertFalse(shown.toString(), shown.toString().contains("Count photos: 4"));
    }
}
