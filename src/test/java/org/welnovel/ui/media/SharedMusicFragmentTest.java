/*
 * Checks that the shared-music screen lists only the audio documents of the signed-in user's chat
 * with herself, served by an in-process LocalServer. The test stores an MP3 and a PDF with Alice's
 * id in both user arguments, plus an MP3 with Bob's id first. It signs Alice in, starts
 * LaunchActivity and presents SharedMusicFragment. It then waits for the list's adapter to hold
 * rows, lays the RecyclerView out at 1080 x 1600 and reads the texts of the bound rows. tearDown
 * resets the static server in ConnectionsManager.
 */
package org.welnovel.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.SharedMusicFragment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SharedMusicFragmentTest {

    @After
    public void tearDown() {
        // Clears the static server so the next test does not reuse this test's LocalServer.
        ConnectionsManager.setServer(null);
    }

    /**
     * A null title builds an "application/pdf" document with no attributes. Any other title builds
     * an "audio/mpeg" document carrying a DocumentAttributeAudio with that title and performer.
     * The id comes from the file name's hashCode, and the size is always 2048.
     */
    private static TLRPC.MessageMedia document(String fileName, String title, String performer) {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.document = new TLRPC.Document();
        media.document.id = fileName.hashCode();
        media.document.mime_type = title != null ? "audio/mpeg" : "application/pdf";
        media.document.size = 2048;
        if (title != null) {
            TLRPC.DocumentAttribute audio = new TLRPC.DocumentAttributeAudio();
            audio.title = title;
            audio.performer = performer;
            media.document.attributes.add(audio);
        }
        return media;
    }

    /**
     * Unlike the media test's collector, this one also reads hidden views, because every row of
     * the laid-out list counts.
     */
    private static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first RecyclerView in a depth-first walk that starts with the view itself, or
     * null if none is found.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheMusicOfTheUsersOwnChatFromTheServer() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550601", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550602", "Bob", "");
        // Of the three messages, only the first is both an audio document and in Alice's own chat.
        // The PDF has no audio attribute, and Bob's song has his id first, so exactly one row is
        // expected.
        state.addMessage(alice.id, alice.id, 0, "", 1).media = document("song.mp3", "Blue Song", "The Band");
        state.addMessage(alice.id, alice.id, 0, "", 2).media = document("notes.pdf", null, null);
        state.addMessage(bob.id, alice.id, 0, "", 3).media = document("other.mp3", "Bob's Song", "Bob");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SharedMusicFragment music = new SharedMusicFragment();
        // Nothing in the app opens this screen (no file under src/main constructs SharedMusicFragment): it is presented.
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(music));
        // The fragment's view already exists once presentFragment has returned true, so the list
        // can be found before any loading. The same instance is then polled and checked.
        RecyclerView listView = list(music.getFragmentView());
        // Polls for at most 200 rounds of 20 ms, so about 4 s. It stops as soon as the adapter
        // reports any item, and the later count check then catches any extra rows.
        for (int i = 0; i < 200 && listView.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A RecyclerView binds rows into child views only when it is laid out. Without the measure
        // and layout, the text walk would find no row texts.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1600);

        assertEquals(1, listView.getAdapter().getItemCount());
        ArrayList<String> shown = new ArrayList<>();
        texts(listView, shown);
        assertTrue(shown.toString(), shown.toString().contains("Blue Song"));
        assertFalse(shown.toString(), shown.toString().contains("Bob's Song"));
    }
}
