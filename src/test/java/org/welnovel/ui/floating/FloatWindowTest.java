package org.welnovel.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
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
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.floating.view.FloatSubItemView;
import org.welnovel.ui.miniProgram.MiniProgramObject;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.miniProgram.activity.MiniProgramActivity;

import java.util.List;

/** A mini program put into the floating window from its menu; the window shows when it goes to the back and brings it back. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private static List<View> windows() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews();
    }

    @Test
    public void aMiniProgramInTheFloatingWindowComesBackFromIt() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MiniProgramObject tides = new MiniProgramObject("app7", "Tide Tables", "", "", "https://tides.example/app", "", false);
        Intent open = MiniProgramUtils.buildLaunchIntent(RuntimeEnvironment.getApplication(), tides);
        ActivityController<MiniProgramActivity> app = Robolectric.buildActivity(MiniProgramActivity.class, open).setup();

        // The mini program's menu (as its page asks for it), then its "Floating" entry.
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.showMiniProgramMenu, "", "app7", true, true);
        ShadowLooper.idleMainLooper();
        View floating = find(windows().get(windows().size() - 1), v -> v instanceof TextView && "Floating".contentEquals(((TextView) v).getText()));
        while (!floating.hasOnClickListeners()) {
            floating = (View) floating.getParent();
        }
        floating.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(FloatWindowManager.containsFloatingById("app7"));

        // Leaving the mini program shows the floating window; a tap opens its stack, an item brings the mini program back.
        app.pause();
        ShadowLooper.idleMainLooper();
        assertTrue(FloatWindowManager.isShowing());
        View window = find(windows().get(windows().size() - 1), v -> v.getId() == org.welnovel.chat.R.id.layoutMain);
        assertNotNull(window);
        ((View) window.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        View item = find(windows().get(windows().size() - 1), v -> v instanceof FloatSubItemView);
        assertNotNull(item);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        item.performClick();
        ShadowLooper.idleMainLooper();
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("app7", back.getStringExtra("app_id_key_"));
    }
}
