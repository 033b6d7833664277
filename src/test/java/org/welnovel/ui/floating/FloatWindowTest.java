package org.welnovel.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.MiniProgramHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.floating.view.FloatSubItemView;
import org.welnovel.ui.miniProgram.activity.MiniProgramActivity;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import srv.schema.MomentProto;

/**
 * Two mini programs that a contact shared to moments, each opened from its card in the feed and put into the floating
 * window from its menu: the window shows both, a drag shows its delete area, and an item of its stack brings one back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FloatWindowTest extends UiTestSupport {

    private LaunchActivity activity;

    @After
    public void tearDown() {
        if (activity != null) {
            activity.getActionBarLayout().removeAllFragments();
        }
        ConnectionsManager.setServer(null);
    }

    private static List<View> windows() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews();
    }

    /** The first view in the overlay windows, newest window first, that matches. */
    private static View inWindows(java.util.function.Predicate<View> match) {
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            View found = find(all.get(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shownText(String text) {
        return inWindows(v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** Bob shares the mini program's link to moments, as a game page's share does. */
    private static void share(int account, String appId, String name) throws InterruptedException {
        AtomicInteger done = new AtomicInteger();
        String url = "http://127.0.0.1/game?appid=" + appId;
        MomentsProtoController.getInstance(account).sendGameMoment(MomentProto.SendMomentRequest.newBuilder()
                .setContent(name).setType(7).setPrivacy("1")
                .setGame(MomentProto.GameInfo.newBuilder().setGameId(url).setIcon("").setUrl(url).build()), m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        waitFor(() -> done.get() == 1);
    }

    /** Presses the feed's card with the name: the mini program starts; its menu's Floating puts it in the window; it goes to the back. */
    private void openAndFloat(BaseFragment feed, String appId, String name) throws InterruptedException {
        View card = find(feed.getFragmentView(), v -> v.getId() == hppz.izmzo.tezssysh.R.id.urlBody && withText(v, name) != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pressWhereDrawn(card);
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MiniProgramActivity> app = Robolectric.buildActivity(MiniProgramActivity.class, open).setup();
        // The page's more button opens the mini program's menu (its share data asked of the service), then its "Floating" entry.
        View more = find(app.get().getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()
                && Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == hppz.izmzo.tezssysh.R.drawable.mini_program_menu_more);
        press(more);
        waitFor(() -> shownText("Floating") != null);
        press(shownText("Floating"));
        waitFor(() -> FloatWindowManager.containsFloatingById(appId));
        app.pause();
        waitFor(FloatWindowManager::isShowing);
    }

    @Test
    public void twoMiniProgramsFromTheFeedShareTheFloatingWindowWhichBringsOneBack() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord ann = state.addUser("15550301", "Ann", "");
        ServerState.UserRecord bob = state.addUser("15550302", "Bob", "");
        state.contactsOf(ann.id).add(bob.id);
        state.contactsOf(bob.id).add(ann.id);
        signIn(state, ann);
        state.session(2).userId = bob.id;
        state.miniPrograms.add(new MiniProgramHandlers.Program("app7", "Tide Tables", "", "http://127.0.0.1/game?appid=app7", "Tides"));
        state.miniPrograms.add(new MiniProgramHandlers.Program("app8", "Ferry Times", "", "http://127.0.0.1/game?appid=app8", "Sailings"));
        share(2, "app7", "Tide Tables");
        share(2, "app8", "Ferry Times");

        // Discovery, its Moments row, then each card.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> text(main.getFragmentView(), "Moments") != null);
        press(text(main.getFragmentView(), "Moments"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MomentsFragment);
        BaseFragment feed = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> withText(feed.getFragmentView(), "Tide Tables") != null && withText(feed.getFragmentView(), "Ferry Times") != null);
        openAndFloat(feed, "app7", "Tide Tables");
        openAndFloat(feed, "app8", "Ferry Times");

        // The window's cover shows both programs side by side.
        View window = inWindows(v -> v.getId() == org.welnovel.chat.R.id.layoutMain);
        assertNotNull(window);
        // Robolectric lays out no overlay window after it is added: laid out here at its size.
        View root = window.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        View left = find(window, v -> v.getId() == org.welnovel.chat.R.id.ivItemLeft);
        View right = find(window, v -> v.getId() == org.welnovel.chat.R.id.ivItemRight);
        int[] l = new int[2];
        int[] r = new int[2];
        left.getLocationInWindow(l);
        right.getLocationInWindow(r);
        assertTrue(left.getWidth() > 0 && right.getWidth() > 0 && l[0] + left.getWidth() <= r[0]);

        // A drag shows the delete area at the bottom; let go away from it, both stay.
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        ShadowLooper.idleMainLooper();
        View delete = shownText("Delete");
        assertNotNull(delete);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 150, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(FloatWindowManager.containsFloatingById("app7") && FloatWindowManager.containsFloatingById("app8"));

        // A tap opens its stack; the first item brings its mini program back.
        press(inWindows(v -> v.getId() == org.welnovel.chat.R.id.layoutMain));
        waitFor(() -> inWindows(v -> v instanceof FloatSubItemView && v.isShown()) != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(inWindows(v -> v instanceof FloatSubItemView && v.isShown()));
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), back.getComponent().getClassName());

        // Opened again, an item of the stack dragged a little (not onto the delete area) and let go goes back to
        // its place; a tap on it then still brings its mini program back.
        press(inWindows(v -> v.getId() == org.welnovel.chat.R.id.layoutMain));
        waitFor(() -> inWindows(v -> v instanceof FloatSubItemView && v.isShown()) != null);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View item = inWindows(v -> v instanceof FloatSubItemView && v.isShown());
        int[] at = new int[2];
        item.getLocationInWindow(at);
        x = at[0] + item.getWidth() / 2f;
        y = at[1] + item.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        item.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // a quick drag: the finger is away from the item before it is laid out at the finger again
        for (int i = 1; i <= 5; i++) {
            item.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * 30, y - i * 30, 0));
        }
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        item.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 150, y - 150, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(item);
        back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(MiniProgramActivity.class.getName(), back.getComponent().getClassName());
    }
}
