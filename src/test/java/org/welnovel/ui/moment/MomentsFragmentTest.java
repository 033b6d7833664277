/*
 * Drives the moments screens end to end against an in-process LocalServer. signIn registers Ann on
 * the selected account and Bob on account 2 as mutual contacts. post, postPicture and bobReacts
 * then act as either user through MomentsProtoController. openFeed, openAlbum and openDetail start
 * LaunchActivity and walk through the discovery tab to the screen under test. Assertions read the
 * UI through findText and findView, and the server's side through bobsFeed. Some tests replace
 * ConnectionsManager's server with a lambda that fails one chosen request once and forwards the
 * rest to server.invoke, to check that paging recovers. tearDown resets every piece of static
 * state a test touched.
 */
package org.welnovel.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Layout;
import org.welnovel.ui.chat.UserProfileActivity;
import org.welnovel.ui.moment.componets.MomentImageList;
import org.welnovel.ui.PhotoAlbumPickerFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.MomentsRefreshGuard;
import org.welnovel.ui.moment.componets.MultiImageView;
import org.welnovel.ui.moment.ui.ChangeCoverFragment;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.ChatAttachView;
import org.welnovel.ui.components.CursorEditText;
import org.welnovel.ui.components.ShutterButton;
import org.welnovel.ui.moment.cells.MomentHeaderCell;
import org.welnovel.ui.moment.componets.CommentInputView;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.ui.MomentDetailActivity;
import org.welnovel.ui.moment.ui.MomentMessageListFragment;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.moment.ui.MomentsSendActivity;
import org.welnovel.ui.moment.ui.PersonAlbumActivity;
import org.welnovel.ui.moment.ui.VideoAndPictureFragment;
import org.welnovel.ui.moment.ui.VoiceRecordFragment;
import org.welnovel.ui.moment.view.MomentActionPopup;
import org.welnovel.ui.moment.view.likeView.MomentMediaLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;
import kotlin.Unit;
import srv.schema.MomentProto;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsFragmentTest {

    /**
     * Kept so the intercepting lambdas in the paging tests can forward requests to the same server
     * state.
     */
    private LocalServer server;
    /**
     * Set by signIn. Tests compare user ids against these, as in the reply's target and the opened
     * profile.
     */
    private ServerState.UserRecord ann;
    private ServerState.UserRecord bob;
    private LaunchActivity activity;

    @After
    public void tearDown() {
        // The activity is still null if the test failed before openFeed, so fragments are only
        // removed from a launched one.
        if (activity != null) {
            activity.getActionBarLayout().removeAllFragments();
        }
        ConnectionsManager.setServer(null);
        // The next test starts the app anew, with no feed refresh on record (the guard's times are
        // static, and the clock starts again at each test).
        try {
            // The private static long array is zeroed through reflection. If it is renamed or
            // changes type, every test fails here with an AssertionError.
            Field times = MomentsRefreshGuard.class.getDeclaredField("lastRefreshTimes");
            times.setAccessible(true);
            Arrays.fill((long[]) times.get(null), 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shared with GameMomentTest, so both files poll with the same settings.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(250, 20, 20, condition);
    }

    /**
     * Matches on a substring, and only on a shown view. isShown is false when any ancestor is
     * hidden, so a text in a closed popup or an off-screen page is not found. The search is
     * depth-first and returns the first match.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view itself is tested first, then its children depth-first, so a root of the wanted type
     * is returned as it is.
     */
    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Bob's feed as the server gives it now. */
    private List<MomentDM> bobsFeed() throws InterruptedException {
        // Loads the first page as Bob on account 2. Because Bob and Ann are contacts, Ann's
        // moments appear too, newest first. With Bob posting first and Ann second, get(0) is Ann's
        // moment and get(1) is Bob's. The error callback does not count, so a failed load leaves
        // done at 0 and waitFor keeps waiting for it.
        List<MomentDM> feed = new ArrayList<>();
        AtomicInteger done = new AtomicInteger();
        MomentsProtoController.getInstance(2).loadMomentsPage(true, 0L, 0, l -> {
            feed.addAll(l);
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        waitFor(() -> done.get() == 1);
        return feed;
    }

    private BaseFragment top() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** The feed, then Ann's album through the header's picture. */
    private PersonAlbumActivity openAlbum() throws InterruptedException {
        RecyclerView list = openFeed(0, "Ann");
        // Row 0 of the feed is its MomentHeaderCell, and openFeed(0, "Ann") waits until that
        // header shows Ann's name before her picture is pressed.
        UiTestSupport.pressWhereDrawn(((MomentHeaderCell) list.findViewHolderForAdapterPosition(0).itemView).getHeadImage());
        waitFor(() -> top() instanceof PersonAlbumActivity);
        return (PersonAlbumActivity) top();
    }

    /** Ann's album, then her moment with this text pressed: its detail. */
    private BaseFragment openDetail(String text) throws InterruptedException {
        PersonAlbumActivity album = openAlbum();
        // The album loads its moments on its own, so the text is waited for before it is pressed.
        waitFor(() -> findText(album.getFragmentView(), text) != null);
        UiTestSupport.press(findText(album.getFragmentView(), text));
        waitFor(() -> top() instanceof MomentDetailActivity);
        return top();
    }

    /** Bob's vote (1 like) or comment on the moment of Ann's with this text. */
    private void bobReacts(String text, String comment) throws InterruptedException {
        MomentDM moment = null;
        // The whole feed is scanned, so when several moments share the text, the last one in
        // newest-first order, which is the oldest, is used.
        for (MomentDM m : bobsFeed()) {
            if (m.getText().equals(text)) {
                moment = m;
            }
        }
        AtomicInteger done = new AtomicInteger();
        MomentsProtoController bobs = MomentsProtoController.getInstance(2);
        // A null comment sends publishComment with 1, which the method's own description calls a
        // like. Any other value posts that text through postComment.
        if (comment == null) {
            bobs.publishComment(moment, 1, c -> Unit.INSTANCE, c -> {
                done.incrementAndGet();
                return Unit.INSTANCE;
            }, e -> Unit.INSTANCE, false);
        } else {
            bobs.postComment(moment, comment, 0, c -> Unit.INSTANCE, c -> {
                done.incrementAndGet();
                return Unit.INSTANCE;
            }, e -> Unit.INSTANCE, false);
        }
        waitFor(() -> done.get() == 1);
    }

    /** Taps the dots of a row and then the menu's item (0: like, 1: comment). */
    private static void menu(View row, int item) throws InterruptedException {
        // The dots button is taken as the last child of the row whose children include deleteText.
        // The menu is the latest PopupWindow the application has shown.
        ViewGroup bottom = (ViewGroup) row.findViewById(R.id.deleteText).getParent();
        UiTestSupport.pressWhereDrawn(bottom.getChildAt(bottom.getChildCount() - 1));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiTestSupport.pressWhereDrawn(((ViewGroup) popup.getContentView()).getChildAt(item));
        // Waiting for the popup to close keeps the next step from acting while the menu still
        // covers the row.
        waitFor(() -> !popup.isShowing());
    }

    /** Ann signed in on the app's account, Bob (her contact) on account 2. */
    private void signIn() {
        // Each call builds a new LocalServer and sets it as the static server, so users, moments
        // and sessions never carry over between tests.
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ann = state.addUser("15550301", "Ann", "");
        bob = state.addUser("15550302", "Bob", "");
        state.contactsOf(ann.id).add(bob.id);
        state.contactsOf(bob.id).add(ann.id);
        UiTestSupport.signIn(state, ann);
        state.session(2).userId = bob.id;
    }

    /**
     * A plain text moment (type 0, privacy "1") sent on the given account. The wait returns only
     * after the server has confirmed it, so the posting order decides the feed order.
     */
    private void post(int account, String text) throws InterruptedException {
        AtomicInteger done = new AtomicInteger();
        MomentProto.SendMomentRequest.Builder request = MomentProto.SendMomentRequest.newBuilder()
                .setContent(text).setType(0).setPrivacy("1");
        MomentsProtoController.getInstance(account).sendTextMoment(request, m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        waitFor(() -> done.get() == 1);
    }

    /** The app started, the discovery tab, then its Moments entry: the feed's list, once its row shows the text. */
    private RecyclerView openFeed(int row, String text) throws InterruptedException {
        // The permission answer must come right after setup, because answerPermissionDialog takes
        // the next started-for-result intent. At this point that intent is the main screen's
        // start-up request for contacts and pictures.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main screen asks for the contacts and pictures at the start: the user refuses.
        answerPermissionDialog(false);
        MainActivity_V2 main = (MainActivity_V2) top();
        UiTestSupport.press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> UiTestSupport.text(main.getFragmentView(), "Moments") != null);
        UiTestSupport.press(UiTestSupport.text(main.getFragmentView(), "Moments"));
        waitFor(() -> top() instanceof MomentsFragment);
        // The feed's rows start with two header rows, so position 2 is the newest moment. For
        // example, openFeed(2, "Bob says 11") waits for Bob's eleventh post at the top.
        RecyclerView list = top().getFragmentView().findViewById(R.id.swipe_target);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null
                && findText(list.findViewHolderForAdapterPosition(row).itemView, text) != null);
        return list;
    }

    /** The screen as drawn, in target/moments-NAME.png. */
    private void shot(String name) throws Exception {
        shot(name, activity.getWindow().getDecorView());
    }

    private static void shot(String name, View root) throws Exception {
        // The root must already be laid out. createBitmap rejects a width or height of 0, and the
        // relative target directory must exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/moments-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theFeedShowsOwnAndContactsMomentsNewestFirstAndMoreOnScroll() throws InterruptedException {
        signIn();
        post(UserConfig.selectedAccount, "Ann's first");
        // Twelve moments in all: Ann's first is the oldest and Bob's eleventh the newest, so Ann's
        // is last and is reached only through the second page.
        for (int i = 1; i <= 11; i++) {
            post(2, "Bob says " + i);
        }
        // The first page: ten moments between the header rows and the footer, Bob's newest on top.
        RecyclerView list = openFeed(2, "Bob says 11");
        // 13 rows are two header rows, ten moments and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 100000);
        // After the second page there are 15 rows: 2 headers, all 12 moments and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        list.scrollBy(0, 100000);
        // A further scroll brings the last row, Ann's oldest moment, into view, since findText
        // accepts only shown views.
        waitFor(() -> findText(list, "Ann's first") != null);
    }

    @Test
    public void likeCommentAndDeleteChangeTheServersMoments() throws InterruptedException {
        signIn();
        post(2, "Bob's moment");
        post(UserConfig.selectedAccount, "Ann's moment");
        // Ann posted after Bob, so her moment is row 2 and Bob's is row 3. On the server side,
        // bobsFeed().get(1) is Bob's moment.
        RecyclerView list = openFeed(3, "Bob's moment");
        BaseFragment feed = top();
        View bobsRow = list.findViewHolderForAdapterPosition(3).itemView;

        // Menu item 0 likes the moment. The check inside the lambda catches InterruptedException
        // because BooleanSupplier cannot throw checked exceptions.
        menu(bobsRow, 0);
        waitFor(() -> {
            try {
                return bobsFeed().get(1).getUpvoteCount() == 1;
            } catch (InterruptedException e) {
                return false;
            }
        });

        // The dots take no tap within 200 ms (real time) of the menu's closing: the user's pause.
        Thread.sleep(600);
        // The row's holder is looked up again instead of reusing bobsRow, since the like may have
        // rebound the row to another view.
        menu(list.findViewHolderForAdapterPosition(3).itemView, 1);
        CommentInputView bar = findView(feed.getFragmentView(), CommentInputView.class);
        // The comment bar lives in the feed's fragment view, not in the row, so it is searched for
        // from there.
        waitFor(bar::isShown);
        // The bar stays open over the next frames, while the user types.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(bar.isShown());
        bar.getEditField().setText("Nice one");
        // The Send label comes from LocaleController with the app's string resource, so the button
        // is found under whatever text the app uses.
        UiTestSupport.press(findText(bar, LocaleController.getString("Send", R.string.Send)));
        waitFor(() -> findText(list, "Nice one") != null);
        // get(1) is Bob's moment, the newer Ann's being get(0), and the new comment is the first
        // text comment on it.
        assertEquals("Nice one", bobsFeed().get(1).getTextComments().get(0).getContent());

        // Ann deletes her own moment: the row's delete link, its bubble, then the dialog.
        View annsRow = list.findViewHolderForAdapterPosition(2).itemView;
        // Row 2 holds Ann's own moment, the only one with a delete link she can use.
        TextView delete = annsRow.findViewById(R.id.deleteText);
        UiTestSupport.pressWhereDrawn(delete);
        MomentActionPopup bubble = findView(annsRow, MomentActionPopup.class);
        waitFor(() -> bubble.getChildAt(0).isShown());
        // The bubble's first child is the delete action, which opens a confirmation dialog.
        UiTestSupport.pressWhereDrawn(bubble.getChildAt(0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        UiTestSupport.pressWhereDrawn(findText(dialog.getWindow().getDecorView(), LocaleController.getString("Delete", R.string.Delete)));
        // 4 rows remain: two headers, Bob's moment and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        waitFor(() -> {
            try {
                // The server must also have dropped the moment, so Bob's view of the feed shrinks
                // to his own moment.
                return bobsFeed().size() == 1;
            } catch (InterruptedException e) {
                return false;
            }
        });

        // Ann's name in the like row under Bob's moment, pressed where it is drawn: her profile opens.
        TextView likes = (TextView) UiTestSupport.find(list, v -> v instanceof MomentImageList && v.isShown()
                && ((TextView) v).getText().toString().contains("Ann"));
        // The tap point is the centre of the name "Ann" in the text layout. x is the window x,
        // plus the left padding, plus the midpoint of the offsets of the name's first character
        // and of the one after its three letters. y is the middle of that line. Pressing the name
        // rather than the view's centre aims at the name's own clickable part.
        UiTestSupport.settleBeforePress();
        Layout layout = likes.getLayout();
        int name = likes.getText().toString().indexOf("Ann");
        int line = layout.getLineForOffset(name);
        int[] at = new int[2];
        likes.getLocationInWindow(at);
        float x = at[0] + likes.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(name) + layout.getPrimaryHorizontal(name + 3)) / 2;
        float y = at[1] + likes.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        UiTestSupport.pressAt(likes.getRootView(), x, y, likes, 50);
        // The profile must be Ann's, checked by user id, not just any UserProfileActivity.
        waitFor(() -> top() instanceof UserProfileActivity && ((UserProfileActivity) top()).getUserId() == ann.id);
    }

    @Test
    public void aCommentWrittenInAMomentsDetailShowsThereInTheFeedBelowAndOnTheServer() throws Exception {
        signIn();
        post(UserConfig.selectedAccount, "Ann at the lake");
        // Bob comments before the detail opens, so the detail's first load already holds "Lovely
        // lake".
        bobReacts("Ann at the lake", "Lovely lake");
        View detail = openDetail("Ann at the lake").getFragmentView();
        waitFor(() -> findText(detail, "Ann at the lake") != null && findText(detail, "Lovely lake") != null);

        CommentInputView bar = findView(detail, CommentInputView.class);
        bar.getEditField().setText("Thanks Bob");
        UiTestSupport.press(findText(bar, LocaleController.getString("Send", R.string.Send)));
        waitFor(() -> findText(detail, "Thanks Bob") != null);
        shot("detail-comment");
        // Ann's moment is the only one, so it is get(0). Bob's comment is index 0 and Ann's new
        // one is index 1.
        assertEquals("Thanks Bob", bobsFeed().get(0).getTextComments().get(1).getContent());

        // Two backs go from the detail to the album and then to the feed. The half-second idle
        // lets the first back finish before the second one starts.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        waitFor(() -> top() instanceof MomentsFragment);
        RecyclerView list = top().getFragmentView().findViewById(R.id.swipe_target);
        // Row 2 is Ann's moment, which the feed must show with the comment written in the detail.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null
                && findText(list.findViewHolderForAdapterPosition(2).itemView, "Thanks Bob") != null);
        ArrayList<String> texts = new ArrayList<>();
        UiTestSupport.texts(list.findViewHolderForAdapterPosition(2).itemView, texts);
        // Exactly one text may contain the comment. A count of 2 would mean the feed added it from
        // the detail and also loaded it again.
        assertEquals(1, texts.stream().filter(t -> t.contains("Thanks Bob")).count());
        shot("feed-after-detail-comment");
    }

    @Test
    public void aCommentHeldOffersCopyWhichPutsItsTextOnTheClipboard() throws Exception {
        signIn();
        post(UserConfig.selectedAccount, "Ann at the lake");
        bobReacts("Ann at the lake", "Lovely lake");
        RecyclerView list = openFeed(2, "Lovely lake");

        // A long press on the comment text opens a popup whose Copy item puts the text on the
        // clipboard.
        UiTestSupport.longPress(findText(list.findViewHolderForAdapterPosition(2).itemView, "Lovely lake"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiTestSupport.pressWhereDrawn(findText(popup.getContentView(), LocaleController.getString("Copy", R.string.Copy)));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Lovely lake", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aReplyInAMomentsDetailGoesToTheCommentPressedBelowALike() throws Exception {
        signIn();
        post(UserConfig.selectedAccount, "Ann at the lake");
        // Bob likes first and comments second. The comment sits below the like, and pressing it
        // must aim the reply at Bob, not at the moment.
        bobReacts("Ann at the lake", null);
        bobReacts("Ann at the lake", "Lovely lake");
        View detail = openDetail("Ann at the lake").getFragmentView();
        waitFor(() -> findText(detail, "Lovely lake") != null);

        // Bob's comment pressed: the bar replies to it.
        UiTestSupport.press(findText(detail, "Lovely lake"));
        CommentInputView bar = findView(detail, CommentInputView.class);
        waitFor(bar::isShown);
        bar.getEditField().setText("Thanks Bob");
        UiTestSupport.press(findText(bar, LocaleController.getString("Send", R.string.Send)));
        waitFor(() -> findText(detail, "Thanks Bob") != null);
        CommentDM reply = bobsFeed().get(0).getTextComments().get(1);
        assertEquals("Thanks Bob", reply.getContent());
        // The reply's target is Bob's user id, because his comment was the one pressed.
        assertEquals(bob.id, reply.getToUid());
    }

    /** The send screen's Medias tile pressed: the sheet of media kinds. */
    private static Dialog mediaKinds(MomentsSendActivity send) throws InterruptedException {
        // The tile is a direct child of the parent of the "Medias" label that has a click listener
        // and is shown.
        View medias = (View) findText(send.getFragmentView(), "Medias").getParent();
        UiTestSupport.pressWhereDrawn(UiTestSupport.find(medias, v -> v.getParent() == medias && v.hasOnClickListeners() && v.isShown()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPostedMomentAppearsAtTheTopOfTheFeedAndInTheAlbum() throws Exception {
        signIn();
        // The device has a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        post(2, "Bob's older moment");
        RecyclerView list = openFeed(2, "Bob's older moment");
        BaseFragment feed = top();
        // Item 1 of the feed's action bar menu opens MomentsSendActivity. On the send screen, item
        // 1 of its menu sends the post.
        UiTestSupport.press(feed.getActionBar().getMenu().getItemView(1));
        waitFor(() -> top() instanceof MomentsSendActivity);
        MomentsSendActivity send = (MomentsSendActivity) top();
        findView(send.getFragmentView(), CursorEditText.class).setText("Off to the hills");
        // The Medias tile opens the sheet of media kinds; its Cancel closes it.
        Dialog kinds = mediaKinds(send);
        View sheet = kinds.getWindow().getDecorView();
        assertTrue(findText(sheet, "Camera") != null && findText(sheet, "Choose image") != null && findText(sheet, "Record") != null);
        UiTestSupport.clickText(sheet, "Cancel");
        waitFor(() -> !kinds.isShowing());

        // Its Camera asks for the camera: refused, no camera sheet; allowed, the camera sheet, whose shutter's picture
        // goes into the post.
        UiTestSupport.pressWhereDrawn(findText(mediaKinds(send).getWindow().getDecorView(), "Camera"));
        // The first Camera press must request CAMERA among its permissions. After a refusal, the
        // latest dialog, the media-kind sheet, must no longer show, and no camera sheet opens.
        assertTrue(Arrays.asList(answerPermissionDialog(false)).contains(Manifest.permission.CAMERA));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.pressWhereDrawn(findText(mediaKinds(send).getWindow().getDecorView(), "Camera"));
        // The second press is allowed, so the same flow must now show ChatAttachView.CameraAlert.
        answerPermissionDialog(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatAttachView.CameraAlert && ShadowDialog.getLatestDialog().isShowing());
        Dialog camera = ShadowDialog.getLatestDialog();
        shot("camera-sheet", camera.getWindow().getDecorView());
        UiTestSupport.press(UiTestSupport.find(camera.getWindow().getDecorView(), ShutterButton.class));
        waitFor(() -> !camera.isShowing());
        BackupImageView photo = send.getFragmentView().findViewById(R.id.photo);
        // The shutter's picture must reach the post's photo view. The check reads its pixel at (5,
        // 5), which must be black.
        waitFor(() -> photo != null && photo.getBitmap() != null && photo.getBitmap().getPixel(5, 5) == Color.BLACK);
        shot("camera-picture-in-post");

        UiTestSupport.press(send.getActionBar().getMenu().getItemView(1));
        waitFor(() -> top() == feed);
        // 5 rows are two headers, Bob's older moment, Ann's new post at row 2, and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(2) != null
                && findText(list.findViewHolderForAdapterPosition(2).itemView, "Off to the hills") != null);
        // Read as Bob, the newest moment is Ann's new post, with one file.
        MomentDM seen = bobsFeed().get(0);
        assertEquals("Off to the hills", seen.getText());
        assertEquals(1, seen.getFiles().size());
        MultiImageView grid = findView(list.findViewHolderForAdapterPosition(2).itemView, MultiImageView.class);
        waitFor(() -> grid.getWidth() > 0 && grid.getImageViews().get(0).getBitmap() != null
                && grid.getImageViews().get(0).getBitmap().getPixel(5, 5) == Color.BLACK);

        // Her album (the header's picture): its entry posts again, and the album shows the moment once it is sent.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        UiTestSupport.pressWhereDrawn(((MomentHeaderCell) list.findViewHolderForAdapterPosition(0).itemView).getHeadImage());
        waitFor(() -> top() instanceof PersonAlbumActivity);
        BaseFragment album = top();
        RecyclerView albumList = findView(album.getFragmentView(), RecyclerView.class);
        waitFor(() -> albumList.findViewHolderForAdapterPosition(2) != null && findText(albumList, "Off to the hills") != null);
        postFromAlbum(albumList, "Back from the hills");
        shot("album-after-post");
        // Ann's album post must be the newest moment on the server.
        assertEquals("Back from the hills", bobsFeed().get(0).getText());
    }

    @Test
    public void aClipWhoseFingerSlidOffTheRecordButtonIsDropped() throws Exception {
        signIn();
        // RECORD_AUDIO is granted up front, so no permission dialog gets in the way of the record
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        post(2, "Bob's older moment");
        openFeed(2, "Bob's older moment");
        UiTestSupport.press(top().getActionBar().getMenu().getItemView(1));
        waitFor(() -> top() instanceof MomentsSendActivity);
        MomentsSendActivity send = (MomentsSendActivity) top();
        UiTestSupport.clickText(mediaKinds(send).getWindow().getDecorView(), "Record");
        waitFor(() -> top() instanceof VoiceRecordFragment && top().getFragmentView().isShown());
        BaseFragment recorder = top();
        // The record button is the first TextView whose background is a GradientDrawable.
        View button = UiTestSupport.find(recorder.getFragmentView(), v -> v instanceof TextView && v.getBackground() instanceof GradientDrawable);

        // Held, slid off to the left and let go there.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View root = button.getRootView();
        UiTestSupport.settleBeforePress();
        // The finger goes down at the button's centre and is held for 500 ms. Five moves follow,
        // each a quarter of the button's width further left, about one frame apart, and it lifts
        // 1.25 widths left of the centre, outside the button.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * button.getWidth() / 4f, y, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 5 * button.getWidth() / 4f, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The record screen stays and the post has no clip.
        assertTrue(top() == recorder);
        activity.onBackPressed();
        waitFor(() -> top() == send);
        assertTrue(findText(send.getFragmentView(), "Medias") != null);
    }

    /** The album's Today entry pressed and the text typed: the send screen. */
    private MomentsSendActivity writeFromAlbum(RecyclerView albumList, String text) throws Exception {
        // Album row 1 is the Today entry. Its clickable ImageView opens the send screen.
        UiTestSupport.pressWhereDrawn(UiTestSupport.find(albumList.findViewHolderForAdapterPosition(1).itemView,
                v -> v instanceof ImageView && v.hasOnClickListeners()));
        waitFor(() -> top() instanceof MomentsSendActivity);
        MomentsSendActivity send = (MomentsSendActivity) top();
        findView(send.getFragmentView(), CursorEditText.class).setText(text);
        return send;
    }

    /** The send screen's send pressed: back in the album, which shows the post. */
    private void sendToAlbum(MomentsSendActivity send, RecyclerView albumList, String text) throws Exception {
        // After sending, the album must come back and show the text, so postFromAlbum returns only
        // after the server has accepted the post.
        UiTestSupport.press(send.getActionBar().getMenu().getItemView(1));
        waitFor(() -> top() instanceof PersonAlbumActivity);
        waitFor(() -> findText(albumList, text) != null);
    }

    private void postFromAlbum(RecyclerView albumList, String text) throws Exception {
        // postFromAlbum is writeFromAlbum followed by sendToAlbum, for tests that need nothing in
        // between.
        sendToAlbum(writeFromAlbum(albumList, text), albumList, text);
    }

    @Test
    public void theCameraInAPostBegunFromTheAlbumPutsItsPictureInThePost() throws Exception {
        signIn();
        // The device has a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        PersonAlbumActivity album = openAlbum();
        RecyclerView albumList = findView(album.getFragmentView(), RecyclerView.class);
        waitFor(() -> albumList.findViewHolderForAdapterPosition(1) != null);
        MomentsSendActivity send = writeFromAlbum(albumList, "Taken from the album");
        // Medias -> Camera, allowed: the camera sheet over the send screen, which stays in front.
        UiTestSupport.pressWhereDrawn(findText(mediaKinds(send).getWindow().getDecorView(), "Camera"));
        answerPermissionDialog(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatAttachView.CameraAlert && ShadowDialog.getLatestDialog().isShowing());
        Dialog camera = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After a half-second idle, the send screen must still be the top fragment under the
        // showing camera sheet. The album's flow must not push another screen over it.
        assertTrue(top() == send && camera.isShowing());
        shot("album-camera-sheet", camera.getWindow().getDecorView());
        UiTestSupport.press(UiTestSupport.find(camera.getWindow().getDecorView(), ShutterButton.class));
        waitFor(() -> !camera.isShowing());
        BackupImageView photo = send.getFragmentView().findViewById(R.id.photo);
        waitFor(() -> photo != null && photo.getBitmap() != null && photo.getBitmap().getPixel(5, 5) == Color.BLACK);
        shot("album-camera-picture-in-post");
        sendToAlbum(send, albumList, "Taken from the album");
        waitFor(() -> {
            // The album shows the new moment as a MomentMediaLayout tile, whose first picture must
            // be the black camera picture.
            MomentMediaLayout tile = findView(albumList, MomentMediaLayout.class);
            return tile != null && tile.isShown() && tile.getImageViews().get(0).getBitmap() != null
                    && tile.getImageViews().get(0).getBitmap().getPixel(5, 5) == Color.BLACK;
        });
        // It fades in.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        shot("album-after-camera-post");
        MomentDM seen = bobsFeed().get(0);
        assertEquals("Taken from the album", seen.getText());
        assertEquals(1, seen.getFiles().size());
    }

    @Test
    public void twoPostsFromTheAlbumShowAtTheTopOfTheFeedWhenItShowsAgain() throws Exception {
        signIn();
        post(2, "Bob's older moment");
        post(UserConfig.selectedAccount, "Ann's older moment");
        // Ann's older moment is newer than Bob's, so it is row 2 and Bob's is row 3.
        RecyclerView list = openFeed(3, "Bob's older moment");
        BaseFragment feed = top();
        UiTestSupport.pressWhereDrawn(((MomentHeaderCell) list.findViewHolderForAdapterPosition(0).itemView).getHeadImage());
        waitFor(() -> top() instanceof PersonAlbumActivity);
        RecyclerView albumList = findView(top().getFragmentView(), RecyclerView.class);
        waitFor(() -> albumList.findViewHolderForAdapterPosition(1) != null);
        postFromAlbum(albumList, "First from the album");
        postFromAlbum(albumList, "Second from the album");
        // Back: the feed, covered while both were posted, shows them on top of the older ones, each once.
        activity.onBackPressed();
        waitFor(() -> top() == feed);
        // Newest first from row 2: both album posts, then the two older moments. The 7 rows are
        // two headers, four moments and the footer.
        String[] rows = {"Second from the album", "First from the album", "Ann's older moment", "Bob's older moment"};
        waitFor(() -> {
            for (int i = 0; i < rows.length; i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2 + i);
                if (row == null || findText(row.itemView, rows[i]) == null) {
                    return false;
                }
            }
            return list.getAdapter().getItemCount() == 7;
        });
        shot("feed-after-album-posts");
        List<MomentDM> seen = bobsFeed();
        assertEquals("Second from the album", seen.get(0).getText());
        assertEquals("First from the album", seen.get(1).getText());
    }

    @Test
    public void theAlbumLoadsItsNextPageWhenScrolledAgainAfterTheNetworkFailedIt() throws Exception {
        signIn();
        post(UserConfig.selectedAccount, "Ann's oldest");
        // Ann's oldest is posted first, so in newest-first order it is last and appears only after
        // the album's next page has loaded.
        for (int i = 1; i <= 10; i++) {
            post(UserConfig.selectedAccount, "Ann's moment " + i);
        }
        PersonAlbumActivity album = openAlbum();
        RecyclerView albumList = findView(album.getFragmentView(), RecyclerView.class);
        waitFor(() -> findText(albumList, "Ann's moment 10") != null);
        // The network drops the album's next page once (its request names the oldest moment shown).
        AtomicInteger dropped = new AtomicInteger();
        // A request is dropped only when it is a TgRequest with header 502, names Ann as ownerId
        // and has a lastMid other than 0. getAndIncrement returns 0 only for the first such
        // request, so later ones reach the server. The failure is an RpcError with code -1000 and
        // text "NETWORK_ERROR".
        ConnectionsManager.setServer((account, request) -> {
            if (request instanceof TLRPC2.TgRequest && ((TLRPC2.TgRequest) request).header == 502
                    && ((TLRPC2.TgRequest) request).data.data.contains("\"ownerId\":" + ann.id + ",")
                    && !((TLRPC2.TgRequest) request).data.data.contains("\"lastMid\":0,") && dropped.getAndIncrement() == 0) {
                TLRPC.RpcError error = new TLRPC.RpcError();
                error.code = -1000;
                error.text = "NETWORK_ERROR";
                return error;
            }
            return server.invoke(account, request);
        });
        // The first scroll to the end asks for the next page, which is dropped. The idle lets the
        // app handle the failure.
        albumList.scrollBy(0, 100000);
        waitFor(() -> dropped.get() == 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Scrolled to the end again: the page comes.
        albumList.scrollBy(0, -200);
        // Scrolling up a little and down again brings the list to its end once more, which asks
        // for the page again. The poll keeps scrolling because loaded rows lengthen the list until
        // Ann's oldest shows.
        albumList.scrollBy(0, 100000);
        waitFor(() -> {
            albumList.scrollBy(0, 100000);
            return findText(albumList, "Ann's oldest") != null;
        });
    }

    /** Ann's album, its cover pressed, then "Change cover" in the dialog: the cover screen. */
    private ChangeCoverFragment openCoverScreen() throws Exception {
        PersonAlbumActivity album = openAlbum();
        RecyclerView list = findView(album.getFragmentView(), RecyclerView.class);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The header's name row lies over the cover but takes no touch: the touch goes on to the cover.
        UiTestSupport.press(((MomentHeaderCell) list.findViewHolderForAdapterPosition(0).itemView).getCoverImage());
        // Pressing the cover opens a dialog, and its "Change cover" item opens
        // ChangeCoverFragment.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.pressWhereDrawn(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Change cover"));
        waitFor(() -> top() instanceof ChangeCoverFragment);
        return (ChangeCoverFragment) top();
    }

    @Test
    public void takePhotoOnTheCoverScreenAsksForTheCameraAndOpensTheCameraScreen() throws Exception {
        signIn();
        ChangeCoverFragment cover = openCoverScreen();
        // Refused in the system's dialog: the cover screen stays.
        UiTestSupport.press(findText(cover.getFragmentView(), "Take photo"));
        // The first permission request from "Take photo" must be for CAMERA. A refusal keeps the
        // cover screen on top.
        assertEquals(Manifest.permission.CAMERA, answerPermissionDialog(false)[0]);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(top() == cover);
        UiTestSupport.press(findText(cover.getFragmentView(), "Take photo"));
        // The second press is allowed, so the camera screen must open and show.
        assertEquals(Manifest.permission.CAMERA, answerPermissionDialog(true)[0]);
        waitFor(() -> top() instanceof VideoAndPictureFragment && top().getFragmentView().isShown());
        shot("camera");
    }

    /**
     * The system's permission dialog, which the app's oldest open request started, closes with the user's answer:
     * what it asked for is granted if allowed (or granted before), else refused. The names it asked for.
     */
    private String[] answerPermissionDialog(boolean allow) {
        // Takes the next activity the app started for a result. The calls must therefore come in
        // the order the app made its requests, and each call uses one request. Each answer is the
        // app's checkSelfPermission result after the optional grant, so a permission granted
        // earlier still counts as granted on a refusal. The names and answers go back through
        // receiveResult with RESULT_OK.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (allow) {
                shadowOf(activity.getApplication()).grantPermissions(asked[i]);
            }
            answers[i] = activity.checkSelfPermission(asked[i]);
        }
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        return asked;
    }

    /** The device's gallery: the one picture at {@link #picture}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the file before the provider is queried, and change it
         * between picks, as it does for the second cover.
         */
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection. A URI without "images" gets
            // those columns and no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("images")) {
                // The asked columns of the picture: the gallery's list asks five, a picked picture's address its file.
                List<String> columns = Arrays.asList(MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name",
                        MediaStore.MediaColumns.DATA, "datetaken");
                Object[] values = {1, 7, "Camera", picture, System.currentTimeMillis()};
                Object[] row = new Object[projection.length];
                // Each asked column takes its value by name from the five known columns, so a
                // projection must only name these. For example, asking for DATA returns the
                // picture's path.
                for (int i = 0; i < projection.length; i++) {
                    row[i] = values[columns.indexOf(projection[i])];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aGalleryPictureBecomesTheCoverOfTheAlbumAndTheFeedAndOnTheServer() throws Exception {
        signIn();
        Gallery.picture = picture("cover.png", Color.rgb(200, 60, 40)).getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Storage and media-read permissions, under both the older and the newer names, are
        // granted up front so no permission dialog interrupts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        ChangeCoverFragment cover = openCoverScreen();
        // The album is the fragment just below the cover screen on the stack, the screen the flow
        // must return to.
        BaseFragment album = activity.getActionBarLayout().fragmentsStack.get(activity.getActionBarLayout().fragmentsStack.size() - 2);
        UiTestSupport.pressWhereDrawn(findText(cover.getFragmentView(), "Select from album"));
        waitFor(() -> top() instanceof PhotoAlbumPickerFragment);
        RecyclerView grid = findView(top().getFragmentView(), RecyclerView.class);
        // The picker grid must hold 2 cells. Cell 1 is the one gallery picture, and cell 0 opens
        // the system's picker, which is used later.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        UiTestSupport.press(grid.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> top() == album);

        RecyclerView albumList = findView(album.getFragmentView(), RecyclerView.class);
        MomentHeaderCell albumHeader = (MomentHeaderCell) albumList.findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> albumHeader.getCoverImage().getBitmap() != null);
        shot("album-cover");
        AtomicInteger served = new AtomicInteger();
        // Bob loads Ann's covers from the server. The decoded pixel at (5, 5) must be the red of
        // cover.png.
        MomentsProtoController.getInstance(2).loadCovers(ann.id, file -> {
            served.set(BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5));
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        waitFor(() -> served.get() == Color.rgb(200, 60, 40));

        // Again from the album's cover, the picker's first cell: the system's picker, which answers with the address
        // of the picture the user picks there. It becomes the cover too.
        Gallery.picture = picture("cover2.png", Color.rgb(40, 160, 60)).getPath();
        UiTestSupport.press(albumHeader.getCoverImage());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.pressWhereDrawn(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Change cover"));
        waitFor(() -> top() instanceof ChangeCoverFragment);
        UiTestSupport.pressWhereDrawn(findText(top().getFragmentView(), "Select from album"));
        waitFor(() -> top() instanceof PhotoAlbumPickerFragment);
        RecyclerView cells = findView(top().getFragmentView(), RecyclerView.class);
        waitFor(() -> cells.findViewHolderForAdapterPosition(0) != null);
        UiTestSupport.press(cells.findViewHolderForAdapterPosition(0).itemView);
        // The first cell starts ACTION_GET_CONTENT. It is answered with the URI of image 1, which
        // Gallery now maps to cover2.png.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> top() == album);
        // The server serves it once its upload is in (asked again until then).
        AtomicBoolean asking = new AtomicBoolean();
        waitFor(() -> {
            if (served.get() != Color.rgb(40, 160, 60) && asking.compareAndSet(false, true)) {
                MomentsProtoController.getInstance(2).loadCovers(ann.id, file -> {
                    served.set(BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5));
                    asking.set(false);
                    return Unit.INSTANCE;
                }, e -> {
                    asking.set(false);
                    return Unit.INSTANCE;
                });
            }
            return served.get() == Color.rgb(40, 160, 60);
        });

        activity.onBackPressed();
        waitFor(() -> top() instanceof MomentsFragment);
        RecyclerView feedList = top().getFragmentView().findViewById(R.id.swipe_target);
        // Back in the feed, it is scrolled to the top so the header cell binds and its cover can
        // be checked.
        feedList.scrollToPosition(0);
        waitFor(() -> feedList.findViewHolderForAdapterPosition(0) != null
                && ((MomentHeaderCell) feedList.findViewHolderForAdapterPosition(0).itemView).getCoverImage().getBitmap() != null);
        shot("feed-cover");
    }

    /** A moment with one blue picture. */
    private void postPicture(int account, String text) throws Exception {
        // The picture is a 200 x 150 PNG filled with one blue, so any pixel of a shown copy can be
        // compared with that colour.
        File picture = picture("lake.png", Color.rgb(30, 120, 200));
        AtomicInteger done = new AtomicInteger();
        MomentsProtoController.getInstance(account).sendImageMoment(MomentProto.SendMomentRequest.newBuilder()
                .setContent(text).setType(4).setPrivacy("1"), Collections.singletonList(picture), m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        waitFor(() -> done.get() == 1);
    }

    @Test
    public void aPictureInAMomentsDetailOpensInItsViewerWhichBackCloses() throws Exception {
        signIn();
        postPicture(UserConfig.selectedAccount, "Ann's lake");
        BaseFragment detail = openDetail("Ann's lake");
        waitFor(() -> findView(detail.getFragmentView(), MultiImageView.class) != null);
        MultiImageView grid = findView(detail.getFragmentView(), MultiImageView.class);
        waitFor(() -> grid.getWidth() > 0 && grid.getImageViews().get(0).getBitmap() != null);
        UiTestSupport.press(grid.getImageViews().get(0));
        View decor = activity.getWindow().getDecorView();
        // The viewer is found as a shown ImageView as wide as the window, whose bitmap is the
        // moment's blue picture.
        waitFor(() -> UiTestSupport.find(decor, v -> v instanceof ImageView && v.isShown()
                && ((ImageView) v).getDrawable() instanceof BitmapDrawable && v.getWidth() == decor.getWidth()
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getPixel(5, 5) == Color.rgb(30, 120, 200)) != null);
        shot("detail-picture-viewer");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(top() == detail);
        // After back, the detail is on top again and no full-width picture is left on screen.
        assertTrue(UiTestSupport.find(decor, v -> v instanceof ImageView && v.getWidth() == decor.getWidth() && v.isShown()) == null);
    }

    private static File picture(String name, int color) throws Exception {
        // The file goes into the app's cache directory under the given name, so a later call with
        // the same name overwrites it. For PNG the quality argument has no effect.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void threePicturesInTheAlbumFillTheLeftHalfTheTopRightAndTheBottomRight() throws Exception {
        signIn();
        AtomicInteger done = new AtomicInteger();
        // One moment with three single-colour pictures (red, green, blue), so each tile's picture
        // can be told apart by colour.
        MomentsProtoController.getInstance(UserConfig.selectedAccount).sendImageMoment(MomentProto.SendMomentRequest.newBuilder()
                .setContent("Three lakes").setType(4).setPrivacy("1"), Arrays.asList(picture("red.png", Color.RED),
                picture("green.png", Color.GREEN), picture("blue.png", Color.BLUE)), m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        waitFor(() -> done.get() == 1);
        PersonAlbumActivity album = openAlbum();
        waitFor(() -> {
            MomentMediaLayout tile = findView(album.getFragmentView(), MomentMediaLayout.class);
            // The layout is checked only after all three pictures exist and the third has a width,
            // so the positions have been set.
            return tile != null && tile.isShown() && tile.getImageViews().size() == 3 && tile.getImageViews().get(2).getWidth() > 0;
        });
        List<BackupImageView> pictures = findView(album.getFragmentView(), MomentMediaLayout.class).getImageViews();
        View first = pictures.get(0);
        View second = pictures.get(1);
        View third = pictures.get(2);
        // The second picture starts at or after the first one's right edge and at the top. The
        // third shares the second's left edge and starts at or below its bottom. "- 1" lets the
        // edges touch.
        assertTrue(second.getLeft() > first.getRight() - 1 && second.getTop() == 0);
        assertTrue(third.getLeft() == second.getLeft() && third.getTop() > second.getBottom() - 1);
    }

    @Test
    public void aPictureMomentShowsItsPictureWhichOpensInTheViewer() throws Exception {
        signIn();
        postPicture(2, "Bob's lake");
        RecyclerView list = openFeed(2, "Bob's lake");
        MultiImageView grid = findView(list.findViewHolderForAdapterPosition(2).itemView, MultiImageView.class);
        // The picture must have a size and a bitmap before it is pressed. The extra idle lets it
        // finish drawing before the screenshot.
        waitFor(() -> grid.getWidth() > 0 && grid.getHeight() > 0 && grid.getImageViews().get(0).getBitmap() != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        shot("picture-moment");
        UiTestSupport.pressWhereDrawn(grid.getImageViews().get(0));
        waitFor(() -> MomentMediaViewer.getInstance().isVisible());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        shot("picture-viewer", ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aVideoMomentShowsItsCoverInTheFeed() throws Exception {
        signIn();
        // The clip file is 4096 zero bytes, which are enough to send but hold no video the app
        // could read a size from.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        AtomicInteger done = new AtomicInteger();
        MomentsProtoController.getInstance(2).sendVideoMoment(MomentProto.SendMomentRequest.newBuilder()
                .setContent("Bob's clip").setType(3).setPrivacy("1"), clip, m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        waitFor(() -> done.get() == 1);
        // The clip stays on Bob's device: Ann's feed has only the server's copy.
        clip.delete();
        RecyclerView list = openFeed(2, "Bob's clip");
        View cover = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.video_frame);
        // Drawn upright (no size known: 120 x 160 dp) with its play icon over the centre, and pressable once loaded.
        waitFor(() -> cover.getWidth() > 0 && cover.getHeight() > cover.getWidth() && cover.hasOnClickListeners());
        View play = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.video_play);
        // The play icon's horizontal centre must match the cover's within 1 px.
        assertEquals(cover.getLeft() + cover.getWidth() / 2, play.getLeft() + play.getWidth() / 2, 1);
    }

    @Test
    public void pullingTheFeedDownShowsNewMoments() throws Exception {
        signIn();
        post(2, "Bob's first");
        RecyclerView list = openFeed(2, "Bob's first");
        // Bob's second moment is posted after the feed has loaded, so only a refresh can bring it
        // in.
        post(2, "Bob's second");

        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // The finger goes down 300 px below the list's top and moves 40 px further down on each of
        // 20 steps, one frame apart, 800 px in all, before it lifts.
        float y = at[1] + 300;
        View root = list.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 800, 0));
        waitFor(() -> {
            // Each poll also runs the looper for 100 ms, so the refresh's animation and its reload
            // can finish.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return findText(list, "Bob's second") != null;
        });
    }

    @Test
    public void momentMessagesListOthersLikesAndComments() throws InterruptedException {
        signIn();
        post(UserConfig.selectedAccount, "Ann's garden");
        bobReacts("Ann's garden", null);
        bobReacts("Ann's garden", "What roses");
        PersonAlbumActivity album = openAlbum();
        // Item 2 of the album's action bar menu opens MomentMessageListFragment, which lists other
        // users' likes and comments on Ann's moments.
        UiTestSupport.press(album.getActionBar().getMenu().getItemView(2));
        waitFor(() -> top() instanceof MomentMessageListFragment);
        View messages = top().getFragmentView();
        waitFor(() -> findText(messages, "What roses") != null && findText(messages, "Bob") != null);
    }

    @Test
    public void theMomentMessagesLoadTheirNextPageWhenScrolledAgainAfterTheNetworkFailedIt() throws InterruptedException {
        signIn();
        post(UserConfig.selectedAccount, "Ann's garden");
        // The trailing period keeps the texts apart under findText's substring match. "Rose 1."
        // does not match "Rose 10." to "Rose 19.", while "Rose 1" would. With newest first, "Rose
        // 21." shows at once and "Rose 1." only after the next page.
        for (int i = 1; i <= 21; i++) {
            bobReacts("Ann's garden", "Rose " + i + ".");
        }
        PersonAlbumActivity album = openAlbum();
        UiTestSupport.press(album.getActionBar().getMenu().getItemView(2));
        waitFor(() -> top() instanceof MomentMessageListFragment);
        RecyclerView list = findView(top().getFragmentView(), RecyclerView.class);
        waitFor(() -> findText(list, "Rose 21.") != null);
        // The network drops the next page once (its request starts after the last message shown).
        AtomicInteger dropped = new AtomicInteger();
        // A request is dropped only when it is a TgRequest with header 531 whose data has an
        // offset other than 0, and only the first such time. Every other request goes to the real
        // server.
        ConnectionsManager.setServer((account, request) -> {
            if (request instanceof TLRPC2.TgRequest && ((TLRPC2.TgRequest) request).header == 531
                    && ((TLRPC2.TgRequest) request).data.data.contains("\"offset\":")
                    && !((TLRPC2.TgRequest) request).data.data.contains("\"offset\":0,") && dropped.getAndIncrement() == 0) {
                TLRPC.RpcError error = new TLRPC.RpcError();
                error.code = -1000;
                error.text = "NETWORK_ERROR";
                return error;
            }
            return server.invoke(account, request);
        });
        list.scrollBy(0, 100000);
        waitFor(() -> dropped.get() == 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Scrolled to the end again: the page comes.
        list.scrollBy(0, -200);
        // The second scroll to the end asks for the page again. The poll keeps scrolling as rows
        // arrive until the oldest comment shows.
        list.scrollBy(0, 100000);
        waitFor(() -> {
            list.scrollBy(0, 100000);
            return findText(list, "Rose 1.") != null;
        });
    }
}
