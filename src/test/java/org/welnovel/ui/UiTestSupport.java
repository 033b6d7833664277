package org.welnovel.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.main.ChatsPage;
import org.welnovel.ui.nearby.NearbyController;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the UI tests share: waiting on the main looper, finding and tapping views, signing a user in.
 * A test class that extends it has the client let go of its test's server and of its nearby controllers after each
 * test: their throttle (a pending request of a kind, or six in the last second of wall-clock time) would otherwise
 * refuse the next test's requests, where a new start of the app has none.
 */
public class UiTestSupport {

    @After
    public void tearDown() throws ReflectiveOperationException {
        ConnectionsManager.setServer(null);
        java.lang.reflect.Field nearby = NearbyController.class.getDeclaredField("instances");
        nearby.setAccessible(true);
        java.util.Arrays.fill((Object[]) nearby.get(null), null);
    }

    /**
     * Idles the main looper until the condition holds, at most {@code tries} passes of {@code sleepMs};
     * with {@code idleMs} above 0 each pass moves the looper's clock on by that much. Says whether it holds.
     */
    public static boolean poll(int tries, long idleMs, long sleepMs, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            if (idleMs > 0) {
                ShadowLooper.idleMainLooper(idleMs, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(sleepMs);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    public static void waitFor(int tries, long idleMs, long sleepMs, BooleanSupplier condition) throws InterruptedException {
        assertTrue(poll(tries, idleMs, sleepMs, condition));
    }

    /** Waits up to 10 s (room for a slow two-core machine) for the condition and fails if it does not hold. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(500, 0, 20, condition);
    }

    /** Signs the user in on the server and the client of the selected account, which it returns. */
    public static int signIn(ServerState state, ServerState.UserRecord me) {
        int account = UserConfig.selectedAccount;
        state.session(account).userId = me.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(me, me.id));
        UserConfig.getInstance(account).setClientActivated(true);
        return account;
    }

    /** The first view under {@code view} (depth first) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the class under {@code view} (depth first) that passes the test, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> cls, Predicate<T> test) {
        return (T) find(view, v -> cls.isInstance(v) && test.test((T) v));
    }

    public static <T extends View> T find(View view, Class<T> cls) {
        return find(view, cls, v -> true);
    }

    /** The first text view that shows exactly the text. */
    public static TextView text(View root, String text) {
        return find(root, TextView.class, v -> v.isShown() && text.contentEquals(v.getText()));
    }

    /** The first text view with exactly the text, shown or not. */
    public static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Whether a shown text view under {@code view} contains the text. */
    public static boolean shows(View view, String text) {
        return find(view, TextView.class, v -> v.isShown() && v.getText().toString().contains(text)) != null;
    }

    /** Adds the text of each text view under {@code view}. */
    public static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the shown text views under {@code view}, a line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Presses the shown text where it is drawn: the touch goes to the view under it that takes clicks. */
    public static void clickText(View root, String text) throws InterruptedException {
        View view = text(root, text);
        assertNotNull(text, view);
        pressWhereDrawn(view);
    }

    /** Presses the view, scrolled into view, after checking that no other view is drawn over its centre. */
    public static void pressWhereDrawn(View view) throws InterruptedException {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settleBeforePress();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View hit = viewAt(view.getRootView(), x, y);
        View v = hit;
        while (v != null && v != view) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("the touch at " + x + "," + y + " meant for " + view + " (" + view.getWidth() + "x" + view.getHeight()
                + ") lands on " + hit + " in a window of " + view.getRootView().getWidth() + "x" + view.getRootView().getHeight(), v == view);
        press(view);
    }

    /** The deepest shown view under the window point, last child first as touches are routed. */
    private static View viewAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) {
                    return viewAt(child, x, y);
                }
            }
        }
        return view;
    }

    /** Presses the row at the position of the screen's list. */
    public static void clickRow(BaseFragment screen, int position) throws InterruptedException {
        clickRow((RecyclerView) find(screen.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown()), position);
    }

    /** Presses the row of the screen's list that shows the text. */
    public static void clickRow(BaseFragment screen, String text) throws InterruptedException {
        RecyclerListView list = (RecyclerListView) find(screen.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        View row = find(list, v -> v.getParent() == list && withText(v, text) != null);
        assertNotNull(text, row);
        clickRow(list, list.getChildAdapterPosition(row));
    }

    /** Presses the row at the position of the list, scrolled wholly into view first. */
    public static void clickRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row.getBottom() > list.getHeight() - list.getPaddingBottom()) {
            list.scrollBy(0, row.getBottom() - list.getHeight() + list.getPaddingBottom());
        } else if (row.getTop() < list.getPaddingTop()) {
            list.scrollBy(0, row.getTop() - list.getPaddingTop());
        }
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.getLayoutManager().findViewByPosition(position) != null);
        waitFor(() -> !list.isLayoutRequested() && list.getLayoutManager().findViewByPosition(position) != null);
        pressWhereDrawn(list.getLayoutManager().findViewByPosition(position));
    }

    /** Presses the view's centre with a touch down and, 50 ms later, up. */
    /**
     * Before a press: the server's answers still on their way land first (not in the middle of the press, where a
     * list they change drops the touch), and a guide that came up over the screen is closed, as a user would.
     */
    public static void settleBeforePress() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        org.welnovel.ui.userguidance.GuidanceHelper.reset();
    }

    public static void press(View view) throws InterruptedException {
        settleBeforePress();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The screen on top of the layout's stack. */
    public static BaseFragment top(ActionBarLayout layout) {
        return layout.fragmentsStack.get(layout.fragmentsStack.size() - 1);
    }

    /** From the main screen: the Me page, then its About row pressed; the page on top after it. */
    public static BaseFragment openAbout(LaunchActivity activity) throws InterruptedException {
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        pressWhereDrawn(find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ptactivities.SelfSettingsFragment);
        BaseFragment me = activity.getActionBarLayout().getLastFragment();
        pressWhereDrawn(aboutRow(me));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != me);
        return activity.getActionBarLayout().getLastFragment();
    }

    /** A web page's bar item, its share sheet's chat entry, the chat with this name picked, Send. */
    public static void sharePageToChat(LaunchActivity activity, BaseFragment page, String name) throws InterruptedException {
        pressWhereDrawn(find(page.getActionBar(), v -> v instanceof ActionBarMenuItem));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Web share friend") != null);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Web share friend");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ShareDialogFragment);
        BaseFragment share = activity.getActionBarLayout().getLastFragment();
        RecyclerListView list = (RecyclerListView) find(share.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        waitFor(() -> withText(list, name) != null);
        press(find(list, v -> v.getParent() == list && withText(v, name) != null));
        clickText(share.getFragmentView(), "Send");
    }

    /** On the Me page: the About row's title, scrolled into view. */
    public static View aboutRow(BaseFragment me) throws InterruptedException {
        RecyclerView list = (RecyclerView) find(me.getFragmentView(), v -> v instanceof RecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(poll(100, 0, 20, () -> text(me.getFragmentView(), "Setting about pt") != null));
        return text(me.getFragmentView(), "Setting about pt");
    }

    /** The device: location allowed, GPS on, its last fix in Paris (the stand-in for a real position). */
    public static Application placeDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        return app;
    }

    /** On the main screen's chats page, opens the one chat listed (waiting up to 10 s for it). */
    public static void openOnlyChat(LaunchActivity activity) throws InterruptedException {
        ActionBarLayout layout = activity.getActionBarLayout();
        ChatsPage chats = (ChatsPage) find(layout.getLastFragment().getFragmentView(), v -> v instanceof ChatsPage);
        waitFor(500, 0, 20, () -> chats.getDialogs().size() == 1);
        RecyclerListView list = (RecyclerListView) find(chats, v -> v instanceof RecyclerListView && v.isShown());
        waitFor(500, 0, 20, () -> list.getChildCount() > 0);
        press(list.getChildAt(0));
        waitFor(() -> layout.getLastFragment() instanceof ChatActivity);
    }

    /** On the main screen: the bottom bar's wallet tab pressed once it shows; the wallet page, once it shows. */
    public static View openWalletTab(LaunchActivity activity) throws InterruptedException {
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        View tab = main.getBottomBar().getWalletTab();
        waitFor(500, 0, 20, tab::isShown);
        pressWhereDrawn(tab);
        waitFor(500, 0, 20, () -> find(main.getFragmentView(), v -> v instanceof org.welnovel.ui.main.DigitalWalletView && v.isShown()) != null);
        return main.getFragmentView();
    }

    /** From the main screen: the Me page, its bar's item pressed. */
    public static BaseFragment openMeScreen(LaunchActivity activity) throws InterruptedException {
        ActionBarLayout layout = activity.getActionBarLayout();
        BaseFragment main = layout.getLastFragment();
        waitFor(() -> find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()) != null);
        press(find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        waitFor(() -> layout.getLastFragment() instanceof org.welnovel.ui.ptactivities.SelfSettingsFragment);
        return layout.getLastFragment();
    }

    /** From the main screen: the Me page, then its row with this title pressed; the page it opens. */
    public static BaseFragment openMeRow(LaunchActivity activity, String title) throws InterruptedException {
        ActionBarLayout layout = activity.getActionBarLayout();
        BaseFragment me = openMeScreen(activity);
        RecyclerView list = find(me.getFragmentView(), RecyclerView.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
            if (withText(list.getLayoutManager().findViewByPosition(position), title) != null) {
                clickRow(list, position);
                waitFor(() -> layout.getLastFragment() != me);
                return layout.getLastFragment();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Slides the row to the left with a finger, from 80% of its width to 20%. */
    public static void swipeLeft(View row) throws InterruptedException {
        settleBeforePress();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() * 0.8f;
        float y = at[1] + row.getHeight() / 2f;
        View root = row.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= row.getWidth() * 0.06f;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Holds a touch on the view's centre, where it is drawn (no other view over it), past the long-press time, then lets go. */
    public static void longPress(View view) throws InterruptedException {
        settleBeforePress();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        pressAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, view, android.view.ViewConfiguration.getLongPressTimeout() + 200);
    }

    /**
     * Touches the window at x,y (window pixels) for holdMs; {@code under}, if given, must be the view that the point
     * lands on or one of its parents.
     */
    public static void pressAt(View root, float x, float y, View under, long holdMs) throws InterruptedException {
        settleBeforePress();
        if (under != null) {
            View v = viewAt(root, x, y);
            while (v != null && v != under) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            assertTrue("the touch at " + x + "," + y + " lands on " + viewAt(root, x, y) + ", not in " + under, v == under);
        }
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A long press that brings up a dialog (a menu sheet): on a device the dialog's window takes the focus from the
     * pressed window, whose views then drop their press, so the release clicks nothing there. Robolectric keeps the
     * focus where it was; the pressed window is told of the loss here, as the system tells it.
     */
    public static void longPressForDialog(View view) throws InterruptedException {
        settleBeforePress();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog came up", shown != null && shown != before && shown.isShowing());
        root.dispatchWindowFocusChanged(false);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Whether the text view shows its whole text: each line within its width, none ellipsized, all lines within its height. */
    public static boolean showsWhole(TextView view) {
        android.text.Layout text = view.getLayout();
        if (text == null) {
            return false;
        }
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        for (int i = 0; i < text.getLineCount(); i++) {
            if (text.getLineWidth(i) > width + 1 || text.getEllipsisCount(i) > 0) {
                return false;
            }
        }
        return text.getHeight() <= view.getHeight() - view.getExtendedPaddingTop() - view.getExtendedPaddingBottom() + 1;
    }

    /** Where the view lies in its window. */
    public static android.graphics.Rect rectOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Where a view is drawn on screen: a text view's first line of glyphs, else the view, cut to its shown part. */
    public static android.graphics.Rect drawn(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view + " is not shown", view.isShown() && view.getGlobalVisibleRect(shown));
        if (!(view instanceof TextView) || ((TextView) view).getLayout() == null) {
            return shown;
        }
        TextView text = (TextView) view;
        android.text.Layout layout = text.getLayout();
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int x = at[0] + text.getTotalPaddingLeft() - text.getScrollX();
        int y = at[1] + text.getTotalPaddingTop() - text.getScrollY();
        android.graphics.Rect glyphs = new android.graphics.Rect(x + (int) layout.getLineLeft(0), y + layout.getLineTop(0),
                x + (int) Math.ceil(layout.getLineRight(0)), y + layout.getLineBottom(0));
        assertTrue(text.getText() + " is drawn off its view", glyphs.intersect(shown));
        return glyphs;
    }

    /** Two views drawn apart: a row's text and its value or switch do not meet on screen. */
    public static void assertApart(View a, View b) {
        android.graphics.Rect ra = drawn(a);
        android.graphics.Rect rb = drawn(b);
        assertTrue(ra + " meets " + rb, !android.graphics.Rect.intersects(ra, rb));
    }

    /** A text at a size that reads in a row or a button (11 to 20 sp), its line inside its view and the screen. */
    public static void assertReadable(TextView text) {
        float sp = text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(text.getText() + " at " + sp + " sp", sp >= 11 && sp <= 20);
        assertTrue(text.getText() + " is cut", text.getLineHeight() <= text.getHeight());
        assertTrue(text.getText() + " runs off the screen", drawn(text).right <= text.getRootView().getWidth());
    }
}
