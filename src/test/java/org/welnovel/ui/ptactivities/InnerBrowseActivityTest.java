/*
 * Covers the in-app browser reached from the About page's developer center link.
 * openDeveloperCenter() builds a fresh server with Alice signed in, starts the app and presses the
 * link, storing the server state and the activity in fields the tests read afterwards. Each test
 * then checks one outcome: the URL first loaded, the address the more menu copies, or the page
 * shared to a chat through sharePageToChat. After sharing, the browser must be back on top with no
 * loading dialog still shown.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.settings.AboutSettingsFragment;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.dialog.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class InnerBrowseActivityTest extends UiTestSupport {

    /**
     * Both fields are set by openDeveloperCenter(), so each test must call it first.
     */
    private ServerState state;
    private LaunchActivity activity;

    /** Alice signed in; Me, About, then its "Web developer center": the browser. */
    private BaseFragment openDeveloperCenter() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        signIn(state, alice);

        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // openAbout walks from the main screen to the About page.
        BaseFragment about = openAbout(activity);
        assertTrue(about instanceof AboutSettingsFragment);
        // The About rows fill in asynchronously, so the entry is awaited before it is pressed.
        waitFor(100, 0, 20, () -> text(about.getFragmentView(), "Web developer center") != null);
        press(text(about.getFragmentView(), "Web developer center"));

        // The browser is checked right after the press, without waiting.
        BaseFragment browser = activity.getActionBarLayout().getLastFragment();
        assertTrue(browser instanceof InnerBrowseActivity);
        return browser;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAboutPagesDeveloperCenterOpensTheServersPageInTheBrowser() throws InterruptedException {
        BaseFragment browser = openDeveloperCenter();
        // The first WebView in the browser's view.
        WebView web = (WebView) find(browser.getFragmentView(), v -> v instanceof WebView);
        // The server's app config names its developer centre's page (SitePagesHandlers).
        assertEquals(state.pages.get("developer"), Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMoreMenusLinkCopiesThePagesAddress() throws InterruptedException {
        BaseFragment browser = openDeveloperCenter();

        // The bar's more item, then the sheet's link entry.
        pressWhereDrawn(find(browser.getActionBar(), ActionBarMenuItem.class));
        // Waits for the bottom sheet to be showing with the link entry before clicking it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Web share link") != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Web share link");
        // The clipboard's first item must hold the same address the server's pages map has under
        // developer.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        assertEquals(state.pages.get("developer"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMoreMenusChatEntrySendsThePageToThePickedChatAndLeavesTheBrowserFree() throws InterruptedException {
        BaseFragment browser = openDeveloperCenter();
        // Bob, Alice's contact, has written to her.
        int aliceId = state.usersByPhone.get("15550201");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "");
        // Contacts in both directions, plus a message from Bob, so his chat is there to be picked.
        state.contactsOf(aliceId).add(bob.id);
        state.contactsOf(bob.id).add(aliceId);
        state.addMessage(bob.id, aliceId, 0, "Hi Alice", 0);

        // The bar's more item, the sheet's chat entry, Bob picked, Send.
        sharePageToChat(activity, browser, "Bob");

        // Bob gets the page's address, and the browser is back with no loading left over it.
        waitFor(() -> state.messages.stream().anyMatch(m -> m.toUserId == bob.id && state.pages.get("developer").equals(m.text)));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == browser);
        // Every shown dialog is checked, not only the latest, so a loading dialog hidden under
        // another still fails the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }
}
