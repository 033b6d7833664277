package org.welnovel.ui.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.press;
import static org.welnovel.ui.UiTestSupport.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginOAuthHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.OauthResult;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.oauth.model.AuthToken;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OauthFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAppGetsACodeForTheScopesItMayAskForAndNoOtherApp() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550701", "Alice", "");
        int account = signIn(server.state(), alice);
        LoginOAuthHandlers.Client game = LoginOAuthHandlers.addClient(server, "game1", "Tile Game", "", "userinfo");
        LoginOAuthHandlers.Client stats = LoginOAuthHandlers.addClient(server, "stats1", "Stats", "", "contacts");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AtomicReference<OauthResult> result = new AtomicReference<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, acc, args) -> result.set((OauthResult) args[0]);
        NotificationCenter.getInstance(account).addObserver(observer, NotificationCenter.oauthResult);

        // Opened as the game's web view opens it for the app's sign-in request.
        OauthFragment oauth = new OauthFragment("game1");
        assertTrue(activity.getActionBarLayout().presentFragment(oauth));
        waitFor(() -> text(oauth.getFragmentView(), "Tile Game") != null);
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "oauth");
        press(text(oauth.getFragmentView(), "Allow"));
        waitFor(() -> result.get() != null);
        assertTrue(result.get().getData() instanceof AuthToken);
        String code = ((AuthToken) result.get().getData()).getToken();
        assertEquals(Integer.valueOf(alice.id), game.grants.get(code));

        // An app that may not ask for the user's info is refused it.
        result.set(null);
        OauthFragment other = new OauthFragment("stats1");
        assertTrue(activity.getActionBarLayout().presentFragment(other));
        waitFor(() -> text(other.getFragmentView(), "Stats") != null);
        press(text(other.getFragmentView(), "Allow"));
        waitFor(() -> result.get() != null);
        assertEquals(OauthManager.authErrorCode(), result.get().getCode());
        assertTrue(stats.grants.isEmpty());
        NotificationCenter.getInstance(account).removeObserver(observer, NotificationCenter.oauthResult);
    }
}
