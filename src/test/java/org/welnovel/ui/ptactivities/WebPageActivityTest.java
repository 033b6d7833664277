/*
 * Follows the about page's Suggestion row into WebPageActivity and then through the page's share
 * sheet. Alice is signed in on a LocalServer, and Bob, a mutual contact, has written to her, so a
 * chat with Bob exists to share to. The test first checks the URL the WebView loaded and fetches
 * it over HTTP from the server replacement. It then opens and cancels the share sheet over three
 * orientation changes, sends the page to Bob's chat, and opens the moment editor, going through
 * its place picker and back. A single ActivityController is kept so that each configuration change
 * is applied to the same activity and its page.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.moment.ui.MomentLocationActivity;
import org.welnovel.ui.moment.ui.MomentsSendActivity;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.settings.AboutSettingsFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.dialog.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest extends UiTestSupport {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAboutPagesSuggestionRowOpensTheServersFeedbackPage() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        signIn(state, alice);
        // Bob, her contact, has written to her.
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "");
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(bob.id).add(alice.id);
        // Bob's message gives Alice a chat with him, which sharePageToChat later picks by the name
        // "Bob".
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);

        // The controller is kept, not only the activity, for the configurationChange calls below.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        BaseFragment about = openAbout(activity);
        assertTrue(about instanceof AboutSettingsFragment);
        // The row is pressed only after its text has appeared in the about page's view.
        waitFor(100, 0, 20, () -> text(about.getFragmentView(), "Suggestion") != null);
        press(text(about.getFragmentView(), "Suggestion"));

        BaseFragment page = activity.getActionBarLayout().getLastFragment();
        assertTrue(page instanceof WebPageActivity);
        WebView web = (WebView) find(page.getFragmentView(), v -> v instanceof WebView);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        // The prefix pins the suggestion URL with lang and os first; the suffix pins refer and
        // entry last, with Alice's phone after '#'.
        assertTrue(loaded, loaded.startsWith(UrlConfig.getInstance().getSuggestionUrl() + "?lang=en&os=a"));
        assertTrue(loaded, loaded.endsWith("&refer=about&entry=feedback#phone=" + alice.phone));
        // the server replacement serves that page: the suggestion form
        HttpURLConnection connection = (HttpURLConnection) new URL(loaded.substring(0, loaded.indexOf('#'))).openConnection();
        // Everything from '#' was cut off above, because a URL fragment is not part of an HTTP
        // request.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<textarea name=\"text\""));
        }

        // The bar's more item opens the share sheet, its items spread over the screen's width; Cancel closes it. Opened
        // again once the device has turned, they spread over the wider screen.
        Dialog last = null;
        // Portrait, landscape, then portrait again. Each sheet is opened after its turn, so the
        // width check runs once for each screen shape.
        for (String turn : new String[]{"+port", "+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turn);
            controller.configurationChange();
            // A lambda can only use effectively final locals, so last is copied; the wait then
            // needs a new dialog rather than the one from the previous round.
            Dialog previous = last;
            pressWhereDrawn(find(page.getActionBar(), v -> v instanceof ActionBarMenuItem));
            waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
            Dialog sheet = ShadowDialog.getLatestDialog();
            View items = find(sheet.getWindow().getDecorView(), v -> v instanceof ViewPager);
            int screen = activity.getResources().getDisplayMetrics().widthPixels;
            // The pager may differ from the screen width by at most 3 pixels.
            assertTrue(turn + ": " + items.getWidth() + " of " + screen, Math.abs(items.getWidth() - screen) < 4);
            clickText(sheet.getWindow().getDecorView(), "Cancel");
            waitFor(() -> !sheet.isShowing());
            last = sheet;
        }

        // The share sheet's chat item sends the page's address to the chat picked (Bob), and no loading stays over the page.
        sharePageToChat(activity, page, "Bob");
        // The message text is the address without query or fragment, everything before '?'.
        String address = loaded.substring(0, loaded.indexOf('?'));
        waitFor(() -> state.messages.stream().anyMatch(m -> m.toUserId == bob.id && address.equals(m.text)));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == page);
        // Any LoadingDialog shown while sharing must have closed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));

        // The share sheet's moments item opens the moment editor with the page's link card.
        pressWhereDrawn(find(page.getActionBar(), v -> v instanceof ActionBarMenuItem));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Web share moments");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MomentsSendActivity);
        BaseFragment send = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> text(send.getFragmentView(), "127.0.0.1") != null);
        // Its Location row opens the place picker, whose "No location" row brings the editor back.
        clickText(send.getFragmentView(), "Location");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MomentLocationActivity);
        BaseFragment places = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> text(places.getFragmentView(), "No location") != null);
        clickText(places.getFragmentView(), "No location");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == send);
    }
}
