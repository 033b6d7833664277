/*
 * Drives the shared-media screen end to end under Robolectric against an in-process LocalServer
 * installed through ConnectionsManager.setServer. Each test seeds users, messages and media into
 * ServerState, signs one user in, builds LaunchActivity and reaches MediaActivity by real taps
 * from the chat list or a group's info editor. Static helpers build TLRPC media objects, search
 * the view tree by type, text or drawable resource, inject touches, and wait while frames are
 * drawn and the main looper's clock moves on. One test checks the tab counts, the links tab and
 * deleting an own photo for both sides; two check that a group's PDF is fetched from the server
 * and handed out through a chooser intent.
 */
package org.welnovel.ui.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.app.R;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.Cells.CheckBoxCell;
import org.welnovel.ui.Cells.SharedPhotoCell;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.chat.GroupInfoEditActivity;
import org.welnovel.ui.chat.GroupMembersFragmentTest;
import org.welnovel.ui.chat.UserProfileActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.main.ChatsPage;
import org.welnovel.ui.fragments.DialogAdapter;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.ui.MediaActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * Runs after every test to reset static state that would otherwise carry into the next test in
     * the same JVM.
     */
    @After
    public void tearDown() throws Exception {
        // Detaches this test's LocalServer; each test installs its own before building the
        // activity.
        ConnectionsManager.setServer(null);
        // FileProvider keeps the roots of the first test's data directory in a static cache; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so the access check must be lifted before reading it; get(null) works
        // because the field is static.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Photo media holding only an empty Photo; the photos tab's count includes it.
     */
    private static TLRPC.MessageMedia photo() {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.photo = new TLRPC.Photo();
        return media;
    }

    /**
     * Document media with the given MIME type and a declared size of 4096 bytes; no bytes are
     * attached here, and groupFile overwrites the size with the real length.
     */
    private static TLRPC.MessageMedia file(String mime) {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.document = new TLRPC.Document();
        media.document.mime_type = mime;
        media.document.size = 4096;
        return media;
    }

    /**
     * Web-page media; site_name is the text later searched for on the links tab.
     */
    private static TLRPC.MessageMedia link(String url, String site) {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.webpage = new TLRPC.WebPage();
        media.webpage.url = url;
        media.webpage.site_name = site;
        return media;
    }

    /**
     * Collects, depth first, the text of each visible TextView under view into out. Only the
     * view's own visibility is checked, so a VISIBLE text inside a GONE parent is still collected.
     */
    private static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Pre-order depth-first search that returns the first view of the given type, the root
     * included, or null. Children are visited in index order and visibility is ignored, so with
     * several matches the earliest in the tree wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf, so the
        // ViewGroup cast never runs on a plain view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The selection bar's delete button (it shows the delete image). */
    private static View deleteButton(View view) {
        // Matches by the resource the drawable was created from, which Robolectric's shadow
        // records; the null check comes first because there is no drawable to shadow otherwise.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.btn_chatfiles_dele) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = deleteButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A shown text view holding the text and drawn inside the window, or null. */
    private static TextView onScreen(View root, String text) {
        // The window-location test keeps only views whose top-left corner lies inside the decor
        // view, so a text on a neighbouring ViewPager page, laid out at an x of the root width or
        // more, is rejected even though isShown is true.
        return UiTestSupport.find(root, TextView.class, v -> {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            return v.isShown() && v.getText().toString().contains(text) && at[0] >= 0 && at[0] < root.getWidth() && at[1] >= 0 && at[1] < root.getHeight();
        });
    }

    /** Waits until a text holding {@code text} is drawn in the window; the pages slide to a tab as frames are drawn. */
    private static void waitDrawn(View root, String text) throws InterruptedException {
        // An off-screen bitmap the size of the decor view; createBitmap throws if the root has not
        // been laid out and has zero width or height.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Each pass draws one frame into the bitmap first and then checks, so the slide advances
        // between checks.
        UiTestSupport.waitFor(500, 10, 20, () -> {
            root.draw(frame);
            return onScreen(root, text) != null;
        });
    }

    /** Presses the tab (0 videos, 1 photos, 2 files, 3 music, 4 voice, 5 links) where it is drawn; waits for the text on it. */
    private static void showTab(View root, MediaActivity media, int tab, String text) throws InterruptedException {
        // The TabLayout's first child is its strip of tab views, so getChildAt(tab) picks the tab
        // by index; find takes the first TabLayout in the fragment.
        UiTestSupport.pressWhereDrawn(((ViewGroup) find(media.getFragmentView(), TabLayout.class).getChildAt(0)).getChildAt(tab));
        waitDrawn(root, text);
    }

    /** Waits up to 10 s, the looper's clock moving on 20 ms a pass (frames and animations run). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(500, 20, 20, condition);
    }

    /** A finger held on the view's middle for 800 ms. */
    private static void longPress(View view) throws InterruptedException {
        // Both events are sent to the root view in window coordinates, so they take the normal
        // dispatch path down to the view.
        UiTestSupport.settleBeforePress();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in the window: a view at (100, 300) sized 200 by 80 is pressed at
        // (200, 340).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // The up event keeps the down time of the down event, so the two form one gesture; between
        // them the looper clock moves on 800 ms, letting the long-press callback fire.
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the release posted before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The fragment on top of the activity's stack; tests poll it to see a navigation finish.
     */
    private static BaseFragment top(LaunchActivity activity) {
        return activity.getActionBarLayout().getLastFragment();
    }

    @Test
    public void showsTheChatsPhotosFilesAndLinksFromTheServerAndDeletesAPhotoForBoth() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550701", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550702", "Bob", "");
        ServerState.UserRecord carol = state.addUser("15550703", "Carol", "");
        // Kept so the end of the test can check the server dropped this exact record.
        ServerState.MessageRecord own = state.addMessage(alice.id, bob.id, 0, "", 1);
        own.media = photo();
        state.addMessage(bob.id, alice.id, 0, "", 2).media = photo();
        state.addMessage(bob.id, alice.id, 0, "", 3).media = file("application/pdf");
        state.addMessage(alice.id, bob.id, 0, "see http://example.org/news", 4).media = link("http://example.org/news", "Example News");
        state.addMessage(carol.id, alice.id, 0, "", 5).media = link("http://carol.example/", "Carol's Site");
        MessagesController2.getInstance(UiTestSupport.signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own

        // Bob's chat, its title, his profile's shared media row
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The chat list's adapter is cast to DialogAdapter so that rows can be mapped back to
        // dialogs.
        ChatsPage chats = UiTestSupport.find(activity.getActionBarLayout().getLastFragment().getFragmentView(), ChatsPage.class);
        RecyclerListView list = UiTestSupport.find(chats, RecyclerListView.class, View::isShown);
        DialogAdapter dialogs = (DialogAdapter) list.getAdapter();
        // Looked up afresh on each call because rows are rebound and recycled; a direct child of
        // the list is Bob's row when its adapter item is a Dialog2 whose id equals Bob's user id.
        java.util.function.Supplier<View> bobRow = () -> UiTestSupport.find(list, v -> v.getParent() == list
                && dialogs.getItem(list.getChildAdapterPosition(v)) instanceof TLRPC.Dialog2
                && ((TLRPC.Dialog2) dialogs.getItem(list.getChildAdapterPosition(v))).id == bob.id);
        // The dialog list fills from the server asynchronously, so Bob's row may be absent at
        // first.
        UiTestSupport.waitFor(500, 0, 20, () -> bobRow.get() != null);
        UiTestSupport.press(bobRow.get());
        UiTestSupport.waitFor(500, 0, 20, () -> top(activity) instanceof ChatActivity);
        // Tapping the chat's title opens the peer's profile, which has the Shared media row.
        UiTestSupport.press(top(activity).getActionBar().getTitleTextView());
        UiTestSupport.waitFor(500, 0, 20, () -> top(activity) instanceof UserProfileActivity);
        UiTestSupport.press(UiTestSupport.text(top(activity).getFragmentView(), "Shared media"));
        UiTestSupport.waitFor(500, 0, 20, () -> top(activity) instanceof MediaActivity);
        MediaActivity media = (MediaActivity) top(activity);

        View root = activity.getWindow().getDecorView();
        // Bob's chat holds one photo from each side, so the photos tab reads 2; the files tab
        // reads 1 for the PDF.
        showTab(root, media, 1, "Count photos: 2");
        showTab(root, media, 2, "Count document: 1");
        // the chat holds no music
        showTab(root, media, 3, "No music yet");
        // The link in Bob's chat shows its site name; Carol's link belongs to another chat and
        // must not be drawn.
        showTab(root, media, 5, "Example News");
        assertTrue(onScreen(root, "Carol's Site") == null);

        // Alice long-presses her own photo, deletes it and ticks "delete for Bob too"
        showTab(root, media, 1, "Count photos: 2");
        // Only a cell whose left edge lies inside the window belongs to the page now shown; cells
        // on pages to either side are skipped.
        SharedPhotoCell cell = UiTestSupport.find(root, SharedPhotoCell.class, c -> {
            int[] at = new int[2];
            c.getLocationInWindow(at);
            return c.isShown() && at[0] >= 0 && at[0] < root.getWidth();
        });
        // The cell lays out several messages in slots. If message 0 is Alice's own, its slot 0 is
        // pressed, otherwise slot 1; e.g. with Bob's photo first, isOut is false and slot 1 holds
        // hers, as the chat has exactly two photos.
        int slot = cell.getMessageObject(0).isOut() ? 0 : 1;
        // Pressing the parent of the slot's image view puts the finger on that slot's area.
        longPress((View) cell.getImageView(slot).getParent());
        // Entering selection shows the bar; its delete button must be both present and shown
        // before it is pressed.
        waitFor(() -> deleteButton(media.getFragmentView()) != null && deleteButton(media.getFragmentView()).isShown());
        // Its dialog cancelled first: the page no longer waits for deletions.
        UiTestSupport.pressWhereDrawn(deleteButton(media.getFragmentView()));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog2 cancelled = (AlertDialog2) ShadowDialog.getLatestDialog();
        UiTestSupport.pressWhereDrawn(cancelled.getNegativeButton());
        waitFor(() -> !cancelled.isShowing());
        ShadowLooper.idleMainLooper();
        // NotificationCenter keeps its observers in a private SparseArray keyed by event id;
        // reflection reads the list registered for messagesDeleted on the selected account.
        java.lang.reflect.Field observers = org.welnovel.messenger.NotificationCenter.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ArrayList<?> deletions = ((android.util.SparseArray<ArrayList<?>>) observers.get(org.welnovel.messenger.NotificationCenter.getInstance(UserConfig.selectedAccount)))
                .get(org.welnovel.messenger.NotificationCenter.messagesDeleted);
        // A null list means no one observes deletions at all; otherwise no SharedMediaLayout may
        // remain among the observers.
        assertTrue(deletions == null || deletions.stream().noneMatch(o -> o instanceof org.welnovel.ui.SharedMediaLayout));
        UiTestSupport.pressWhereDrawn(deleteButton(media.getFragmentView()));
        // Waits for a new dialog rather than the cancelled one, which ShadowDialog can still
        // report as the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != cancelled && ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds the checkbox that extends the deletion to Bob; find takes
        // the first CheckBoxCell in it.
        CheckBoxCell both = find(dialog.getCustomView(), CheckBoxCell.class);
        UiTestSupport.pressWhereDrawn(both);
        waitFor(both::isChecked);
        UiTestSupport.pressWhereDrawn(dialog.getPositiveButton());
        // After deleting, the count falls to one and the label switches to the singular wording.
        waitDrawn(root, "Count photo: 1");
        // The record leaving the server's list shows the deletion reached the server, not only the
        // page.
        waitFor(() -> !state.messages.contains(own));
    }

    /**
     * A new server with Alice's supergroup Hiking, where Bob sent the PDF file (its title and bytes); Alice signed in.
     * The file's message.
     */
    private static ServerState.MessageRecord groupFile(String title, String content) {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550711", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550712", "Bob", "");
        // Alice owns the chat and Bob is its one other member.
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", java.util.Arrays.asList(bob.id));
        // Marks the chat as a supergroup.
        group.megagroup = true;
        ServerState.MessageRecord map = state.addMessage(bob.id, 0, group.id, "", 1);
        map.media = file("application/pdf");
        map.media.document.id = 31;
        // The attribute's title is the name the files tab shows, which the tests search for and
        // tap.
        TLRPC.DocumentAttribute name = new TLRPC.DocumentAttribute();
        name.title = title;
        map.media.document.attributes.add(name);
        // These are the bytes the server serves for the document; the size is set from them so
        // declared and real sizes agree, e.g. 14 bytes for the trail-map content.
        map.file = content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        map.media.document.size = map.file.length;
        MessagesController2.getInstance(UiTestSupport.signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own
        return map;
    }

    /** From the main screen: the group's chat, its title, Edit group info, Shared media, the files tab showing the file. */
    private static MediaActivity openFiles(LaunchActivity activity, String title) throws InterruptedException {
        // Reuses GroupMembersFragmentTest's navigation to the group's info and its editor; here
        // Shared media is reached from the editor, not from a profile.
        GroupInfoEditActivity editor = GroupMembersFragmentTest.openEditor(activity, GroupMembersFragmentTest.openInfo(activity));
        UiTestSupport.press(UiTestSupport.text(editor.getFragmentView(), "Shared media"));
        UiTestSupport.waitFor(500, 0, 20, () -> top(activity) instanceof MediaActivity);
        MediaActivity media = (MediaActivity) top(activity);
        // Tab 2 is the files tab; the wait ends once the file's title is drawn inside the window.
        showTab(activity.getWindow().getDecorView(), media, 2, title);
        return media;
    }

    @Test
    public void aFileOfTheGroupIsLoadedFromTheServerAndOpened() throws Exception {
        ServerState.MessageRecord map = groupFile("Trail map.pdf", "%PDF-1.4 trail");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MediaActivity media = openFiles(activity, "Trail map.pdf");
        // Before any tap the document has not been loaded.
        assertFalse(find(media.getFragmentView(), SharedDocumentCell.class).isLoaded());

        // a tap loads it from the server, the next opens it
        UiTestSupport.press(UiTestSupport.text(media.getFragmentView(), "Trail map.pdf"));
        SharedDocumentCell cell = find(media.getFragmentView(), SharedDocumentCell.class);
        // The download is asynchronous; the second tap is made only after the cell reports the
        // file loaded.
        UiTestSupport.waitFor(500, 0, 20, cell::isLoaded);
        UiTestSupport.press(UiTestSupport.text(media.getFragmentView(), "Trail map.pdf"));
        // the app offers the file to the apps that take it
        android.content.Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(chooser != null && android.content.Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser wraps the SEND intent in EXTRA_INTENT, and that intent carries the file's
        // stream URI.
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(android.content.Intent.ACTION_SEND.equals(send.getAction()));
        // Reading the stream through the ContentResolver and comparing byte for byte proves the
        // shared file is exactly what the server held.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM))) {
            assertTrue(java.util.Arrays.equals(map.file, in.readAllBytes()));
        }
    }

    @Test
    public void aPickedFileNotYetLoadedIsLoadedAndOfferedByTheBarsOpenButton() throws Exception {
        ServerState.MessageRecord map = groupFile("Camp plan.pdf", "%PDF-1.4 camp");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MediaActivity media = openFiles(activity, "Camp plan.pdf");

        // Alice picks the file (long press) and presses the selection bar's open button
        longPress(find(media.getFragmentView(), SharedDocumentCell.class));
        // The bar's open button is found by the resource its drawable was created from, among
        // shown image views only.
        java.util.function.Supplier<ImageView> open = () -> UiTestSupport.find(media.getFragmentView(), ImageView.class, v -> v.isShown()
                && v.getDrawable() != null && Shadows.shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.btn_chatfiles_open);
        waitFor(() -> open.get() != null);
        UiTestSupport.pressWhereDrawn(open.get());
        // the file comes from the server, then is offered to the apps that take it
        android.content.Intent[] chooser = new android.content.Intent[1];
        // Each pass drains every queued started intent and keeps the latest chooser, so intents
        // started before it do not end the wait early.
        waitFor(() -> {
            for (android.content.Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                // A non-chooser intent leaves the earlier value in place.
                chooser[0] = android.content.Intent.ACTION_CHOOSER.equals(i.getAction()) ? i : chooser[0];
            }
            return chooser[0] != null;
        });
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(
                ((android.content.Intent) chooser[0].getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getParcelableExtra(android.content.Intent.EXTRA_STREAM))) {
            assertTrue(java.util.Arrays.equals(map.file, in.readAllBytes()));
        }
    }
}
