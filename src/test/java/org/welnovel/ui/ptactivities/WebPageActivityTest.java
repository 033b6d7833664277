package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.settings.AboutSettingsFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAboutPagesSuggestionRowOpensTheServersFeedbackPage() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment me = activity.getActionBarLayout().getLastFragment();
        press(aboutRow(me));
        BaseFragment about = activity.getActionBarLayout().getLastFragment();
        assertTrue(about instanceof AboutSettingsFragment);
        assertTrue(waitFor(() -> text(about.getFragmentView(), "Suggestion") != null));
        press(text(about.getFragmentView(), "Suggestion"));

        BaseFragment page = activity.getActionBarLayout().getLastFragment();
        assertTrue(page instanceof WebPageActivity);
        WebView web = (WebView) find(page.getFragmentView(), v -> v instanceof WebView);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(UrlConfig.getInstance().getSuggestionUrl() + "?lang=en&os=a"));
        assertTrue(loaded, loaded.endsWith("&refer=about&entry=feedback#phone=" + alice.phone));
        // the server replacement serves that page: the suggestion form
        HttpURLConnection connection = (HttpURLConnection) new URL(loaded.substring(0, loaded.indexOf('#'))).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<textarea name=\"text\""));
        }
    }
}
