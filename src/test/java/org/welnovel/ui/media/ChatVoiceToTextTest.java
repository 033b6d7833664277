/*
 * Checks voice-to-text in a chat under Robolectric, using an in-process LocalServer where a voice
 * message's voice bytes hold the words the conversion should return. aliceAndBob sets up the
 * server and signs Alice in, and voiceMessage adds voice messages to the server. openChatWithBob
 * then launches the app, waits for the controller's voiceToTextEnabled flag and opens the chat
 * until every given message has a cell. cellOf finds a message's ChatMessageCell among the list's
 * current children. tapToText and voiceEntry drive conversion from the bubble's button or from the
 * long-press menu, and the assertions read the cell's MessageObject, the server's records and the
 * failure toast.
 */
package org.welnovel.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.Cells.ChatMessageCell;
import org.welnovel.ui.chat.UserProfileActivity;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import hppz.izmzo.tezssysh.R;

/** Voice to text: a tap on a voice message's "to text" button shows the words the server's speech service hears in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatVoiceToTextTest extends UiTestSupport {

    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;

    /** Alice signed in, on a fresh server where Bob is. */
    private void aliceAndBob() {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550101", "Alice", "");
        bob = state.addUser("15550102", "Bob", "");
        // signIn's return value picks which account's MessagesController2 instance is cleared.
        MessagesController2.getInstance(signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own
    }

    /** The app started (voice to text on in the server's app config); the chat with Bob, pressed in the chat list, shows these messages. */
    private ChatActivity openChatWithBob(ServerState.MessageRecord... shown) throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MessagesController2 controller = MessagesController2.getInstance(org.welnovel.messenger.UserConfig.selectedAccount);
        // The controller takes voiceToTextEnabled from the server's config after launch, and the
        // tests below need it set before the chat opens.
        waitFor(500, 0, 20, () -> controller.voiceToTextEnabled);
        openOnlyChat(activity);
        ChatActivity chat = (ChatActivity) activity.getActionBarLayout().getLastFragment();
        // A message only has a cell while the list has laid out a row for it, so each message
        // passed in must fit on screen for this wait to end.
        waitFor(500, 0, 20, () -> Arrays.stream(shown).allMatch(m -> cellOf(chat, m.id) != null));
        return chat;
    }

    private static ServerState.MessageRecord voiceMessage(ServerState state, int from, int to, String speech) {
        // Added as an empty text between two users with no chat id, then turned into a voice
        // message by giving it a document with an audio mime type and an audio attribute.
        ServerState.MessageRecord m = state.addMessage(from, to, 0, "", 0);
        m.media = new TLRPC.MessageMedia();
        m.media.document = new TLRPC.Document();
        // The document id reuses the message id, so each voice message gets its own document.
        m.media.document.id = m.id;
        m.media.document.mime_type = "audio/mp4";
        m.media.document.attributes.add(new TLRPC.DocumentAttributeAudio());
        // The words are kept as UTF-8 bytes; null stands for a recording with no words, which the
        // failure case uses.
        m.voice = speech != null ? speech.getBytes(StandardCharsets.UTF_8) : null;
        return m;
    }

    private static ChatMessageCell cellOf(ChatActivity chat, int id) {
        // Only the list's current children are searched, so null means no cell is laid out now.
        // The tests call this again after each wait instead of keeping a cell, because the list
        // may replace its children.
        for (int i = 0; i < chat.chatListView.getChildCount(); i++) {
            View child = chat.chatListView.getChildAt(i);
            if (child instanceof ChatMessageCell && ((ChatMessageCell) child).getMessageObject().getId() == id) {
                return (ChatMessageCell) child;
            }
        }
        return null;
    }

    /** Draws the cell (which places its "to text" button) and presses that button where the cell draws it. */
    private static void tapToText(ChatMessageCell cell) throws InterruptedException {
        // Drawing sets backgroundWidth and buttonY, which the press below reads; the height is
        // kept at least 1 because Bitmap.createBitmap rejects a zero height.
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The press lands 25 dp past the bubble's width and 15 dp below buttonY, measured from the
        // cell's place in the window.
        pressAt(cell.getRootView(), at[0] + cell.backgroundWidth + AndroidUtilities.dp(25), at[1] + cell.buttonY + AndroidUtilities.dp(15), cell, 50);
    }

    @Test
    public void aTapOnAVoiceMessageShowsTheTextTheServerHearsAndSilenceShowsTheFailureToast() throws Exception {
        aliceAndBob();
        ServerState.MessageRecord spoken = voiceMessage(state, bob.id, alice.id, "See you at noon");
        ServerState.MessageRecord silent = voiceMessage(state, bob.id, alice.id, null);
        ChatActivity chat = openChatWithBob(spoken, silent);

        tapToText(cellOf(chat, spoken.id));
        waitFor(() -> cellOf(chat, spoken.id).getMessageObject().isVoiceConverted());
        ChatMessageCell cell = cellOf(chat, spoken.id);
        // The cell is drawn again after conversion so its convertedTextLayout holds the new words
        // before its text is read.
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("See you at noon", cell.getMessageObject().convertedTextLayout.getText().toString());
        // Converting also marks the message as read by Alice on the server.
        assertTrue(spoken.readBy.contains(alice.id));

        // A recording with no words: the button comes back, with no text, and a toast says so.
        tapToText(cellOf(chat, silent.id));
        waitFor(() -> {
            // Idling 100 ms on each check lets posted UI work run, so the reset of convert_state
            // to 0 and the toast get a chance to appear.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cellOf(chat, silent.id).getMessageObject().messageOwner.convert_state == 0
                    && ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null;
        });
        // A silent recording keeps no converted text.
        assertEquals("", cellOf(chat, silent.id).getMessageObject().messageOwner.converted_string);
        View toast = ShadowToast.getLatestToast().getView();
        TextView note = toast.findViewById(R.id.tv_note);
        assertEquals("Could not convert to text", note.getText().toString());
        assertNotNull(((ImageView) toast.findViewById(R.id.iv)).getDrawable());
        // Unspecified measure specs let the toast take its natural size, so its children get real
        // positions for the check that follows.
        toast.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        // The note's top must be no higher than one pixel above the icon's bottom, which puts the
        // text under the icon.
        assertTrue(note.getTop() > toast.findViewById(R.id.iv).getBottom() - 1);
        Bitmap shot = Bitmap.createBitmap(toast.getWidth(), toast.getHeight(), Bitmap.Config.ARGB_8888);
        toast.draw(new Canvas(shot));
        // The drawn toast is saved as a PNG under target/, replacing the file from any earlier
        // run.
        try (FileOutputStream out = new FileOutputStream("target/moments-voice-toast.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aGroupsVoiceMessageShowsItsSendersNameAtTheTopOfItsBubble() throws InterruptedException {
        aliceAndBob();
        // The recipient is 0 because toChatId, set on the next line, puts the message in the
        // Hiking group of Alice and Bob.
        ServerState.MessageRecord voice = voiceMessage(state, bob.id, 0, "On my way");
        voice.toChatId = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id)).id;
        ChatMessageCell cell = cellOf(openChatWithBob(voice), voice.id);
        Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shot));
        // Bob's name, in the names' blue, in the band above the play button (drawn above the cell before).
        int blue = 0;
        // Only rows above namesOffset are scanned. A pixel counts when its blue exceeds its red by
        // more than 100: (40, 120, 230) gives 190 and counts, while a grey (200, 200, 200) gives
        // 0.
        for (int y = 0; y < cell.namesOffset; y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                blue += Color.blue(shot.getPixel(x, y)) - Color.red(shot.getPixel(x, y)) > 100 ? 1 : 0;
            }
        }
        // More than 20 such pixels is taken to mean the sender's name is drawn in that band.
        assertTrue(blue > 20);
    }

    /** The entry of this label in the options of a long press on the message. */
    private static View voiceEntry(ChatActivity chat, int id, String label) throws InterruptedException {
        // The long press opens the options dialog; the wait also requires the wanted label, since
        // the entries shown depend on the message's state.
        longPress(cellOf(chat, id));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    @Test
    public void theMessageMenuConvertsAVoiceMessageAndCollapsesItsText() throws InterruptedException {
        aliceAndBob();
        ServerState.MessageRecord spoken = voiceMessage(state, bob.id, alice.id, "Meet at the station");
        ChatActivity chat = openChatWithBob(spoken);
        // Bob's profile (the chat's title), its Send message opens a chat over this one; Back twice: the options here still answer this chat.
        ActionBarLayout layout = chat.getParentLayout();
        press(chat.getActionBar().getTitleTextView());
        waitFor(() -> layout.getLastFragment() instanceof UserProfileActivity);
        pressWhereDrawn(text(layout.getLastFragment().getFragmentView(), "Send Message"));
        waitFor(() -> layout.getLastFragment() instanceof ChatActivity && layout.getLastFragment() != chat);
        // Each Back press is followed by a wait, so the second one only runs once the first
        // fragment has gone.
        chat.getParentActivity().onBackPressed();
        waitFor(() -> layout.getLastFragment() instanceof UserProfileActivity);
        chat.getParentActivity().onBackPressed();
        waitFor(() -> layout.getLastFragment() == chat);

        View toText = voiceEntry(chat, spoken.id, "To text");
        press(toText);
        // The options dialog closes as soon as the entry is pressed, before the conversion has
        // finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "Meet at the station".equals(cellOf(chat, spoken.id).getMessageObject().messageOwner.converted_string)
                && cellOf(chat, spoken.id).getMessageObject().isVoiceConverted());

        // Converted: the entry collapses the text, which stays kept for the next time.
        press(voiceEntry(chat, spoken.id, "Collapse"));
        waitFor(() -> !cellOf(chat, spoken.id).getMessageObject().isVoiceConverted());
        // Collapsing only hides the text: converted_string stays on the message for the next time.
        assertEquals("Meet at the station", cellOf(chat, spoken.id).getMessageObject().messageOwner.converted_string);
    }
}
