/*
 * Walks the path for sharing a moment end to end. Bob posts a text moment through
 * MomentsProtoController on a second account. Alice's UI then opens it from Discovery,
 * long-presses its text, picks the popup's second entry, chooses two chats in ShareDialogFragment
 * and sends. The ServerState is seeded so that alice has a chat with bob, a group with bob and an
 * incoming message from carol, which puts all three in the picker. The result is read back from
 * state.messages through sentTo, and shot writes PNGs of the window along the way.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.text;
import static org.welnovel.ui.UiTestSupport.top;
import static org.welnovel.ui.UiTestSupport.waitFor;
import static org.welnovel.ui.UiTestSupport.withText;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import srv.schema.MomentProto;

/** Sharing a moment's text: Discovery -> Moments, the text held, Share; the chats picked in the share screen get it on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToChatsTest {

    @After
    public void tearDown() {
        // Detaches the server from ConnectionsManager after the test.
        ConnectionsManager.setServer(null);
    }

    /**
     * Counts messages by text and recipient. A direct message has toChatId 0 and a group message
     * has toUserId 0, so the group is matched as (0, group.id) and bob as (bob.id, 0).
     */
    private static long sentTo(ServerState state, int toUserId, int toChatId, String text) {
        return state.messages.stream().filter(m -> text.equals(m.text) && m.toUserId == toUserId && m.toChatId == toChatId).count();
    }

    @Test
    public void theChosenChatsGetTheMessage() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550601", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550602", "Bob", "");
        ServerState.UserRecord carol = state.addUser("15550603", "Carol", "");
        // Contacts are added both ways, so alice and bob list each other.
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(bob.id).add(alice.id);
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id));
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        // Carol is no contact of alice, but her message gives alice a chat with her, so she still
        // shows in the picker.
        state.addMessage(carol.id, alice.id, 0, "Hello", 0);
        state.addMessage(bob.id, 0, group.id, "Hi all", 0);
        signIn(state, alice);
        // Bob posts a moment from his device (account 2)
        state.session(2).userId = bob.id;
        AtomicInteger posted = new AtomicInteger();
        MomentsProtoController.getInstance(2).sendTextMoment(MomentProto.SendMomentRequest.newBuilder()
                .setContent("Sunrise at the lake").setType(0).setPrivacy("1"), m -> {
            posted.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        // The moment must exist on the server before alice's feed loads it.
        waitFor(() -> posted.get() == 1);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) top(activity.getActionBarLayout());
        UiTestSupport.press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> text(main.getFragmentView(), "Moments") != null);
        UiTestSupport.press(text(main.getFragmentView(), "Moments"));
        // Both the feed page and the moment's text must be present before the feed is scrolled.
        waitFor(() -> top(activity.getActionBarLayout()) instanceof MomentsFragment
                && text(top(activity.getActionBarLayout()).getFragmentView(), "Sunrise at the lake") != null);
        // the feed scrolled up to the moment, its text held: its menu (Copy, Share), then Share
        View moment = text(top(activity.getActionBarLayout()).getFragmentView(), "Sunrise at the lake");
        RecyclerView feed = find(top(activity.getActionBarLayout()).getFragmentView(), RecyclerView.class, v -> v.isShown());
        int[] at = new int[2];
        moment.getLocationInWindow(at);
        // Moves the moment's bottom to half the window height: with the top at 1500, a height of
        // 100 and a root of 1800, the scroll is 1500 + 100 - 900 = 700.
        feed.scrollBy(0, at[1] + moment.getHeight() - feed.getRootView().getHeight() / 2);
        // The text is looked up again after the scroll, because the feed may have bound it to a
        // different view.
        UiTestSupport.longPress(text(top(activity.getActionBarLayout()).getFragmentView(), "Sunrise at the lake"));
        // The long press shows a PopupWindow, taken from the application's shadow as the latest
        // one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        // Child 1 of the popup is Share, with Copy at 0.
        UiTestSupport.pressWhereDrawn(((ViewGroup) popup.getContentView()).getChildAt(1));
        waitFor(() -> top(activity.getActionBarLayout()) instanceof ShareDialogFragment);
        ShareDialogFragment share = (ShareDialogFragment) top(activity.getActionBarLayout());
        RecyclerListView list = (RecyclerListView) find(share.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        // The picker is ready only once all three chats are listed.
        waitFor(() -> withText(list, "Bob") != null && withText(list, "Hiking") != null && withText(list, "Carol") != null);
        shot(activity, "share-picker");
        // the group and Bob, not Carol
        for (String name : new String[]{"Hiking", "Bob"}) {
            // Taps the list's direct child whose subtree carries the name, so the whole row is
            // pressed.
            UiTestSupport.press(find(list, v -> v.getParent() == list && withText(v, name) != null));
            // a user's next tap comes later than a double tap's second
            ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        }
        shot(activity, "share-picked");
        clickText(share.getFragmentView(), "Send");
        // the share sends a moment after the picker closes
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // Exactly one copy reaches each chosen chat, so a double send would fail this.
        waitFor(() -> sentTo(state, 0, group.id, "Sunrise at the lake") == 1 && sentTo(state, bob.id, 0, "Sunrise at the lake") == 1);
        // Carol was not picked and gets nothing.
        assertEquals(0, sentTo(state, carol.id, 0, "Sunrise at the lake"));
        // Sending closes the share screen.
        assertTrue(top(activity.getActionBarLayout()) != share);
    }

    private static void shot(LaunchActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's current size, so the window must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect; the file goes into target/
            // under the working directory, and FileOutputStream throws if that folder is missing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
