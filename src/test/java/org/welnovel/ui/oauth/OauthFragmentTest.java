/*
 * Runs the in-app sign-in grant flow end to end against a local server. Two users and two client
 * apps are registered, and a game moment is shared from a second account. Alice's app then opens
 * that game's page through Discovery and Moments, and the test calls the page's script bridge
 * directly to post sign-in requests. allow() waits for the grant screen, captures it and presses
 * Allow. The test checks the codes each client recorded and the script handed back to the page, in
 * order: a granted request, a refused one, then a request made after the view has been sent to
 * another site.
 */
package org.welnovel.ui.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginOAuthHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.GameWebView;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.concurrent.atomic.AtomicInteger;

import hppz.izmzo.tezssysh.R;
import kotlin.Unit;
import srv.schema.MomentProto;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OauthFragmentTest extends UiTestSupport {

    /** The game page's script asks for its app's sign-in; the sign-in page's Allow pressed. */
    private static void allow(ActionBarLayout layout, GameWebView.JavascriptBridge page, String appId, String name, String callback)
            throws InterruptedException {
        // The message a page script would post; the callback id given here is echoed back in the
        // script the page later evaluates, which is how one request's answer is told from
        // another's.
        page.postMessage("RequestOAuth", "{\"appid\":\"" + appId + "\"}", callback, 0);
        // The grant screen is pushed asynchronously, so the cast below waits until it is the top
        // fragment.
        waitFor(() -> layout.getLastFragment() instanceof OauthFragment);
        OauthFragment oauth = (OauthFragment) layout.getLastFragment();
        // Both the name registered for the client and the Allow button must be shown, so the press
        // never lands on a screen still filling in.
        waitFor(() -> shows(oauth.getFragmentView(), name) && text(oauth.getFragmentView(), "Allow") != null);
        // Captures the whole window under the name oauth once the screen is complete.
        org.welnovel.ui.LoginActivityTest.snap(oauth.getParentActivity().getWindow().getDecorView(), "oauth");
        press(text(oauth.getFragmentView(), "Allow"));
    }

    @Test
    public void aGamesPageGetsACodeForTheScopesItMayAskForAndNoOtherApp() throws InterruptedException {
        // Each test builds its own server; installing it in ConnectionsManager sends the app's
        // requests there.
        LocalServer server = new LocalServer();
        ServerState state = server.state();
        org.welnovel.tgnet.ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = state.addUser("15550701", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550702", "Bob", "");
        // The contact link is added in both directions, so each user has the other as a contact.
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(bob.id).add(alice.id);
        signIn(state, alice);
        // game1 may ask only for userinfo and stats1 only for contacts; the refusal case below
        // depends on stats1 lacking userinfo.
        LoginOAuthHandlers.Client game = LoginOAuthHandlers.addClient(server, "game1", "Tile Game", "", "userinfo");
        LoginOAuthHandlers.Client stats = LoginOAuthHandlers.addClient(server, "stats1", "Stats", "", "contacts");
        // Bob, on account 2, shares a game to moments.
        state.session(2).userId = bob.id;
        // Counts successful sends of the moment; the app is not started until exactly one has
        // arrived.
        AtomicInteger done = new AtomicInteger();
        // Goes through account 2's controller, whose session was pointed at Bob, so the moment is
        // Bob's while Alice stays signed in on her own account.
        MomentsProtoController.getInstance(2).sendGameMoment(MomentProto.SendMomentRequest.newBuilder()
                .setContent("Tile Game").setType(7).setPrivacy("1")
                .setGame(MomentProto.GameInfo.newBuilder().setGameId("https://tiles.example/game")
                        .setIcon("").setUrl("https://tiles.example/game").build()), m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        // Blocks until the success callback has run, so the feed opened below already holds the
        // card.
        waitFor(() -> done.get() == 1);

        // Discovery -> Moments -> Bob's game card: the game's page.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        // With Alice signed in, the activity starts with the main screen as its top fragment.
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> text(main.getFragmentView(), "Moments") != null);
        clickText(main.getFragmentView(), "Moments");
        waitFor(() -> layout.getLastFragment() instanceof MomentsFragment);
        View feed = layout.getLastFragment().getFragmentView();
        // The card's body must exist and be shown before it can be pressed; the feed fills in
        // asynchronously.
        waitFor(() -> feed.findViewById(R.id.urlBody) != null && feed.findViewById(R.id.urlBody).isShown());
        press(feed.findViewById(R.id.urlBody));
        waitFor(() -> layout.getLastFragment() instanceof GameWebView);
        GameWebView gameView = (GameWebView) layout.getLastFragment();
        // The game page's WebView is found in its fragment view, and its shadow exposes what was
        // registered on it.
        ShadowWebView web = Shadows.shadowOf(find(gameView.getFragmentView(), WebView.class));
        // The object registered for script under the name invokeHandler, so the test can post
        // messages as the page would.
        GameWebView.JavascriptBridge page = (GameWebView.JavascriptBridge) web.getJavascriptInterface("invokeHandler");

        // The page gets a code that the server grants the app for Alice.
        allow(layout, page, "game1", "Tile Game", "7");
        // The grants map is keyed by code with the user id as value; the game view must also be
        // back on top after the grant screen closes.
        waitFor(() -> game.grants.containsValue(alice.id) && layout.getLastFragment() == gameView);
        // Only one grant exists at this point, so the first key is the code just issued.
        String code = game.grants.keySet().iterator().next();
        // The last evaluated script must carry both the quoted callback id 7 and the issued code.
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"7\"")
                && web.getLastEvaluatedJavascript().contains(code));

        // An app that may not ask for the user's info is refused it, and the page hears the refusal.
        allow(layout, page, "stats1", "Stats", "8");
        // The refusal comes back by the same route, with callback 8 and the error number
        // OauthManager.authErrorCode() gives in place of a code.
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"8\"")
                && web.getLastEvaluatedJavascript().contains(String.valueOf(OauthManager.authErrorCode())));
        // Nothing was granted to stats1, and game1 still has only its first grant.
        assertTrue(stats.grants.isEmpty());
        assertEquals(1, game.grants.size());

        // A link to another site loads in the game's view: that site's pages cannot ask for the sign-in.
        web.getWebViewClient().shouldOverrideUrlLoading(find(gameView.getFragmentView(), WebView.class), "https://elsewhere.example/");
        // Posted after the view's client has been asked to load another site; the grant screen
        // must not open.
        page.postMessage("RequestOAuth", "{\"appid\":\"game1\"}", "9", 0);
        // Runs pending main-looper work, so any screen the request would push is already on top
        // when checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(layout.getLastFragment() == gameView);
    }
}
