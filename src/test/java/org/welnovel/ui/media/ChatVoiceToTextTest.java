package org.welnovel.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.Cells.ChatMessageCell;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Voice to text: a tap on a voice message's "to text" button shows the words the server's speech service hears in it. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceToTextTest extends UiTestSupport {

    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;

    /** Alice signed in, Bob known to her, on a fresh server. */
    private void aliceAndBob() {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550101", "Alice", "");
        bob = state.addUser("15550102", "Bob", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(alice, alice.id));
        MessagesController2.getInstance(UserConfig.selectedAccount).putUser(state.toUser(bob, alice.id), false);
    }

    /** The app started with voice to text on (the server's app config), and the chat with Bob open on these messages. */
    private ChatActivity openChatWithBob(ServerState.MessageRecord... shown) throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MessagesController2 controller = MessagesController2.getInstance(UserConfig.selectedAccount);
        controller.loadAppConfig();
        waitFor(() -> controller.voiceToTextEnabled);
        Bundle args = new Bundle();
        args.putInt("user_id", bob.id);
        ChatActivity chat = new ChatActivity(args);
        assertTrue(activity.getActionBarLayout().presentFragment(chat));
        waitFor(() -> Arrays.stream(shown).allMatch(m -> cellOf(chat, m.id) != null));
        return chat;
    }

    private static ServerState.MessageRecord voiceMessage(ServerState state, int from, int to, String speech) {
        ServerState.MessageRecord m = state.addMessage(from, to, 0, "", 0);
        m.media = new TLRPC.MessageMedia();
        m.media.document = new TLRPC.Document();
        m.media.document.id = m.id;
        m.media.document.mime_type = "audio/mp4";
        m.media.document.attributes.add(new TLRPC.DocumentAttributeAudio());
        m.voice = speech != null ? speech.getBytes(StandardCharsets.UTF_8) : null;
        return m;
    }

    private static ChatMessageCell cellOf(ChatActivity chat, int id) {
        for (int i = 0; i < chat.chatListView.getChildCount(); i++) {
            View child = chat.chatListView.getChildAt(i);
            if (child instanceof ChatMessageCell && ((ChatMessageCell) child).getMessageObject().getId() == id) {
                return (ChatMessageCell) child;
            }
        }
        return null;
    }

    /** Draws the cell (which places its "to text" button) and taps that button. */
    private static void tapToText(ChatMessageCell cell) {
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888)));
        float x = cell.backgroundWidth + AndroidUtilities.dp(25);
        float y = cell.buttonY + AndroidUtilities.dp(15);
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapOnAVoiceMessageShowsTheTextTheServerHearsAndSilenceShowsNone() throws InterruptedException {
        aliceAndBob();
        ServerState.MessageRecord spoken = voiceMessage(state, bob.id, alice.id, "See you at noon");
        ServerState.MessageRecord silent = voiceMessage(state, bob.id, alice.id, null);
        ChatActivity chat = openChatWithBob(spoken, silent);

        tapToText(cellOf(chat, spoken.id));
        waitFor(() -> cellOf(chat, spoken.id).getMessageObject().isVoiceConverted());
        ChatMessageCell cell = cellOf(chat, spoken.id);
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("See you at noon", cell.getMessageObject().convertedTextLayout.getText().toString());
        assertTrue(spoken.readBy.contains(alice.id));

        // A recording with no words: the button comes back, with no text.
        tapToText(cellOf(chat, silent.id));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cellOf(chat, silent.id).getMessageObject().messageOwner.convert_state == 0;
        });
        assertEquals("", cellOf(chat, silent.id).getMessageObject().messageOwner.converted_string);
    }

    /** The entry of this label in the options of a long press on the message. */
    private static View voiceEntry(ChatActivity chat, int id, String label) {
        ChatMessageCell cell = cellOf(chat, id);
        chat.chatListView.getOnItemLongClickListener().onItemLongClick(cell, chat.chatListView.getChildAdapterPosition(cell));
        ShadowLooper.idleMainLooper();
        View entry = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue(entry != null && entry.isShown());
        return entry;
    }

    @Test
    public void theMessageMenuConvertsAVoiceMessageAndCollapsesItsText() throws InterruptedException {
        aliceAndBob();
        ServerState.MessageRecord spoken = voiceMessage(state, bob.id, alice.id, "Meet at the station");
        ChatActivity chat = openChatWithBob(spoken);
        // A chat opened over this one (as from his profile) and closed again: the options here still answer this chat.
        ChatActivity over = new ChatActivity(chat.getArguments());
        assertTrue(chat.getParentLayout().presentFragment(over));
        over.finishFragment(false);

        voiceEntry(chat, spoken.id, "To text").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "Meet at the station".equals(cellOf(chat, spoken.id).getMessageObject().messageOwner.converted_string)
                && cellOf(chat, spoken.id).getMessageObject().isVoiceConverted());

        // Converted: the entry collapses the text, which stays kept for the next time.
        voiceEntry(chat, spoken.id, "Collapse").performClick();
        waitFor(() -> !cellOf(chat, spoken.id).getMessageObject().isVoiceConverted());
        assertEquals("Meet at the station", cellOf(chat, spoken.id).getMessageObject().messageOwner.converted_string);
    }
}
