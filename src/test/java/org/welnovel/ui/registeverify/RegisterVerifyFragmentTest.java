/*
 * Drives RegisterVerifyFragment inside a LaunchActivity on a LocalServer, with the selected
 * account set to not activated. It decides whether a login code went out by counting log lines
 * under the "SMS" tag. open builds the screen's arguments and pushes it onto the activity's action
 * bar layout. refresh presses the bar's shown menu item and waits for the screen to leave the top.
 * The first case passes the token "f00d" with login type -2 and expects no text; the second passes
 * no token with -1 and expects exactly one.
 */
package org.welnovel.ui.registeverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;

/** The slider check's screen, opened as AppStart opens it (no screen of the tree does); its refresh asks for the code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterVerifyFragmentTest extends UiTestSupport {

    /**
     * Counts "SMS" log lines that hold the number followed by ": ", for example "15550124: ".
     * ShadowLog keeps earlier lines within a test, so the count is cumulative across both
     * refreshes.
     */
    private static long texts(String to) {
        return ShadowLog.getLogsForTag("SMS").stream().filter(l -> l.msg.contains(to + ": ")).count();
    }

    private static RegisterVerifyFragment open(LaunchActivity activity, int loginType, String token) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("captcha_type", 1);
        args.putInt("login_type", loginType);
        args.putString("account", "15550124");
        args.putString("captcha_token", token);
        RegisterVerifyFragment screen = new RegisterVerifyFragment(args);
        activity.presentFragment(screen);
        // The test waits until this screen is on top, so that the refresh press reaches it and not
        // the screen underneath.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == screen);
        return screen;
    }

    private static void refresh(LaunchActivity activity, RegisterVerifyFragment screen) throws InterruptedException {
        // The first shown ActionBarMenuItem in the screen's bar is taken as the refresh item.
        press(find(screen.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        waitFor(250, 20, 20, () -> activity.getActionBarLayout().getLastFragment() != screen);
    }

    @Test
    public void refreshSendsTheCodeOnlyWithASliderAnswerTheServerTakes() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        // Set before the activity is built, so the activity's setup sees an account that is not
        // activated.
        UserConfig.getInstance(UserConfig.selectedAccount).setClientActivated(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // An answer to a puzzle the server never sent: refused, no code sent, the screen closes.
        refresh(activity, open(activity, -2, "f00d"));
        assertEquals(0, texts("15550124"));

        refresh(activity, open(activity, -1, null));
        // The count goes from 0 to 1, so only the second refresh sent a text to this number.
        assertTrue(texts("15550124") == 1);
    }
}
