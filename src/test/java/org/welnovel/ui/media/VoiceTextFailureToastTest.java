package org.welnovel.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.Cells.ChatMessageCell;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceTextFailureToastTest extends UiTestSupport {

    @Test
    public void aVoiceMessageWithNoWordsShowsTheFailureToast() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550112", "Bob", "");
        ServerState.MessageRecord silent = state.addMessage(bob.id, alice.id, 0, "", 0);
        silent.media = new TLRPC.MessageMedia();
        silent.media.document = new TLRPC.Document();
        silent.media.document.id = silent.id;
        silent.media.document.mime_type = "audio/mp4";
        silent.media.document.attributes.add(new TLRPC.DocumentAttributeAudio());
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).resetDialogs(0);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> MessagesController2.getInstance(account).voiceToTextEnabled);
        openOnlyChat(activity);
        ChatActivity chat = (ChatActivity) activity.getActionBarLayout().getLastFragment();
        waitFor(() -> chat.chatListView.getChildCount() > 0);
        ChatMessageCell cell = (ChatMessageCell) find(chat.chatListView, v -> v instanceof ChatMessageCell);

        // The cell's "to text" button, where the cell draws it.
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888)));
        float x = cell.backgroundWidth + AndroidUtilities.dp(25);
        float y = cell.buttonY + AndroidUtilities.dp(15);
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null;
        });

        View toast = ShadowToast.getLatestToast().getView();
        TextView note = toast.findViewById(R.id.tv_note);
        assertEquals("Could not convert to text", note.getText().toString());
        assertNotNull(((ImageView) toast.findViewById(R.id.iv)).getDrawable());
        toast.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        assertTrue(note.getTop() > toast.findViewById(R.id.iv).getBottom() - 1);
        Bitmap shot = Bitmap.createBitmap(toast.getWidth(), toast.getHeight(), Bitmap.Config.ARGB_8888);
        toast.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/moments-voice-toast.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
