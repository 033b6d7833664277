/*
 * Checks the in-app update check and the Me page layout against a LocalServer on which Alice is
 * signed in with premium for 30 more days. The update test sets the server's appRelease and
 * presses "Check new version" on the About page. It then reads the latest toast, the update-ready
 * flag, and the dot views on the About page's check row and on the Me page's About row. Both tests
 * use completionAndPremiumReadWhole to check that the completion pill and the premium row's texts
 * are not cut; the second does so on a 320 dp screen.
 */
package org.welnovel.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UpdateController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.SelfItemCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
public class UpdateCheckTest extends UiTestSupport {

    /** The About row's dot, shown when an update is ready. */
    private static boolean dotShown(View root) {
        // The Me page row is the SelfItemCell holding "Setting about pt"; the result is false when
        // that row is not laid out.
        View row = find(root, v -> v instanceof SelfItemCell && text(v, "Setting about pt") != null);
        // The dot is recognised by its class simple name, DotCounterView, and must be shown.
        return row != null && find(row, v -> v.getClass().getSimpleName().equals("DotCounterView") && v.isShown()) != null;
    }

    /** The About page's check row's dot. */
    private static boolean aboutDotShown(View root) {
        View row = find(root, v -> v instanceof org.welnovel.ui.Cells.TextSettingsCell && text(v, "Check new version") != null);
        // Only a shown child whose class is exactly View counts as the dot; subclasses such as
        // TextView do not match.
        return row != null && find(row, v -> v.getClass() == View.class && v.isShown()) != null;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAboutPagesCheckShowsANewerVersionOnTheServerAsAnUpdate() throws InterruptedException {
        ServerState state = signInAliceWithPremium();
        // The server's newest release is the app's own version (UpdateController sends the installed one, the manifest's 1.0).
        state.appRelease = new TLRPC.TL_appUpdate();
        state.appRelease.version = "1.0";
        state.appRelease.text = "Fixes";
        state.appRelease.url = "http://127.0.0.1/app.apk";

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment me = openMeScreen(activity);
        // Runs the layout checks on this normal-size screen too; their loop also scrolls the Me
        // page's list.
        completionAndPremiumReadWhole(me);

        press(aboutRow(me));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != me);
        BaseFragment about = activity.getActionBarLayout().getLastFragment();
        assertTrue(about instanceof AboutSettingsFragment);
        assertTrue(poll(100, 0, 20, () -> text(about.getFragmentView(), "Check new version") != null));
        press(text(about.getFragmentView(), "Check new version"));
        // The same version: the page says so, and its row shows no dot.
        waitFor(() -> "This is the latest version".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Both must be false: neither the controller's update-ready flag nor the row's dot may be
        // set.
        assertFalse(UpdateController.Companion.isUpdateReady() || aboutDotShown(about.getFragmentView()));

        // Only the server's release version changes before the same About page's check row is
        // pressed again.
        state.appRelease.version = "2.48.1";
        press(text(about.getFragmentView(), "Check new version"));
        // A newer one: the check row shows its dot at once.
        waitFor(() -> aboutDotShown(about.getFragmentView()));
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == me);
        aboutRow(me);
        // After Back, the Me page's About row must show its own dot too.
        assertTrue(poll(100, 0, 20, () -> dotShown(me.getFragmentView())));
    }

    /** At 320 dp too, the Me page's completion pill and premium row read whole. */
    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theMePagesCompletionPillAndPremiumRowReadWholeOnASmallScreen() throws InterruptedException {
        signInAliceWithPremium();
        completionAndPremiumReadWhole(openMeScreen(Robolectric.buildActivity(LaunchActivity.class).setup().get()));
    }

    /** A server with Alice signed in, a premium user for 30 days more; returns its state. */
    private static ServerState signInAliceWithPremium() {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        signIn(state, alice);
        // The expiry is the server's now() plus 30 days in seconds: 30*24*60*60 = 2,592,000, which
        // fits easily in an int.
        server.setPremium(alice.id, true, state.now() + 30 * 24 * 60 * 60);
        return state;
    }

    /** The profile's completion pill shows its whole prompt; the premium row's days stand apart from its title. */
    private static void completionAndPremiumReadWhole(BaseFragment me) throws InterruptedException {
        View root = me.getFragmentView();
        // The test also waits for getLayout() to be non-null, meaning the TextView has laid out
        // its text before it is measured.
        waitFor(() -> text(root, "Completion self info") != null && text(root, "Completion self info").getLayout() != null);
        TextView pill = text(root, "Completion self info");
        assertTrue("the prompt is cut", showsWhole(pill));
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(pill.getGlobalVisibleRect(shown));
        // The visible rect's width must equal the pill's full width; any clipping by its row makes
        // the shown width smaller.
        assertEquals("the pill is cut by its row", rectOf(pill).width(), shown.width());
        RecyclerView list = find(root, RecyclerView.class);
        // Scrolls one adapter position at a time from 0, waiting for each position's view, until a
        // SelfItemCell with "Potato premium" appears. at is an effectively final copy of i for the
        // lambda.
        for (int i = 0; find(root, v -> v instanceof SelfItemCell && text(v, "Potato premium") != null) == null; i++) {
            list.scrollToPosition(i);
            int at = i;
            waitFor(() -> list.getLayoutManager().findViewByPosition(at) != null);
        }
        View row = find(root, v -> v instanceof SelfItemCell && text(v, "Potato premium") != null);
        // The days text is a shown TextView whose text ends with "premium expire days"; the test
        // waits for it before comparing it with the title.
        waitFor(() -> find(row, TextView.class, v -> v.isShown() && v.getText().toString().endsWith("premium expire days")) != null);
        assertApart(text(row, "Potato premium"), find(row, TextView.class, v -> v.isShown() && v.getText().toString().endsWith("premium expire days")));
    }
}
