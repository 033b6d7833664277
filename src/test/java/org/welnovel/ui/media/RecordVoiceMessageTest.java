/*
 * Checks the voice-message flow of a one-to-one chat against a LocalServer. The composer's Record
 * audio button opens the record panel; a held press first only asks for RECORD_AUDIO and sends
 * nothing, then, with the permission granted and Microphone.say given a phrase, sends a voice
 * message whose bytes read back as that phrase. Last, Back closes the panel while the chat stays
 * on top. holdAndRelease supplies the real-time hold the recorder needs, and showsVoiceMessage
 * scans the chat's list for an outgoing voice cell.
 */
package org.welnovel.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.devices.Microphone;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.Cells.ChatMessageCell;
import org.welnovel.ui.components.RecordAudioView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A voice message: the chat's voice button opens the record panel; holding its button records, letting go sends; Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceMessageTest extends UiTestSupport {

    /**
     * Only the list's current child views are checked, so a message scrolled out of view is not
     * found.
     */
    private static boolean showsVoiceMessage(ChatActivity chat) {
        for (int i = 0; i < chat.chatListView.getChildCount(); i++) {
            View child = chat.chatListView.getChildAt(i);
            if (child instanceof ChatMessageCell && ((ChatMessageCell) child).getMessageObject().isVoice()
                    && ((ChatMessageCell) child).isOutOwner()) {
                return true;
            }
        }
        return false;
    }

    /** Holds the record button where it is drawn for about a second (the recorder times the recording by the wall clock), then lets go. */
    private static void holdAndRelease(View button) throws InterruptedException {
        settleBeforePress();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View root = button.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twelve passes of a real 100 ms sleep plus a 100 ms looper advance give about 1.2 s on
        // both the wall clock and the looper clock while the finger stays down.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Gives the release's posted work 500 ms of looper time to start the send.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void holdingTheRecordButtonSendsWhatTheMicrophoneHeardAndWithoutPermissionNothingRecords() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550101", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550102", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi", 0);
        MessagesController2.getInstance(signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(activity);
        ChatActivity chat = (ChatActivity) activity.getActionBarLayout().getLastFragment();

        ArrayList<View> found = new ArrayList<>();
        // The voice button is found by its content description, not its text.
        chat.getChatActivityEnterView().findViewsWithText(found, "Record audio", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        pressWhereDrawn(found.get(0));
        RecordAudioView panel = find(chat.getChatActivityEnterView(), RecordAudioView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Waits for the composer's layout to settle so the button's drawn position is final before
        // it is pressed.
        waitFor(() -> !chat.getChatActivityEnterView().isLayoutRequested());
        View recordButton = ((ViewGroup) panel.getChildAt(0)).getChildAt(2);
        // The message count before recording; the denied attempt must leave it unchanged.
        int before = state.messages.size();

        // Without the microphone permission the press asks for it and records nothing.
        holdAndRelease(recordButton);
        // The press asks for RECORD_AUDIO as the first permission of the latest request.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(before, state.messages.size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.say("Call me back at five");
        holdAndRelease(recordButton);
        waitFor(() -> showsVoiceMessage(chat));
        // The newest record in the server's list is the one just sent.
        ServerState.MessageRecord sent = state.messages.get(state.messages.size() - 1);
        assertEquals(alice.id, sent.fromId);
        assertEquals(bob.id, sent.toUserId);
        // The voice bytes are read as UTF-8 and trimmed, so surrounding whitespace does not affect
        // the match.
        assertEquals("Call me back at five", new String(sent.voice, StandardCharsets.UTF_8).trim());
        // After the release the panel has stopped recording.
        assertFalse(panel.isRecording());

        // Back closes the panel, not the chat.
        settleBeforePress();
        // Back is pressed after the looper settles; only the panel should close, leaving the chat
        // on top.
        activity.onBackPressed();
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertTrue(activity.getActionBarLayout().getLastFragment() == chat);
    }
}
