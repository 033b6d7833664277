/*
 * Runs a mini program's sign-in request end to end against an in-process LocalServer. Two clients
 * are registered: one allowed the user-info scope and one limited to contacts. The test opens the
 * recent-apps list, launches the listed program and takes the page's host from the web view's
 * JavaScript interface. It then invokes requestOAuth once for each client and checks the server's
 * grants and the last reply the page received.
 */
package app.webapp.plugins;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginOAuthHandlers;
import org.welnovel.localserver.MiniProgramHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.miniProgram.activity.MiniProgramActivity;
import org.welnovel.ui.miniProgram.activity.MiniProgramFragment;
import org.welnovel.ui.miniProgram.activity.RecentUseFragment;

import hppz.izmzo.tezssysh.R;

/** A mini program's page asks for its app's sign-in (requestOAuth): the flow plug-in the page's host registers. */
@RunWith(RobolectricTestRunner.class)
public class OAuthFlowPluginTest extends UiTestSupport {

    @Test
    public void aMiniProgramsPageGetsItsAppACodeOnlyForTheScopesTheAppMayAskFor() throws InterruptedException {
        LocalServer server = new LocalServer();
        // Pointing ConnectionsManager at the local server before any activity starts sends every
        // request the UI makes there.
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550801", "Alice", "");
        // signIn makes the new user the signed-in account. The grant checked later must carry this
        // user's id.
        signIn(server.state(), alice);
        // Registered with the "userinfo" scope, this client is the one whose request should be
        // granted.
        LoginOAuthHandlers.Client game = LoginOAuthHandlers.addClient(server, "game2", "Tile Game", "", "userinfo");
        // This client holds only "contacts", so its sign-in request should be refused.
        LoginOAuthHandlers.Client stats = LoginOAuthHandlers.addClient(server, "stats2", "Stats", "", "contacts");
        // The program is listed under the client's id "game2", which ties the launched page to
        // that client.
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("game2", "Tile Game", "", "https://tiles.example/app", "Tiles"));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Presented: only OpenFragmentHelper.openMiniProgram(FromFragment) opens RecentUseFragment, and nothing calls them.
        RecentUseFragment recent = new RecentUseFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(recent));
        View list = recent.getFragmentView().findViewById(R.id.extend_header);
        // The list fills after a server round trip, so the test waits for the entry instead of
        // reading it at once.
        waitFor(() -> withText(list, "Tile Game") != null);
        press(withText(list, "Tile Game"));
        // Pressing the entry starts MiniProgramActivity through an intent. The shadow application
        // records that intent so the test can build the activity itself.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MiniProgramActivity app = Robolectric.buildActivity(MiniProgramActivity.class, started).setup().get();
        ShadowWebView page = Shadows.shadowOf((WebView) find(app.getWindow().getDecorView(), v -> v instanceof WebView));
        // The host fragment is the object exposed to the page as "webapp", and the page's calls
        // reach the app through it.
        MiniProgramFragment host = (MiniProgramFragment) page.getJavascriptInterface("webapp");

        // The page asks for its app's sign-in: the server grants the app a code for Alice, and the page gets it.
        host.invoke("requestOAuth", "{\"appid\":\"game2\"}", "1");
        waitFor(() -> game.grants.containsValue(alice.id));
        // Only one grant exists at this point, so its key is the code the page should receive.
        String code = game.grants.keySet().iterator().next();
        // The reply arrives as evaluated JavaScript that names the request id "1" and carries that
        // code.
        waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("webapp.response(\"1\"")
                && page.getLastEvaluatedJavascript().contains(code));

        // An app that may not ask for the user's info is refused, and the page hears so.
        host.invoke("requestOAuth", "{\"appid\":\"stats2\"}", "2");
        waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("webapp.response(\"2\""));
        // A refusal must leave no grant behind on the server, not only an error reply to the page.
        assertTrue(stats.grants.isEmpty());
    }
}
