package org.welnovel.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A user on a phone of 360 by 740 dp, from the first screen by touch: sign-up, the chats page, a chat with its attach
 * menu and Redpacket screen, the contacts, discovery and wallet pages and the screens their entries open, a coin's buy
 * form and pay-type sheet, the Me page and one of its rows. On each screen every control and text that shows has a
 * size, lies in the window and out from under the status bar, and a control takes a tap where it is drawn (the tap
 * routed as touches are: children drawn last first, to the first view that takes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class SmallScreenWalkTest extends UiTestSupport {

    @Test
    public void aUserReachesEachScreenNearTheStartByTouch() throws InterruptedException {
        // The server knows the number already: Walker, with Bob among his contacts and a message from him.
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord walker = state.addUser("15550140", "Walker", "");
        ServerState.UserRecord bob = state.addUser("15550141", "Bob", "");
        state.contactsOf(walker.id).add(bob.id);
        state.addMessage(bob.id, walker.id, 0, "Hi Walker", 0);
        int account = UserConfig.selectedAccount;
        UserConfig.getInstance(account).setClientActivated(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();

        // The first screen: the number, its code, Next.
        View signUp = layout.getLastFragment().getFragmentView();
        EditText countryCode = signUp.findViewById(R.id.etCountryCode);
        waitFor(() -> countryCode.length() > 0);
        assertUsable(signUp);
        countryCode.setText("1");
        ((EditText) signUp.findViewById(R.id.etAccount)).setText("5550140");
        tap(signUp.findViewById(R.id.tvVerifyTimer));
        waitFor(() -> !AccountInfoActivityTest.smsCode("15550140").isEmpty());
        ((EditText) signUp.findViewById(R.id.etVerifyCode)).setText(AccountInfoActivityTest.smsCode("15550140"));
        waitFor(() -> signUp.findViewById(R.id.btnNext).isEnabled());
        tap(signUp.findViewById(R.id.btnNext));
        waitFor(() -> layout.getLastFragment() instanceof MainActivity_V2);
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        View mainView = main.getFragmentView();
        settle();
        // The permission question that comes up over the main screen, answered as a user would.
        for (View window : windows()) {
            if (window != mainView.getRootView() && text(window, "Cancel") != null) {
                assertUsable(window);
                tap(text(window, "Cancel"));
            }
        }

        // The chats page, the chat with Bob and its attach menu.
        waitFor(() -> find(mainView, v -> v instanceof org.welnovel.ui.Cells.DialogCell && v.isShown()) != null);
        assertUsable(mainView);
        tap(find(mainView, v -> v instanceof org.welnovel.ui.Cells.DialogCell && v.isShown()));
        waitFor(() -> layout.getLastFragment() instanceof ChatActivity);
        ChatActivity chat = (ChatActivity) layout.getLastFragment();
        settle();
        assertUsable(chat.getFragmentView());
        tap(find(chat.getChatActivityEnterView(), v -> "Attach media".contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> text(menu, "Redpacket") != null);
        assertUsable(menu);
        tap(text(menu, "Redpacket"));
        waitFor(() -> layout.getLastFragment() != chat);
        View send = layout.getLastFragment().getFragmentView();
        waitFor(() -> send.findViewById(R.id.themeLayout) != null && send.findViewById(R.id.themeLayout).isShown());
        assertUsable(send);
        back(activity);
        back(activity);
        waitFor(() -> layout.getLastFragment() == main);

        // Each page of the bottom bar, and the screens that its entries open.
        View[] tabs = {main.getBottomBar().getContactsTab(), main.getBottomBar().getDiscoveryTab(), main.getBottomBar().getWalletTab()};
        String[][] entries = {{"Group", "Channel"}, {"Moments", "Mini program"}, {"Scan for pay", "Collection code", "Pwd red packet"}};
        for (int i = 0; i < tabs.length; i++) {
            tap(tabs[i]);
            for (String entry : entries[i]) {
                waitFor(() -> text(mainView, entry) != null);
                assertUsable(mainView);
                tap(text(mainView, entry));
                waitFor(() -> layout.getLastFragment() != main);
                assertUsable(layout.getLastFragment().getFragmentView());
                back(activity);
                waitFor(() -> layout.getLastFragment() == main);
            }
        }
        // A coin of the wallet page: its buy form, and the sheet of its pay types.
        tap(find(mainView.findViewById(R.id.buyCoinListView), v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView));
        waitFor(() -> layout.getLastFragment() != main);
        View buy = layout.getLastFragment().getFragmentView();
        waitFor(() -> text(buy, "Bank transfer") != null);
        assertUsable(buy);
        tap(text(buy, "Bank transfer"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertUsable(sheet);
        back(sheet);
        back(activity);
        waitFor(() -> layout.getLastFragment() == main);

        // The Me page, its guide answered, and a row of it.
        tap(main.getBottomBar().getChatsTab());
        tap(find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        waitFor(() -> layout.getLastFragment() instanceof org.welnovel.ui.ptactivities.SelfSettingsFragment);
        BaseFragment me = layout.getLastFragment();
        settle();
        TextView gotIt = text(me.getFragmentView().getRootView(), "Got it");
        if (gotIt != null) {
            tap(gotIt);
        }
        assertUsable(me.getFragmentView());
        tap(text(me.getFragmentView(), "Recent calls"));
        waitFor(() -> layout.getLastFragment() != me);
        assertUsable(layout.getLastFragment().getFragmentView());
    }

    /** The device's Back button, pressed while the activity's window has the focus. */
    private static void back(LaunchActivity activity) throws InterruptedException {
        activity.onBackPressed();
        settle();
    }

    /** The device's Back button, pressed while a dialog's window has the focus. */
    private static void back(View window) throws InterruptedException {
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Lets frames, animations and the server's answers due run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The windows on screen (the activity's and each dialog's or popup's). */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View root : (List<View>) views.get(global.getMethod("getInstance").invoke(null))) {
                if (root.isShown()) {
                    shown.add(root);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each shown control (a view that takes clicks) and each shown text under {@code root}: not 0 px, within the
     * window unless a parent scrolls it there, not under the status bar, and a control takes a tap at the centre of
     * its shown part.
     */
    private static void assertUsable(View root) {
        check(root, root.getRootView(), false, false);
    }

    private static void check(View view, View window, boolean scrollsAcross, boolean scrollsDown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).length() > 0;
        boolean leaf = text || !(view instanceof ViewGroup);
        if (view.isClickable() || text) {
            Rect at = rectOf(view);
            Rect shown = new Rect();
            boolean visible = view.getGlobalVisibleRect(shown);
            boolean inWindow = at.left >= 0 && at.right <= window.getWidth() || scrollsAcross;
            boolean inHeight = at.top >= 0 && at.bottom <= window.getHeight() || scrollsDown;
            if (visible || inWindow && inHeight) {
                assertTrue(describe(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0 || collapsed(view));
            }
            if (leaf) {
                assertTrue(describe(view) + " lies off the window of " + window.getWidth() + "x" + window.getHeight(), inWindow && inHeight);
            }
            // The activity draws under the status bar: a control or text there is half hidden and out of a finger's reach.
            if (leaf && !scrollsDown && window == activityWindow(view) && at.height() > 0) {
                int under = Math.max(0, Math.min(at.bottom, AndroidUtilities.statusBarHeight) - at.top);
                assertTrue(describe(view) + " lies under the status bar", under * 4 <= at.height());
            }
            if (view.isClickable() && visible) {
                View hit = takerAt(window, shown.exactCenterX(), shown.exactCenterY());
                assertTrue("a tap on " + describe(view) + " lands on " + (hit == null ? "nothing" : describe(hit)), within(hit, view));
            }
        }
        if (view instanceof ViewGroup && !collapsed(view)) {
            boolean across = scrollsAcross || view instanceof android.widget.HorizontalScrollView || view instanceof androidx.viewpager.widget.ViewPager
                    || view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getLayoutManager() != null
                    && ((androidx.recyclerview.widget.RecyclerView) view).getLayoutManager().canScrollHorizontally();
            boolean down = scrollsDown || view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView
                    || view instanceof android.widget.AbsListView
                    || view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getLayoutManager() != null
                    && ((androidx.recyclerview.widget.RecyclerView) view).getLayoutManager().canScrollVertically();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), window, across, down);
            }
        }
    }

    /** The window of the activity the view belongs to, or null for a view in no activity. */
    private static View activityWindow(View view) {
        android.content.Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof android.app.Activity ? ((android.app.Activity) context).getWindow().getDecorView() : null;
    }

    /** A view given a size of 0 on purpose (a strip that widens later), not by weight or constraints. */
    private static boolean collapsed(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return false;
        }
        boolean weighted = params instanceof android.widget.LinearLayout.LayoutParams && ((android.widget.LinearLayout.LayoutParams) params).weight > 0;
        return (params.width == 0 || params.height == 0) && !weighted
                && !(params instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams);
    }

    private static String describe(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text + " " + rectOf(view);
    }

    /** Whether {@code view} is {@code of} or lies inside it. */
    private static boolean within(View view, View of) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == of) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a tap at the window point: children drawn last first, the first that takes touches. */
    private static View takerAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect at = rectOf(child);
                if (child.getVisibility() == View.VISIBLE && at.contains((int) x, (int) y)) {
                    View taker = takerAt(child, x, y);
                    if (taker != null) {
                        return taker;
                    }
                }
            }
        }
        return takesTouches(view) ? view : null;
    }

    /** A view that takes clicks, an editor, or one with a touch handler of its own (a list, a pager, a custom view). */
    private static boolean takesTouches(View view) {
        if (view.isClickable() || view.isLongClickable() || view instanceof EditText) {
            return true;
        }
        try {
            Class<?> handler = view.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass();
            return handler != View.class && handler != TextView.class && handler != android.widget.ImageView.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Taps the view's centre where it is drawn, after checking that the tap reaches it. */
    private static void tap(View view) throws InterruptedException {
        assertNotNull(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        Rect shown = new Rect();
        assertTrue(describe(view) + " is not shown", view.isShown() && view.getGlobalVisibleRect(shown));
        View window = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        View hit = takerAt(window, x, y);
        assertTrue("a tap on " + describe(view) + " lands on " + (hit == null ? "nothing" : describe(hit)), within(hit, view) || within(view, hit));
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
