package org.welnovel.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UpdateController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.SelfItemCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    private static View find(View view, Predicate<View> match) {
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

    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    private static void press(View view) {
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

    /** On the Me page: the About row's title, scrolled into view. */
    private static View aboutRow(BaseFragment me) throws InterruptedException {
        RecyclerView list = (RecyclerView) find(me.getFragmentView(), v -> v instanceof RecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> text(me.getFragmentView(), "Setting about pt") != null));
        return text(me.getFragmentView(), "Setting about pt");
    }

    /** The About row's dot, shown when an update is ready. */
    private static boolean dotShown(View root) {
        View row = find(root, v -> v instanceof SelfItemCell && text(v, "Setting about pt") != null);
        return row != null && find(row, v -> v.getClass().getSimpleName().equals("DotCounterView") && v.isShown()) != null;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAboutPagesCheckShowsANewerVersionOnTheServerAsAnUpdate() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);
        // The server's newest release is the app's own version (UpdateController sends 2.47.200118).
        state.appRelease = new TLRPC.TL_appUpdate();
        state.appRelease.version = "2.47.200118";
        state.appRelease.text = "Fixes";
        state.appRelease.url = "http://127.0.0.1/app.apk";

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment me = activity.getActionBarLayout().getLastFragment();

        press(aboutRow(me));
        BaseFragment about = activity.getActionBarLayout().getLastFragment();
        assertTrue(about instanceof AboutSettingsFragment);
        assertTrue(waitFor(() -> text(about.getFragmentView(), "Check new version") != null));
        press(text(about.getFragmentView(), "Check new version"));
        assertFalse(waitFor(UpdateController.Companion::isUpdateReady));

        state.appRelease.version = "2.48.1";
        press(text(about.getFragmentView(), "Check new version"));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        aboutRow(me);
        assertTrue(waitFor(() -> dotShown(me.getFragmentView())));
    }
}
