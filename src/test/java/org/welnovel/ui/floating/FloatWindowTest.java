package org.welnovel.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.MiniProgramHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.floating.view.FloatSubItemView;
import org.welnovel.ui.miniProgram.MiniProgramObject;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.miniProgram.activity.MiniProgramActivity;

import java.util.List;

/**
 * A mini program (opened as a web page's launch request opens it: VirtualCurrencyActivity's JS bridge, the only caller of
 * MiniProgramLauncher, which no page here can run) put into the floating window from its menu; the window shows when it goes to the back and brings it back. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends UiTestSupport {

    private static List<View> windows() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews();
    }

    @Test
    public void aMiniProgramInTheFloatingWindowComesBackFromIt() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app7", "Tide Tables", "", "https://tides.example/app", "Tides"));
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MiniProgramObject tides = new MiniProgramObject("app7", "Tide Tables", "", "", "https://tides.example/app", "", false);
        Intent open = MiniProgramUtils.buildLaunchIntent(RuntimeEnvironment.getApplication(), tides);
        ActivityController<MiniProgramActivity> app = Robolectric.buildActivity(MiniProgramActivity.class, open).setup();

        // The page's more button opens the mini program's menu (its share data asked of the service), then its "Floating" entry.
        View more = find(app.get().getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()
                && Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == hppz.izmzo.tezssysh.R.drawable.mini_program_menu_more);
        press(more);
        assertTrue(poll(250, 0, 20, () -> find(windows().get(windows().size() - 1), v -> v instanceof TextView && "Floating".contentEquals(((TextView) v).getText())) != null));
        press(find(windows().get(windows().size() - 1), v -> v instanceof TextView && "Floating".contentEquals(((TextView) v).getText())));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(FloatWindowManager.containsFloatingById("app7"));

        // Leaving the mini program shows the floating window; a tap opens its stack, an item brings the mini program back.
        app.pause();
        ShadowLooper.idleMainLooper();
        assertTrue(FloatWindowManager.isShowing());
        View window = find(windows().get(windows().size() - 1), v -> v.getId() == org.welnovel.chat.R.id.layoutMain);
        assertNotNull(window);
        press(window);
        View item = find(windows().get(windows().size() - 1), v -> v instanceof FloatSubItemView);
        assertNotNull(item);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(item);
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("app7", back.getStringExtra("app_id_key_"));
    }
}
